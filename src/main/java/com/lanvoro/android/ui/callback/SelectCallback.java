/*
 * Declares two callbacks: onSelect, which takes an int id, and onReset, which takes no arguments.
 */
package com.lanvoro.android.ui.callback;

public interface SelectCallback {

    void onSelect(int id);

    void onReset();
}
