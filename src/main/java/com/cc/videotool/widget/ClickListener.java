/*
 * Click handler that toggles the video view between play and pause on each click.
 */
package com.cc.videotool.widget;

import android.view.View;

class ClickListener implements View.OnClickListener {

	final CCVideoView videoView;

	ClickListener(CCVideoView videoView) {
		this.videoView=videoView;
	}

	@Override
	public void onClick(View v) {
		videoView.togglePlayPause();
	}

}
