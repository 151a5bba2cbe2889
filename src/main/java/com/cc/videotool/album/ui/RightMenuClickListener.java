/*
 * Handles a tap on the right menu in the folder list by forwarding it to the picker's
 * onMenuClicked, which asks the host to close.
 */
package com.cc.videotool.album.ui;

import android.view.View;

class RightMenuClickListener implements View.OnClickListener {
	final AlbumBucketFragment fragment;
	
	RightMenuClickListener(final AlbumBucketFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		if (fragment.callback != null) {
			fragment.callback.onMenuClicked();
		}
	}
	
}
