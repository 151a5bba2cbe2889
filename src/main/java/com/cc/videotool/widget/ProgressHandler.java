/*
 * Applies progress updates and the show-video switch to the video view, on the looper of the
 * thread that created this handler.
 */
package com.cc.videotool.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler extends Handler {

	final CCVideoView videoView;

	ProgressHandler(CCVideoView videoView) {
		super();
		this.videoView=videoView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case CCVideoView.MSG_UPDATE_PROGRESS:
			//开始更新进度
			if (videoView.progressBar != null) {
				// msg.obj must hold a non-null Integer, since it is unboxed for setProgress and
				// the comparison.
				Integer progress = (Integer) msg.obj;
				videoView.progressBar.setProgress(progress);
				// Reaching the maximum pauses playback and seeks back to the section bar's left
				// handle.
				if(progress>=videoView.progressBar.getMax()){
					//播放进度>=总进度
					videoView.tryPause();
					videoView.seekTo(videoView.sectionBar.getHandlerLeftStart());
				}
			}
			break;
		case CCVideoView.MSG_SHOW_VIDEO:
			// Hides the cover image and reveals the media view together.
			videoView.coverImage.setVisibility(View.GONE);
			videoView.mediaView.setVisibility(View.VISIBLE);
			break;
		}
	}

}
