/*
 * Bus event carrying one public isRead flag, fixed by the constructor.
 */
package com.lanvoro.android.tool.event;

/**
 * 未读数已变化（已读），订阅者据此刷新角标
 */
public class ClearCacheEvent {
    public boolean isRead;

    public ClearCacheEvent(boolean isRead) {
        this.isRead = isRead;
    }
}
