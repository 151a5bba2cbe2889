/*
 * Handles a tap on the left menu in the video grid by forwarding it to the picker's
 * onBackToBuckets when a listener was found.
 */
package com.cc.videotool.album.ui;

import android.view.View;

class LeftMenuClickListener implements View.OnClickListener {
	final VideoListFragment fragment;
	
	LeftMenuClickListener(final VideoListFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		if (fragment.listener != null) {
			fragment.listener.onBackToBuckets();
		}
	}
    
}
