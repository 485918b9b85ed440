package com.lanvoro.android.tool.event;

public class CommentCreateEvent {
    public boolean success;

    public CommentCreateEvent(boolean success) {
        this.success = success;
    }
}
