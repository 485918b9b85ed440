package com.lanvoro.android.tool.event;

public class LoginEvent {
    public boolean success;

    public LoginEvent(boolean success) {
        this.success = success;
    }
}
