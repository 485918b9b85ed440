/*
 * Bus event with one public success flag, set when it is built.
 */
package com.lanvoro.android.tool.event;

public class ClearInputEvent {
    public boolean success;

    public ClearInputEvent(boolean success) {
        this.success = success;
    }
}
