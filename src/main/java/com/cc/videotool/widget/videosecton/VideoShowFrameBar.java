/*
 * Keeps only the adapter cells that show as children, recycling the others, and moves them by one
 * offset, currentX, instead of scrolling the view. Touch events that reach the gesture detector
 * become scrollFramesBy and flingFrames, which change currentX or start the Scroller and request
 * layout; onLayout then steps the Scroller, places the cells and posts another layout while a
 * fling runs. The adapter, the arrow layout and the scroll listener are used without checks, so
 * all three must be set before the strip lays out or scrolls.
 */
package com.cc.videotool.widget.videosecton;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.cc.CCUtil.widget.AbsHorizontalListView;

import java.util.LinkedList;

/**
 * The frame strip: the adapter's cells laid out left to right, scrolled by touch, fling,
 * scrollFramesBy and flingFrames. currentX is the content x at the strip's left edge; every change
 * of it is passed on to the handle layer, so the handles stay on their frames.
 */
public class VideoShowFrameBar extends AbsHorizontalListView {
    /**
     * Only read and cleared in this class; when set, the next onLayout recycles all cells and
     * starts again from the first.
     */
    boolean dataChanged = false;
    /**
     * Set once the handle layer has been told where the content ends.
     */
    boolean dataNotified = false;
    GestureDetector gestureDetector;
    private ListAdapter adapter;
    private final AdapterObserver adapterObserver = new AdapterObserver(this);
    private final Runnable layoutRequester = new LayoutRequester(this);
    private final Scroller scroller;
    private final LinkedList<View> recycledCells = new LinkedList<View>();
    private VideoArrowLayout arrowLayout;
    private ScrollListener scrollListener;
    private ScrollListener.ScrollState scrollState = ScrollListener.ScrollState.SCROLL_STATE_IDLE;
    private int currentX = 0;
    /**
     * Largest currentX; known once the last cell has been laid out.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Adapter position of the first child, and the content x of its left edge.
     */
    private int firstPosition = 0;
    private int firstLeft = 0;

