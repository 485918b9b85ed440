/*
 * Contract for a playback control overlay that can be shown, hidden or shown for a set time,
 * anchored to a view, and bound to a player control and a danmaku callback.
 */
package com.lanvoro.android.widget.media;

import android.view.View;

public interface MediaControllerView {

     void show() ;

    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setMediaPlayer(AndroidMediaController.MediaPlayerControl player);

    void setEnabled(boolean enabled);

    void showFor(int time);

    void setDanmuController(DanmuController.ControllerCallback callback);
}
