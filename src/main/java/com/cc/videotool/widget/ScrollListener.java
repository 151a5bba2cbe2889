/*
 * Turns taps into play/pause toggles and records the scroll offset as fractions of the video
 * view's size.
 */
package com.cc.videotool.widget;

import android.view.View;

class ScrollListener implements HVScrollView.ScrollCallback {

	final CCVideoView videoView;

	ScrollListener(CCVideoView videoView) {
		this.videoView=videoView;
	}

	@Override
	public void onTap(View v) {
		// Taps flagged as rapid clicks are ignored.
		if (!videoView.isRapidClick()) {
			videoView.wasPlayingBeforePause = false;
			if (videoView.tryPause()) {
				// The flag is true only when tryPause() returned true.
				videoView.wasPlayingBeforePause = true;
				videoView.stopProgressThread();
			} else {
				if (videoView.playClickListener != null) {
					videoView.playClickListener.onClick(v);
				}
				videoView.startPlayback();
			}
		}
	}

	@Override
	public void onScroll(int l, int t) {
		// The array is reallocated only when it is absent or not exactly two long.
		if (videoView.videoPosition == null || videoView.videoPosition.length != 2) {
			videoView.videoPosition = new float[2];
		}
		// For example, l=150 with width 600 stores 0.25.
		videoView.videoPosition[0] = (float) l / videoView.width;
		videoView.videoPosition[1] = (float) t / videoView.height;
	}

}
