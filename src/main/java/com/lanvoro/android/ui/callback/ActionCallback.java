/*
 * Declares onAction, a callback that takes no arguments and returns nothing.
 */
package com.lanvoro.android.ui.callback;

public interface ActionCallback {

    void onAction();
}
