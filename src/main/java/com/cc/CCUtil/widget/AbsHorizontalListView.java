/*
 * Both features run through the view's message queue. performTap posts a delayed
 * PressStateResetRunnable that carries a ClickRunnable, and clearScrollingCache posts a
 * DrawingCacheResetRunnable; each is given this view. Those runnables share the package and the
 * protected fields with the subclasses, and they reach the cache setters through the overrides
 * here.
 */
package com.cc.CCUtil.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Base of the horizontal lists: a tapped child shows pressed for a moment and is then clicked,
 * children draw from their caches while the list scrolls, and the list's input connection hides
 * the soft keyboard on the done action. Subclasses lay out the children and call performTap,
 * startScrollingCache and clearScrollingCache.
 */
public abstract class AbsHorizontalListView extends AdapterView<ListAdapter> {
    /**
     * Replaced on each onCreateInputConnection; the SoftInputConnection returned there wraps it.
     */
    protected InputConnection defaultInputConnection;
    /**
     * While this is true, startScrollingCache does nothing, so the cache setters run once per
     * scroll start.
     */
    protected boolean cachingStarted = false;
    /**
     * Set when the data changes under a pending click, which then must not run.
     */
    protected boolean skipClick = false;
    protected int touchMode;
    private final Runnable drawingCacheReset = new DrawingCacheResetRunnable(this);

    public AbsHorizontalListView(Context context) {
        super(context);
    }

    /**
     * Presses the child, then (after the pressed-state duration) releases it and clicks it.
     */
    protected void performTap(View child, int position) {
        // Cleared for every new tap, so a skip set during an earlier tap does not block this
        // click.
        skipClick = false;
        child.setPressed(true);
        setPressed(true);
        // The click runs only after getPressedStateDuration, so the pressed look shows before the
        // item reacts.
        postDelayed(new PressStateResetRunnable(this, child, new ClickRunnable(child, position)),
                ViewConfiguration.getPressedStateDuration());
    }

    /**
     * Called when a scroll starts.
     */
    protected void startScrollingCache() {
        if (!cachingStarted) {
            setChildrenDrawnWithCacheEnabled(true);
            setChildrenDrawingCacheEnabled(true);
            cachingStarted = true;
        }
    }

    /**
     * Called when a scroll ends; the caches are turned off once the current frame is done.
     */
    protected void clearScrollingCache() {
        // Removing first keeps at most one reset pending when several scrolls end in quick
        // succession.
        removeCallbacks(drawingCacheReset);
        post(drawingCacheReset);
    }

    /**
     * Overridden so that DrawingCacheResetRunnable, in this package, may call it.
     */
    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    /**
     * Overridden so that DrawingCacheResetRunnable, in this package, may call it.
     */
    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // false: not a full editor, so the connection keeps no editable buffer of its own.
        defaultInputConnection = new BaseInputConnection(this, false);
        // Asks the keyboard to show a Done action key.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        return new SoftInputConnection(this, defaultInputConnection, true);
    }

    class ClickRunnable implements Runnable {
        private final View child;
        private final int position;

        ClickRunnable(View child, int position) {
            this.child = child;
            this.position = position;
        }

        @Override
        public void run() {
            // The item id is read from the adapter when the click runs, not when the tap happened.
            performItemClick(child, position, getAdapter().getItemId(position));
        }
    }
}
