package com.cc.videotool.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler extends Handler {

	final CCVideoView videoView;

	ProgressHandler(CCVideoView videoView) {
		// With no looper given, it binds to the creating thread, which must have a Looper.
		super();
		this.videoView=videoView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 2:
			//开始更新进度
			if (videoView.progressBar != null) {
				// obj must be an Integer.
				Integer progress = (Integer) msg.obj;
				videoView.progressBar.setProgress(progress);
				// Reaching the maximum restarts playback from the section bar's left handle,
				// looping the selected section.
				if(progress>=videoView.progressBar.getMax()){
					//播放进度>=总进度
					videoView.prepareAndPlay();
					videoView.seekTo(videoView.sectionBar.getHandlerLeftStart());
				}
			}
			break;
		case 1:
			// Hides the cover so the video view shows in its place.
			videoView.coverImage.setVisibility(View.GONE);
			videoView.mediaView.setVisibility(View.VISIBLE);
			break;
		}
	}

}
