/*
 * Bus event with a single public success flag set at construction.
 */
package com.lanvoro.android.tool.event;

public class CircleChangedEvent {
    public boolean success;

    public CircleChangedEvent(boolean success) {
        this.success = success;
    }
}
