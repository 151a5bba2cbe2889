/*
 * When playback finishes, marks the media view's state as END, logs it, then passes the completion
 * on to its playback listener if one is set.
 */
package com.cc.videotool.widget;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

	final CCMediaView mediaView;

	CompletionListener(CCMediaView mediaView) {
		this.mediaView=mediaView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mediaView.state = CCMediaView.PlayState.END;
		CCMediaView.logDebug("Video has ended.");

		if (mediaView.playbackListener != null) {
			mediaView.playbackListener.onCompletion(mp);
		}
	}

}
