package com.lanvoro.android.ui.mvp;

/**
 * 生命周期事件
 */
public interface Lifecycle {

    /** 生命周期开始 */
    void start();

    /** 生命周期结束 */
    void stop();
}
