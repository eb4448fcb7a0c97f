/*
 * Empty message event; only its type carries meaning, with no payload fields.
 */
package com.dorravik.wemap_20151103.event;

public class MessageEvent {
}
