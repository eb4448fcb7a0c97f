/*
 * Event carrying one of four states: follow or track, each either start or stop.
 */
package com.dorravik.wemap_20151103.event;

public class FollowEvent {
    public enum STATE{FOLLOW_START, FOLLOW_STOP, TRACK_START, TRACK_STOP}

    public STATE state;

}
