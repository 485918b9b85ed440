/*
 * Bus event naming a topic by modId and topicId; it carries no count itself.
 */
package com.lanvoro.android.tool.event;

public class CommentCountEvent {
    public String modId;
    public String topicId;

    public CommentCountEvent(String modId, String topicId) {
        this.modId = modId;
        this.topicId = topicId;
    }
}
