/*
 * Hosts a SurfaceView in a FrameLayout and creates a fresh IjkMediaPlayer on every open. The
 * player's prepared, completion, error and info events go through private listeners, which update
 * internal state before passing them to the client's listeners. The prepared flag guards every
 * playback call, so start, seek and the position queries do nothing or return defaults until
 * onPrepared, which then replays any seek requested earlier. The surface can arrive before or
 * after the player, and whichever comes second attaches the display. Setting the media and danmaku
 * controllers in either order links the play button to the danmaku callback.
 */
package com.lanvoro.android.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a video URI with an IMediaPlayer on a SurfaceView fitted to the video's aspect ratio. It
 * is the player of the media controller and of the danmaku controller.
 */
public class IjkVideoView extends FrameLayout implements AndroidMediaController.MediaPlayerControl {

    /**
     * Holds the video's width and height and computes the surface size from the parent's measure
     * specs; onPrepared feeds it the video size.
     */
    private final VideoSizeMeasurer sizeMeasurer = new VideoSizeMeasurer(this);
    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    private Uri uri;
    /**
     * True from onPrepared until the player is released or fails.
     */
    private boolean prepared;
    private int seekWhenPrepared;
    private MediaControllerView mediaController;
    private DanmuController danmuController;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This subclass lets the measurer decide the surface size, so the surface keeps the
        // video's aspect ratio and is centred by the gravity below.
        surfaceView = new SurfaceView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                sizeMeasurer.measure(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(sizeMeasurer.getMeasuredWidth(), sizeMeasurer.getMeasuredHeight());
            }
        };
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The holder is kept so an openVideo that runs later can attach it; a player that
                // already exists gets the display now.
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the holder and detaching the display stops the player from drawing to a
                // surface that is gone; surfaceCreated attaches it again.
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Opens the video; OnPreparedListener tells when it can start.
     */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        openVideo();
    }

    /**
     * Opens the same video again from the start (after it completed); OnPreparedListener follows.
     */
    public void restart() {
        // Reuses the last URI, and does nothing if setVideoURI was never called.
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // Any previous player is released first and prepared goes false. Calls made while the new
        // player prepares therefore hit the guards instead of the old player.
        releasePlayer();
        mediaPlayer = new IjkMediaPlayer();
        // The listeners are attached before setDataSource and prepareAsync, so no early event is
        // missed.
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            // Failures while opening take the same error path as asynchronous ones, so clients see
            // a single onError. The failed player stays in mediaPlayer until the next open or
            // stopPlayback releases it.
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void start() {
        // Before preparation, start is dropped rather than queued; callers wait for
        // OnPreparedListener.
        if (prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stopPlayback() {
        releasePlayer();
    }

    /**
     * Before the video is prepared the position is kept and sought once it is.
     */
    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
            // Clearing here also ends the replay from onPrepared, whose seekTo call takes this
            // branch.
            seekWhenPrepared = 0;
        } else {
            // Only the latest pending position is kept, and 0 means none, so seeking to 0 before
            // preparation cancels an earlier pending seek.
            seekWhenPrepared = msec;
        }
    }

    @Override
    public int getCurrentPosition() {
        // The long position is truncated to int milliseconds; before preparation it is 0.
        return prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * The duration in ms, or -1 before the video is prepared.
     */
    @Override
    public int getDuration() {
        return prepared ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void setMediaController(AndroidMediaController controller) {
        mediaController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
        // Reflects the current state. A controller attached before onPrepared stays disabled until
        // then, and one attached afterwards is enabled at once.
        controller.setEnabled(prepared);
        // Either setter order links the two: whichever controller arrives second completes the
        // link to the danmaku callback.
        if (danmuController != null) {
            controller.setDanmuController(danmuController.getControllerCallback());
        }
    }

    public void setDanmuController(DanmuController controller) {
        danmuController = controller;
        controller.setMediaPlayer(this);
        if (mediaController != null) {
            mediaController.setDanmuController(controller.getControllerCallback());
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set first, so the replayed seek, the controller and the client listener all see a
            // prepared player.
            prepared = true;
            sizeMeasurer.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            // The surface must be measured again, since its size depends on the video dimensions
            // just set.
            surfaceView.requestLayout();
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            if (seekWhenPrepared != 0) {
                // Replays a seek made while the video was preparing, such as a resume position.
                // seekTo now takes the prepared branch and clears it.
                seekTo(seekWhenPrepared);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mediaController != null) {
                // The controls are hidden on completion. prepared stays true, so the controller
                // stays enabled and the position queries keep reading the player.
                mediaController.hide();
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    /**
     * Always reports the error handled, so the player does not go on to report a completion.
     */
    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Clearing prepared makes later start, seek and position calls do nothing until the
            // video is opened again; the player itself is not released here.
            prepared = false;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Reported as unhandled when no client listener is set; otherwise the client's answer
            // goes back to the player.
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };
}
