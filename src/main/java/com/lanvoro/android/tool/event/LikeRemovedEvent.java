/*
 * Bus event with no state; only its type reaches subscribers.
 */
package com.lanvoro.android.tool.event;

public class LikeRemovedEvent {
    public LikeRemovedEvent(String modId, String topicId) {
    }
}
