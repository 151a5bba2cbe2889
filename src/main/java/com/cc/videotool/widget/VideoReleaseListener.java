/*
 * Bound to one video view; each release of the media view it listens to sends that view back to
 * its cover.
 */
package com.cc.videotool.widget;

class VideoReleaseListener implements CCMediaView.ReleaseListener {

	final CCVideoView videoView;

	VideoReleaseListener(CCVideoView videoView) {
		this.videoView=videoView;
	}

	@Override
	public void onRelease() {
		// When the media view is released, the video view shows its cover again.
		videoView.resetToCover();
	}

}
