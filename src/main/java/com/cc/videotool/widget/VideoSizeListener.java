package com.cc.videotool.widget;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

	final CCMediaView mediaView;

	VideoSizeListener(CCMediaView mediaView) {
		this.mediaView=mediaView;
	}

	/**
	 * Copies each reported video size into the media view's videoWidth and videoHeight.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		mediaView.videoWidth = width;
		mediaView.videoHeight = height;
	}

}
