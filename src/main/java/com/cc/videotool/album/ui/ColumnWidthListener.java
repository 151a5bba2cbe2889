/*
 * Sizes the video grid once its width is known, setting four columns and a square cell size on the
 * first layout only.
 */
package com.cc.videotool.album.ui;

import android.view.ViewTreeObserver;
import android.widget.GridView;

class ColumnWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final VideoListFragment fragment;
	final GridView gridView;
	
	
	ColumnWidthListener(final VideoListFragment f, final GridView gv) {
		fragment = f;
		gridView = gv;
	}

	@Override
	public void onGlobalLayout() {
		if (fragment.adapter.getColumnCount() == 0) {
            // For example, a width of 1080 px with 8 px spacing gives 1080/4 − 8 = 262 px cells.
            final int columnWidth = (gridView.getWidth() / 4) - fragment.thumbnailSpacing;
            fragment.adapter.setColumnCount(4);
            fragment.adapter.setItemSize(columnWidth);
        }
	}
	
}
