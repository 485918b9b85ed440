/*
 * Bus event with a comment's new like state: modId and topicId name the topic, commentId the
 * comment, and likeStatus and likeCount arrive as unparsed strings.
 */
package com.lanvoro.android.tool.event;

/**
 * 评论点赞状态变化
 */
public class CommentLikeEvent {
    public String modId;
    public String topicId;
    public String commentId;
    public String likeStatus;
    public String likeCount;

    public CommentLikeEvent(String modId, String topicId, String commentId, String likeStatus, String likeCount) {
        this.modId = modId;
        this.topicId = topicId;
        this.commentId = commentId;
        this.likeStatus = likeStatus;
        this.likeCount = likeCount;
    }
}
