/*
 * Bus event with no fields; subscribers learn only that it was posted.
 */
package com.lanvoro.android.tool.event;

public class LoginEvent {
    public LoginEvent(boolean success) {
    }
}
