/*
 * A gesture detector turns touches into taps and two-way drags; each drag goes through scrollTo,
 * which clamps to the first child's size, and every actual scroll change is reported. The callback
 * must be set before the first touch or scroll, since it is called without a null check.
 */
package com.cc.videotool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Scrolls its child both horizontally and vertically, within the child's bounds. A tap and each
 * scroll go to the ScrollCallback.
 */
public class HVScrollView extends FrameLayout {

	public interface ScrollCallback {
		void onTap(View v);
		void onScroll(int l, int t);
	}

	public interface InterceptTouchListener {
	}

	private ScrollCallback scrollCallback;
	private final GestureDetector gestureDetector;

	public HVScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down is what lets the detector deliver the later scroll and tap
				// events.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				scrollCallback.onTap(HVScrollView.this);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollTo(getScrollX() + (int) distanceX, getScrollY() + (int) distanceY);
				return true;
			}
		});
	}

	public void setScrollCallback(ScrollCallback callback) {
		scrollCallback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void scrollTo(int x, int y) {
		View child = getChildAt(0);
		// E.g. a 2000-wide child in a 1080-wide view allows x from 0 to 920; a child no larger
		// than the view can't scroll at all.
		int maxX = Math.max(0, child.getWidth() - getWidth());
		int maxY = Math.max(0, child.getHeight() - getHeight());
		super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrollCallback.onScroll(l, t);
	}
}
