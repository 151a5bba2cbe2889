/*
 * Checks that HVScrollView, a frame holding one child larger than itself, reports a touch without
 * movement as a tap. It also checks that the view scrolls both ways by finger distance, clamped to
 * the child's extent. The view is measured and laid out at 100x100 by hand over a 300x200 child. A
 * recording ScrollCallback collects taps and scroll positions in order.
 */
package com.cc.videotool.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HVScrollViewTest {

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with no meta state, recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void tapsAndScrollsBothWaysWithinItsChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HVScrollView view = new HVScrollView(activity, null);
        view.addView(new View(activity), new FrameLayout.LayoutParams(300, 200));
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        List<String> calls = new ArrayList<>();
        view.setScrollCallback(new HVScrollView.ScrollCallback() {
            public void onTap(View v) { calls.add("tap"); }
            public void onScroll(int l, int t) { calls.add(l + "," + t); }
        });

        // DOWN and UP at one point with no move count as a tap and scroll nothing.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(List.of("tap"), calls);

        calls.clear();
        touch(view, MotionEvent.ACTION_DOWN, 90, 90);
        touch(view, MotionEvent.ACTION_MOVE, 60, 70);
        // The finger moved 30 left and 20 up, so the content scrolls by (30,20), reported as
        // left,top.
        assertEquals("30,20", calls.get(0));
        touch(view, MotionEvent.ACTION_MOVE, -150, -150);
        touch(view, MotionEvent.ACTION_UP, -150, -150);
        // Past the child's right and bottom edges the scroll stops at 200, 100.
        assertEquals(200, view.getScrollX());
        // The limits are child size minus view size: 300 - 100 and 200 - 100.
        assertEquals(100, view.getScrollY());
        assertEquals("200,100", calls.get(calls.size() - 1));
        // scrollTo also clamps below zero.
        view.scrollTo(-5, -5);
        assertEquals(0, view.getScrollX());
        assertEquals(0, view.getScrollY());
    }
}
