/*
 * Handles player messages on the given looper: what=1 reports download progress from arg1, what=0
 * reports error 400 to the fallback error listener, and what=2 sets a new data source from a
 * String in obj.
 */
package com.cc.videotool.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cc.CCUtil.log.LogUtil;

class MediaHandler extends Handler {

	final CCMediaView mediaView;

	MediaHandler(CCMediaView mediaView, Looper mainLooper) {
		super(mainLooper);
		this.mediaView=mediaView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1) {
			if (mediaView.downloadProgressListener != null) {
				mediaView.downloadProgressListener.onDownloadProgress(msg.arg1, 0);
			}
		} else if (msg.what == 0) {
			if (mediaView.fallbackErrorListener != null&&mediaView.mediaPlayer!=null) {
				mediaView.fallbackErrorListener.onError(mediaView.mediaPlayer, 400, 0);
			}
		} else if (msg.what == 2) {
			try {
				if (mediaView.mediaPlayer != null) {
					mediaView.setDataSource((String) msg.obj);
				}
			} catch (Exception e) {
				LogUtil.e("MPMediaPlayer", e);
			}
		}
	}

	
}
