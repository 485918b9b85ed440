package com.lanvoro.android.tool.event;

public class LogoutEvent {
    public boolean success;

    public LogoutEvent(boolean success) {
        this.success = success;
    }
}
