/*
 * Bus event naming a deleted topic by its public topicId and modId.
 */
package com.lanvoro.android.tool.event;

/**
 * 帖子已删除
 */
public class RemoveCircleEvent {
    public String topicId;
    public String modId;

    public RemoveCircleEvent(String topicId, String modId) {
        this.topicId = topicId;
        this.modId = modId;
    }
}
