/*
 * Places VideoSectionBar in a 300 px slot of an activity and tests its frame strip (child 0) and
 * handle layer (child 1) together. The tests cover cell count and width from the video length,
 * times at the handles and strip positions, and handle dragging with hit zones and limits. They
 * also cover thumbnail requests during a drag, strip scrolling and flinging, and background
 * thumbnail loading. Expected values come from aw and fw, read from resources, with each cell
 * standing for 2000 ms below a minute. A listener stub logs scroll start and stop and the times
 * requested for the left handle's thumbnail.
 */
package com.cc.videotool.widget.videosecton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.cc.videotool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The section bar in an activity, 300 px wide: handles 24 px wide (the arrow PNG), cells 60 px
 * (video_frame_width at mdpi), so below a minute one pixel is 2000 / 60 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSectionBarTest {
    private static final int WIDTH = 300;
    private Activity activity;
    private VideoSectionBar bar;
    private VideoShowFrameBar strip;
    private VideoArrowLayout arrows;
    /**
     * Handle width in px, from the arrow drawable's intrinsic width.
     */
    private int aw;
    /**
     * Cell width in px, from the video_frame_width dimension.
     */
    private int fw;
    private final List<String> events = new ArrayList<String>();
    /** Times requested for the left handle's thumbnail. */
    private final List<Integer> leftThumbTimes = new ArrayList<Integer>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new VideoSectionBar(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(WIDTH, 160));
        activity.setContentView(root);
        // Every test relies on this child order: strip at index 0, handle layer at index 1.
        strip = (VideoShowFrameBar) bar.getChildAt(0);
        arrows = (VideoArrowLayout) bar.getChildAt(1);
        aw = activity.getResources().getDrawable(R.drawable.bg_arrow_down_index).getIntrinsicWidth();
        fw = (int) activity.getResources().getDimension(R.dimen.video_frame_width);
        bar.setSectionBarListener(new VideoSectionBar.SectionBarListener() {
            public Bitmap getThumbnail(int timeAt) {
                // Any time gets a small blank bitmap.
                return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }
            public void onThumbRequested(ImageView view, int timeAt, boolean forList) {
                // Only requests for the left handle's thumbnail image are kept; requests for the
                // strip and the right handle are ignored.
                if (view == ((ThumbArrowView) arrows.getChildAt(0)).getThumbImage()) {
                    leftThumbTimes.add(timeAt);
                }
            }
            public void onTouchEnd() {
            }
            public void onDragState(boolean isPress) {
            }
            public void onScrollStarted() {
                events.add("started");
            }
            public void onScrollStopped() {
                events.add("stopped");
            }
        });
        // Runs the first layout and any posted work before each test body.
        idle(20);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every touch is at y 10, so only x matters.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float from, float to) {
        // Drags go to the handle layer, not to the strip.
        touch(arrows, MotionEvent.ACTION_DOWN, from);
        touch(arrows, MotionEvent.ACTION_MOVE, to);
        touch(arrows, MotionEvent.ACTION_UP, to);
    }

    private boolean pressed(int handle) {
        // A handle shows as pressed while a touch holds it, which is how the tests see which one
        // was hit.
        return arrows.getChildAt(handle).isPressed();
    }

    @Test
    public void setVideoLenMakesOneCellPerUnitWithAShortLastCell() {
        // 25000 ms in 2000 ms cells is 12 full cells plus a 1000 ms remainder: 13 cells.
        bar.setVideoLen(25000);
        ListAdapter adapter = strip.getAdapter();
        assertEquals(13, adapter.getCount());
        // The last 1000 ms take half a cell, plus half a handle of margin.
        assertEquals(fw / 2 + aw / 2, adapter.getView(12, null, strip).getLayoutParams().width);
        bar.setVideoLen(20000);
        assertEquals(10, adapter.getCount());
        // 20000 divides evenly: 10 cells, the last one full width plus the half-handle margin.
        assertEquals(fw + aw / 2, adapter.getView(9, null, strip).getLayoutParams().width);
        bar.setVideoLen(0);
        // A length of 0 still yields 10 cells here.
        assertEquals(10, adapter.getCount());
        // From a minute on, a cell holds 10 s.
        bar.setVideoLen(95000);
        // At 10 s per cell, 95000 ms needs 9.5 cells, so 10.
        assertEquals(10, adapter.getCount());
    }

    @Test
    public void handleTimesFollowTheStripAndItsEnd() {
        bar.setVideoLen(5000);
        idle(20);
        // Content shorter than the bar: the right handle stops at its end.
        assertEquals(0, bar.getHandlerLeftStart());
        assertEquals(5000, bar.getHandlerRightEnd());
        // Position aw/2 + fw is one cell past the strip's start: 2000 ms.
        assertEquals(2000, bar.getTimeAtPos(aw / 2 + fw));
        // A single cell is the last one too: its end is the video's.
        bar.setVideoLen(2000);
        idle(20);
        assertEquals(2000, bar.getHandlerRightEnd());

        bar.setVideoLen(50000);
        idle(20);
        // The handles' centres are WIDTH - aw apart; at 24 px and 60 px that is 276 × 2000 / 60 =
        // 9200 ms.
        int rightEnd = (WIDTH - aw) * 2000 / fw;
        assertEquals(rightEnd, bar.getHandlerRightEnd());
        strip.scrollFramesBy(90);
        idle(20);
        assertEquals(90, strip.getCurrentX());
        // 90 px of scroll is 1.5 cells, so the left handle's centre is at 3000 ms.
        assertEquals(3000, bar.getTimeAtPos(aw / 2));
        // The handles move with the frames, so their times stay.
        assertEquals(0, bar.getHandlerLeftStart());
        assertEquals(rightEnd, bar.getHandlerRightEnd());
    }

    @Test
    public void draggedHandlesStayInsideAndKeepTheMinimumSpace() {
        bar.setVideoLen(50000);
        idle(20);
        // Dragged toward x 1000, the left handle stops short of the right one, leaving the 1000 ms
        // minimum section, which is 30 px at 60 px per cell.
        drag(aw / 2, 1000);
        assertEquals(1000, bar.getChooseTimeSection());
        // This x is where the left handle now sits, 30 px from the right one; dragged to -50, it
        // clamps at time 0.
        drag(WIDTH - aw / 2 - 30, -50);
        assertEquals(0, bar.getHandlerLeftStart());
        // The right handle dragged to x 0 stops 1000 ms after the left one.
        drag(WIDTH - aw / 2, 0);
        assertEquals(1000, bar.getHandlerRightEnd());
        // Grabbed at its stopped place, 30 px right of the left handle's centre, the right handle
        // goes back to its far-right limit.
        drag(aw / 2 + 30, 1000);
        assertEquals((WIDTH - aw) * 2000 / fw, bar.getHandlerRightEnd());
    }

    @Test
    public void hitTestsPickLeftRightMiddleOrNone() {
        bar.setVideoLen(50000);
        idle(20);
        int left = aw / 2;
        int right = WIDTH - aw / 2;
        // A full aw right of the left centre is outside both zones, while aw - 1 is inside the
        // left handle's zone.
        touch(arrows, MotionEvent.ACTION_DOWN, left + aw);
        assertFalse(pressed(0) || pressed(1));
        touch(arrows, MotionEvent.ACTION_UP, left + aw);
        touch(arrows, MotionEvent.ACTION_DOWN, left + aw - 1);
        assertTrue(pressed(0) && !pressed(1));
        touch(arrows, MotionEvent.ACTION_UP, left + aw - 1);
        // In the same way, right - aw + 1 falls inside the right handle's zone.
        touch(arrows, MotionEvent.ACTION_DOWN, right - aw + 1);
        assertTrue(!pressed(0) && pressed(1));
        touch(arrows, MotionEvent.ACTION_UP, right - aw + 1);
        touch(arrows, MotionEvent.ACTION_DOWN, WIDTH / 2);
        // A touch between the handles presses both: a middle hit.
        assertTrue(pressed(0) && pressed(1));
        touch(arrows, MotionEvent.ACTION_MOVE, WIDTH / 2 + 40);
        touch(arrows, MotionEvent.ACTION_UP, WIDTH / 2 + 40);
        assertEquals(0, bar.getHandlerLeftStart());
        // Overlapping zones: the left handle wins.
        drag(right, 150);
        drag(left, 130);
        drag(140, 60);
        // With the right handle at 150 and the left at 130, x 140 lies in both zones and the left
        // handle moves; (60 - 12) × 2000 / 60 = 1600 ms.
        assertEquals((60 - aw / 2) * 2000 / fw, bar.getHandlerLeftStart());
    }

    @Test
    public void childrenAreLaidOutInTheirParentsOwnCoordinates() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WIDTH, 160);
        params.leftMargin = 30;
        // The bar gets a 30 px left margin, and a separate handle with a 30 px top margin is added
        // beside it.
        bar.setLayoutParams(params);
        ThumbArrowView handle = new ThumbArrowView(activity);
        params = new FrameLayout.LayoutParams(24, 80);
        params.topMargin = 30;
        ((FrameLayout) bar.getParent()).addView(handle, params);
        idle(20);
        // Children are placed in the bar's own coordinates, so the margin does not shift them.
        assertEquals(0, arrows.getLeft());
        assertEquals(WIDTH, strip.getRight());
        // The thumb image spans 0 to 40 inside its handle, unaffected by the handle's top margin.
        assertEquals(0, handle.getThumbImage().getTop());
        assertEquals(40, handle.getThumbImage().getBottom());
    }

    @Test
    public void aRightLimitSetBeforeTheFirstLayoutHolds() {
        VideoArrowLayout layout = new VideoArrowLayout(activity);
        // The limit is set before the layout is attached and must survive its first layout,
        // putting the right handle's centre at 200 - aw/2.
        layout.setMaxRightPos(200);
        ((FrameLayout) bar.getParent()).addView(layout, new FrameLayout.LayoutParams(WIDTH, 80));
        idle(20);
        assertEquals(200 - aw / 2, layout.getHandlerRightPosition());
    }

    @Test
    public void handleThumbnailIsRequestedOnlyPastTheThreshold() {
        bar.setVideoLen(50000);
        idle(20);
        leftThumbTimes.clear();
        touch(arrows, MotionEvent.ACTION_DOWN, aw / 2);
        // A 3 px handle move requests no thumbnail.
        touch(arrows, MotionEvent.ACTION_MOVE, aw / 2 + 3);
        assertTrue(leftThumbTimes.isEmpty());
        touch(arrows, MotionEvent.ACTION_MOVE, aw / 2 + 4);
        assertEquals(1, leftThumbTimes.size());
        // 4 px requests exactly one, for the time 4 px stands for: 8000 / 60 = 133 ms.
        assertEquals(4 * 2000 / fw, (int) leftThumbTimes.get(0));
        touch(arrows, MotionEvent.ACTION_UP, aw / 2 + 4);
    }

    @Test
    public void stripScrollsAndFlingsWithinItsContent() {
        bar.setVideoLen(50000);
        idle(20);
        // The content is aw plus 25 cells of fw (50000 / 2000) minus the view width, e.g. 24 +
        // 1500 - 300 = 1224.
        int maxX = aw + 25 * fw - WIDTH;
        strip.scrollFramesBy(-100);
        assertEquals(0, strip.getCurrentX());
        strip.scrollFramesBy(5000);
        idle(20);
        assertEquals(maxX, strip.getCurrentX());
        // Programmatic scrolls, including the clamped ones, log neither start nor stop.
        assertTrue(events.isEmpty());

        // A positive velocity flings toward 0 and a negative one toward maxX; each fling logs
        // started, then stopped.
        strip.flingFrames(8000);
        idle(10000);
        assertEquals(0, strip.getCurrentX());
        assertEquals("[started, stopped]", events.toString());
        strip.flingFrames(-8000);
        idle(10000);
        assertEquals(maxX, strip.getCurrentX());

        // A slow drag on the strip itself: no fling, idle on release.
        events.clear();
        // Events 500 ms and 1000 ms apart make the drag too slow to fling; the finger's 100 px
        // rightward travel moves the strip back by 100.
        long t = SystemClock.uptimeMillis();
        MotionEvent[] drag = {
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0),
                MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 200, 10, 0),
                MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 200, 10, 0)};
        for (MotionEvent event : drag) {
            strip.dispatchTouchEvent(event);
        }
        idle(20);
        assertEquals(maxX - 100, strip.getCurrentX());
        // A touch drag logs only "stopped", with no "started".
        assertEquals("[stopped]", events.toString());
    }

    @Test
    public void thumbnailsLoadUnlessPausedOrExited() throws Exception {
        ImageView view = new ImageView(activity);
        // While paused, no drawable arrives within 300 ms; after resuming, the same load completes
        // within 30 s.
        bar.setPauseWork(true);
        bar.loadThumbnail(view, 2000, false);
        waitForDrawable(view, 300);
        assertNull(view.getDrawable());
        bar.setPauseWork(false);
        waitForDrawable(view, 30000);
        assertTrue(view.getDrawable() instanceof BitmapDrawable);

        ImageView late = new ImageView(activity);
        // Once setExitTasksEarly(true) is set, a new load never sets a drawable.
        bar.setExitTasksEarly(true);
        bar.loadThumbnail(late, 2000, true);
        waitForDrawable(late, 300);
        assertNull(late.getDrawable());
    }

    private void waitForDrawable(ImageView view, long ms) throws InterruptedException {
        // Sleeps in real time in 20 ms steps, draining the main looper after each, until a
        // drawable appears or ms has passed.
        for (long waited = 0; waited < ms && view.getDrawable() == null; waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
