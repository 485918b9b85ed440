/*
 * Drives views it is handed rather than inflating its own. setControlViews must run before the
 * buttons react. setMediaPlayer and setAnchorView, which IjkVideoView.setMediaController calls,
 * are needed before showFor can pick the right icon, post the auto-hide or move the progress bar.
 * The anchor's message queue carries two Runnables: hideTask, posted by showFor, and progressTask,
 * which reposts itself every second while the player plays. Play/pause taps go to both the player
 * and the danmaku callback, so the overlay stays in step with the video.
 */
package com.lanvoro.android.widget.media;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanvoro.android.R;

/**
 * The video screen's controller over views of its layout: the top bar and the play/pause button
 * show and hide together (for 3 s by default), the bottom progress bar follows the playback in
 * thousandths, the play button pauses or resumes the player and the danmaku with it, and the send
 * button in the top bar asks the screen to send a danmaku.
 */
public class AndroidMediaController implements MediaControllerView {

    /**
     * The player the controller drives (IjkVideoView).
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        boolean isPlaying();
    }

    public interface DanmuSendListener {
        void sendDanmu(View view);
    }

    /**
     * Milliseconds the controls stay visible after show() before hideTask hides them.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    private MediaPlayerControl player;
    private DanmuController.ControllerCallback danmuCallback;
    private DanmuSendListener sendListener;
    private View anchor;
    private View topView;
    private ImageView playStatusView;
    private ProgressBar progressBar;
    /**
     * Mirrors the last show/hide call; it is not read back from the views' visibility.
     */
    private boolean showing;
    /**
     * False until IjkVideoView reports the video prepared, or attaches the controller after that.
     * While false, the play button ignores taps.
     */
    private boolean enabled;

    /**
     * useFastForward asks for fast-forward/rewind buttons; this controller's layout has none.
     */
    public AndroidMediaController(Context context, boolean useFastForward) {
    }

    public void setControlViews(View topView, ImageView playStatusView, ProgressBar progressBar) {
        this.topView = topView;
        this.playStatusView = playStatusView;
        this.progressBar = progressBar;
        // The button toggles according to the player's current state, not the icon. It then calls
        // show(), which redraws the icon to match and restarts the auto-hide timer.
        playStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enabled || player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                    if (danmuCallback != null) {
                        danmuCallback.onPlayPaused();
                    }
                } else {
                    player.start();
                    if (danmuCallback != null) {
                        danmuCallback.onPlayStarted();
                    }
                }
                show();
            }
        });
        // The send button is looked up inside topView only, so it is wired only when the layout
        // places R.id.ib_send_danmu in the top bar.
        View sendView = topView.findViewById(R.id.ib_send_danmu);
        if (sendView != null) {
            sendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sendListener != null) {
                        sendListener.sendDanmu(v);
                    }
                }
            });
        }
    }

    public void setSendDanmuListener(DanmuSendListener listener) {
        this.sendListener = listener;
    }

    /**
     * Progress in thousandths of the duration.
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            // The value is shown against the bar's own max. A finished video therefore fills the
            // bar only when that max is 1000, the scale progressTask uses.
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void show() {
        showFor(DEFAULT_TIMEOUT);
    }

    @Override
    public void showFor(int time) {
        showing = true;
        setControlsVisibility(View.VISIBLE);
        if (playStatusView != null) {
            // The icon shows the action the button will take: pause while playing, and play
            // otherwise, including when no player is set.
            playStatusView.setImageResource(player != null && player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        if (anchor != null) {
            // Any pending hide is cancelled first, so repeated shows extend the visible time
            // instead of hiding at the first deadline. A time of 0 or less keeps the controls up
            // until hide(). Without an anchor nothing is posted, so the controls never auto-hide.
            anchor.removeCallbacks(hideTask);
            if (time > 0) {
                anchor.postDelayed(hideTask, time);
            }
        }
        // Refreshes the bar at once, and restarts the once-a-second loop if the player is playing.
        progressTask.run();
    }

    @Override
    public void hide() {
        showing = false;
        setControlsVisibility(View.GONE);
        if (anchor != null) {
            // Only hideTask is removed. progressTask keeps running while playing, so the bar goes
            // on advancing while the controls are hidden.
            anchor.removeCallbacks(hideTask);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setAnchorView(View view) {
        this.anchor = view;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setDanmuController(DanmuController.ControllerCallback callback) {
        this.danmuCallback = callback;
    }

    private void setControlsVisibility(int visibility) {
        if (topView != null) {
            topView.setVisibility(visibility);
        }
        if (playStatusView != null) {
            playStatusView.setVisibility(visibility);
        }
    }

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Moves the progress bar to the player's position, once a second while it plays.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player == null || progressBar == null) {
                return;
            }
            int duration = player.getDuration();
            if (duration > 0) {
                // The long multiply avoids int overflow: at a position of 3,000,000 ms, 1000 ×
                // position would exceed Integer.MAX_VALUE. For example, 45,000 of 180,000 ms gives
                // 250. Before preparation IjkVideoView reports a duration of -1, so the bar is
                // left unchanged.
                progressBar.setProgress((int) (1000L * player.getCurrentPosition() / duration));
            }
            if (anchor != null) {
                // Removing itself first keeps a single pending copy even when show() runs it again
                // in the middle of the loop. Once playback stops, the loop ends until show() runs
                // it again.
                anchor.removeCallbacks(this);
                if (player.isPlaying()) {
                    anchor.postDelayed(this, 1000);
                }
            }
        }
    };
}
