/*
 * Bus event with no fields; posting it is the whole message.
 */
package com.lanvoro.android.tool.event;

public class LogoutEvent {
    public LogoutEvent(boolean success) {
    }
}
