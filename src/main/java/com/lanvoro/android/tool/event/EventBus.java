/*
 * Holds the single Otto Bus, created when the class loads; getInstance and getDefault both return
 * it, so whichever name is used, posts and registrations meet on one bus.
 */
package com.lanvoro.android.tool.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 应用内唯一的事件总线（Otto）。AppEventBus、BusProvider、EventDispatcher 返回的也是同一个实例，
 * 所以通过任一名字发送的事件都会送到通过其它名字注册的订阅者。
 * ThreadEnforcer.ANY: upload progress is posted from the uploader's callback thread.
 */
public class EventBus {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }

    public static Bus getDefault() {
        return BUS;
    }
}
