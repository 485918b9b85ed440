/*
 * Bus event with a group's follow state; isFollow is kept as a string, not a boolean.
 */
package com.lanvoro.android.tool.event;

/**
 * 圈子关注状态变化：isFollow "1" 已关注 / "0" 未关注
 */
public class FocusStatusEvent {
    public String groupId;
    public String isFollow;

    public FocusStatusEvent(String groupId, String isFollow) {
        this.groupId = groupId;
        this.isFollow = isFollow;
    }
}
