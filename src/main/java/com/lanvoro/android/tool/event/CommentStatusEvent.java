/*
 * Bus event carrying one comment's new like state, keyed by modId and tagId rather than a topic
 * id. All fields are public and stored as given; only isHot is a boolean, every other value stays
 * a string.
 */
package com.lanvoro.android.tool.event;

/**
 * 评论列表页的点赞变化：commentId 为被赞的评论，parentId 为它所属的一级评论（相同表示一级评论本身）
 */
public class CommentStatusEvent {
    public String modId;
    public String tagId;
    public String commentId;
    public String parentId;
    public String likeStatus;
    public String likeCount;
    public boolean isHot;

    public CommentStatusEvent(String modId, String tagId, String commentId, String parentId, String likeStatus, String likeCount, boolean isHot) {
        this.modId = modId;
        this.tagId = tagId;
        this.commentId = commentId;
        this.parentId = parentId;
        this.likeStatus = likeStatus;
        this.likeCount = likeCount;
        this.isHot = isHot;
    }
}
