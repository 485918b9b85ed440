/*
 * Bus event with a topic's new like state, keyed by modId and topicId; status and count are stored
 * as strings exactly as passed, with no parsing.
 */
package com.lanvoro.android.tool.event;

/**
 * 点赞状态变化：likeStatus "1" 已赞 / "0" 取消，likesCount 为新的点赞数
 */
public class LikeEvent {
    public String modId;
    public String topicId;
    public String likeStatus;
    public String likesCount;

    public LikeEvent(String modId, String topicId, String likeStatus, String likesCount) {
        this.modId = modId;
        this.topicId = topicId;
        this.likeStatus = likeStatus;
        this.likesCount = likesCount;
    }
}
