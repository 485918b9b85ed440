package com.lanvoro.android.tool.event;

public class LikeRemovedEvent {
    public String modId;
    public String topicId;

    public LikeRemovedEvent(String modId, String topicId) {
        this.modId = modId;
        this.topicId = topicId;
    }
}
