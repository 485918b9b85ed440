/*
 * Bus event naming a topic by modId and topicId, without a count.
 */
package com.lanvoro.android.tool.event;

public class ShareCountEvent {
    public String modId;
    public String topicId;

    public ShareCountEvent(String modId, String topicId) {
        this.modId = modId;
        this.topicId = topicId;
    }
}
