/*
 * Passes player errors to the media view's playback listener; returning false tells MediaPlayer
 * the error is unhandled, so its completion listener then runs.
 */
package com.cc.videotool.widget;

import android.media.MediaPlayer;

class ErrorNotifier implements MediaPlayer.OnErrorListener {

	final CCMediaView mediaView;

	ErrorNotifier(CCMediaView mediaView) {
		this.mediaView=mediaView;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mediaView.playbackListener != null) {
			mediaView.playbackListener.onError(mp, what, extra);
		}

		return false;
	}

}
