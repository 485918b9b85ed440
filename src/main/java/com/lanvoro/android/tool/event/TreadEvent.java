/*
 * Bus event with a topic's new tread state; the constructor takes treadNum before isTread, so mind
 * the argument order.
 */
package com.lanvoro.android.tool.event;

/**
 * 踩状态变化：isTread "1" 已踩 / "0" 取消，treadNum 为新的踩数
 */
public class TreadEvent {
    public String modId;
    public String topicId;
    public String treadNum;
    public String isTread;

    public TreadEvent(String modId, String topicId, String treadNum, String isTread) {
        this.modId = modId;
        this.topicId = topicId;
        this.treadNum = treadNum;
        this.isTread = isTread;
    }
}
