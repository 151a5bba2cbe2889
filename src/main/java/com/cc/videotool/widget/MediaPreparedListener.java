/*
 * Set on a media player for a CCMediaView: on prepare it marks the view prepared, logs when play
 * was requested and a surface exists, and passes the event on to the view's playback listener when
 * one is set.
 */
package com.cc.videotool.widget;

import android.media.MediaPlayer;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

	final CCMediaView mediaView;

	MediaPreparedListener(CCMediaView mediaView) {
		this.mediaView=mediaView;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Set first so the playback listener sees the player as prepared; the log fires only with
		// play requested and a surface.
		mediaView.prepared = true;

		if (mediaView.playRequested && mediaView.surfaceAvailable) {
			CCMediaView.logDebug("Player is prepared and play() was called.");
		}

		if (mediaView.playbackListener != null) {
			mediaView.playbackListener.onPrepared();
		}
	}

}
