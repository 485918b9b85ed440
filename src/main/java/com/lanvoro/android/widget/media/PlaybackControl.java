/*
 * Minimal player contract: start, seek to a position, pause, stop and release.
 */
package com.lanvoro.android.widget.media;

public interface PlaybackControl {
	void start();

	void seekTo(long pos);

	void pause();

	void stopPlayback();

	void release();
}
