/*
 * Another name for the shared Otto bus, forwarding to EventBus.getInstance.
 */
package com.lanvoro.android.tool.event;

import com.squareup.otto.Bus;

/**
 * The one app bus, see EventBus.
 */
public class BusProvider {

    public static Bus getInstance() {
        return EventBus.getInstance();
    }
}
