/*
 * Declares onText, a callback that receives a single String argument.
 */
package com.lanvoro.android.ui.callback;

public interface StringCallback {

    void onText(String text);
}
