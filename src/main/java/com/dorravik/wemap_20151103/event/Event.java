/*
 * Empty event type with no fields; its class alone identifies it.
 */
package com.dorravik.wemap_20151103.event;

public class Event {
}
