/*
 * Bus event with no fields; its arrival alone is the signal.
 */
package com.lanvoro.android.tool.event;

public class CoinRefreshEvent {
}
