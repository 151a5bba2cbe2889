package com.cc.videotool.widget;

import android.media.MediaPlayer;

class ErrorStateListener implements MediaPlayer.OnErrorListener {

	final CCMediaView mediaView;

	ErrorStateListener(CCMediaView mediaView) {
		this.mediaView=mediaView;
	}

	/**
	 * Error handler. Resets the load state, passes the error on to the
	 * error listener and always reports the error as handled.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Both fields are reset before the listener runs, so it sees the failed state.
		mediaView.loadStatus = -1;
		mediaView.errorCode = -1;

		if (mediaView.errorListener != null) {
			if (mediaView.errorListener.onError(mediaView.mediaPlayer, what, extra)) {
				return true;
			}
		}

		// Returning true stops MediaPlayer from calling its completion listener for this error.
		return true;
	}

}