    public VideoShowFrameBar(Context context) {
        super(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new FrameGestureListener());
        setOnTouchListener(new TouchForwarder(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(adapterObserver);
    }

    /**
     * The strip has no selection.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void setArrowLayout(VideoArrowLayout arrowLayout) {
        this.arrowLayout = arrowLayout;
    }

    public void setOnScrollStateChangedListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public int getCurrentX() {
        return currentX;
    }

    /**
     * Positive pixels move the content left.
     */
    public void scrollFramesBy(int pixels) {
        // A scroll from code also stops a running fling and counts as a touch scroll, reported
        // once rather than at each step.
        if (scrollState != ScrollListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
            scroller.forceFinished(true);
            reportScrollState(ScrollListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
        }
        scrollToX(currentX + pixels);
        requestLayout();
    }

    /**
     * velocity is a finger's, in pixels per second: a negative one moves the content left.
     */
    public void flingFrames(float velocity) {
        scroller.forceFinished(true);
        // The velocity is negated, so a finger moving left at 2000 px/s sends currentX up at that
        // speed; until the end is known the upper bound is Integer.MAX_VALUE.
        scroller.fling(currentX, 0, (int) -velocity, 0, 0, maxX, 0, 0);
        reportScrollState(ScrollListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
    }

    void clearPressedState() {
        skipClick = true;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPressed(false);
        }
        setPressed(false);
    }

    /**
     * Drops the cells and the scroll; the next layout starts again at the first cell.
     */
    void reset() {
        scroller.forceFinished(true);
        currentX = 0;
        maxX = Integer.MAX_VALUE;
        firstPosition = 0;
        firstLeft = 0;
        // Cells dropped here are not kept for reuse; onLayout puts them in the recycled list
        // first.
        removeAllViewsInLayout();
    }

    /**
     * Moves currentX to x, kept within [0, maxX], and the handles with it; a fling that meets a
     * bound stops there.
     */
    private void scrollToX(int x) {
        int newX = Math.max(0, Math.min(x, maxX));
        if (newX != x) {
            scroller.forceFinished(true);
        }
        int delta = newX - currentX;
        if (delta == 0) {
            return;
        }
        currentX = newX;
        // The handles move by the same delta, so they stay over their frames; a zero delta leaves
        // them untouched.
        arrowLayout.scrollBy(delta);
        // At an end of the content no handle may be left outside the view on that side.
        if (currentX == 0) {
            arrowLayout.clampLeftHandle();
        }
        if (currentX == maxX) {
            arrowLayout.clampRightHandle();
        }
    }

    private void reportScrollState(ScrollListener.ScrollState state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        if (state == ScrollListener.ScrollState.SCROLL_STATE_IDLE) {
            clearScrollingCache();
        } else {
            startScrollingCache();
        }
        scrollListener.onScrollStateChanged(state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only by the events the gesture detector leaves: the up that ends a touch scroll
        // without a fling.
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scrollState == ScrollListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
            reportScrollState(ScrollListener.ScrollState.SCROLL_STATE_IDLE);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dataChanged) {
            dataChanged = false;
            // oldX is taken before reset zeroes currentX; at 0 the handles already match the
            // strip's start and are kept.
            int oldX = currentX;
            recycleCells();
            reset();
            // The handles were placed for the old scroll; they start again with the strip.
            if (oldX != 0) {
                arrowLayout.reset();
            }
        }
        // One fling step per layout: the Scroller's position becomes currentX before the cells are
        // placed.
        if (scroller.computeScrollOffset()) {
            scrollToX(scroller.getCurrX());
        }
        layoutCells();
        if (!scroller.isFinished()) {
            // Posting another layout keeps the fling moving frame by frame; once it has ended, a
            // fling state goes back to idle here.
            post(layoutRequester);
        } else if (scrollState == ScrollListener.ScrollState.SCROLL_STATE_FLING) {
            reportScrollState(ScrollListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    private void recycleCells() {
        for (int i = 0; i < getChildCount(); i++) {
            recycledCells.add(getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    /**
     * Keeps exactly the cells that show at currentX as children, and places them.
     */
    private void layoutCells() {
        int width = getWidth();
        int count = adapter.getCount();
        // Cells gone past the left edge.
        while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= currentX) {
            // firstLeft and firstPosition move past each removed cell, so they always describe the
            // first child.
            View child = getChildAt(0);
            firstLeft += child.getMeasuredWidth();
            firstPosition++;
            removeViewInLayout(child);
            recycledCells.add(child);
        }
        // Cells come in at the left edge.
        while (firstPosition > 0 && firstLeft > currentX) {
            // Each cell added at index 0 moves firstLeft left by its width; e.g. firstLeft 300,
            // currentX 250 and 100-wide cells add one cell and leave firstLeft at 200.
            firstPosition--;
            firstLeft -= addCell(firstPosition, 0).getMeasuredWidth();
        }
        int right = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            right += getChildAt(i).getMeasuredWidth();
        }
        // Cells gone past the right edge.
        while (getChildCount() > 0) {
            View child = getChildAt(getChildCount() - 1);
            // A cell stays while its left edge lies left of the view's right edge.
            if (right - child.getMeasuredWidth() < currentX + width) {
                break;
            }
            right -= child.getMeasuredWidth();
            removeViewInLayout(child);
            recycledCells.add(child);
        }
        // Cells come in at the right edge; after a long jump the ones still left of the view go.
        int position = firstPosition + getChildCount();
        while (position < count && right < currentX + width) {
            View child = addCell(position, -1);
            right += child.getMeasuredWidth();
            position++;
            // With no other child, firstPosition and firstLeft can lie far left of the view after
            // a jump; each new cell that ends at or before currentX then becomes the new start
            // instead of staying.
            if (getChildCount() == 1 && right <= currentX) {
                firstPosition = position;
                firstLeft = right;
                removeViewInLayout(child);
                recycledCells.add(child);
            }
        }
        if (position == count) {
            // The content width is known only once the last cell is placed: e.g. content 3000 wide
            // in a 1080-wide view gives maxX 1920, and narrower content gives 0.
            maxX = Math.max(0, right - width);
            if (!dataNotified) {
                dataNotified = true;
                // right - currentX is where the content ends in view coordinates; the handle layer
                // is told this once.
                arrowLayout.setMaxRightPos(right - currentX);
            }
            // A currentX set while maxX was unknown or larger can lie past the end; it moves to
            // maxX, taking the handles along, and the cells are laid out again for it.
            if (currentX > maxX) {
                scrollToX(maxX);
                layoutCells();
                return;
            }
        }
        // Cells are placed in view coordinates, content x minus currentX, so the first may start
        // left of 0.
        int x = firstLeft - currentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cells that asked for layout after being added are measured again; others keep their
            // size from addCell.
            if (child.isLayoutRequested()) {
                measureCell(child);
            }
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private View addCell(int position, int index) {
        // The oldest recycled cell, or null when there is none, is offered to the adapter; poll
        // takes it off the list.
        View child = adapter.getView(position, recycledCells.poll(), this);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        measureCell(child);
        return child;
    }

    /**
     * A cell is as wide as its layout params say, or as its content; as high as the strip.
     */
    private void measureCell(View child) {
        // Widths of 0 or less, such as WRAP_CONTENT and MATCH_PARENT, leave the width to the
        // content.
        int width = child.getLayoutParams().width;
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
    }

    private class FrameGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
                // Idle is reported now rather than waiting for the next layout to see the finished
                // Scroller.
                reportScrollState(ScrollListener.ScrollState.SCROLL_STATE_IDLE);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current one, so dragging left gives a positive
            // value and moves the content left.
            scrollFramesBy((int) distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            flingFrames(velocityX);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Taps are matched against child bounds in view coordinates; the adapter position
                // is firstPosition plus the child's index.
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                    performTap(child, firstPosition + i);
                    break;
                }
            }
            return true;
        }
    }

    public interface ScrollListener {
        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_TOUCH_SCROLL,
            SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState newState);
    }
}
