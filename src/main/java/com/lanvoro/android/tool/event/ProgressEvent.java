/*
 * Bus event holding one upload progress value, read-only through getProgress.
 */
package com.lanvoro.android.tool.event;

/**
 * 上传进度（0-100）
 */
public class ProgressEvent {
    private int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
