/*
 * Bus event for a topic's favourite state, keyed by topicId and modId; isCollection stays a string
 * rather than a boolean.
 */
package com.lanvoro.android.tool.event;

/**
 * 收藏状态变化：isCollection "1" 已收藏 / "0" 取消
 */
public class FavoriteEvent {
    public String topicId;
    public String modId;
    public String isCollection;

    public FavoriteEvent(String topicId, String modId, String isCollection) {
        this.topicId = topicId;
        this.modId = modId;
        this.isCollection = isCollection;
    }
}
