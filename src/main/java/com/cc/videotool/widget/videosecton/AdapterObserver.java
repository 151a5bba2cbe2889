/*
 * Passes adapter data-set notifications on to the frame bar. A change marks the data as changed
 * and not yet notified, while an invalidation resets the bar. Both clear the pressed state and
 * request a redraw and a relayout.
 */
package com.cc.videotool.widget.videosecton;

import android.database.DataSetObserver;

class AdapterObserver extends DataSetObserver {
    final VideoShowFrameBar frameBar;
    AdapterObserver(VideoShowFrameBar frameBar) {
        this.frameBar = frameBar;
    }

    @Override
    public void onChanged() {
        frameBar.dataChanged = true;
        frameBar.dataNotified = false;
        frameBar.clearPressedState();
        frameBar.invalidate();
        frameBar.requestLayout();
    }

    @Override
    public void onInvalidated() {
        frameBar.dataNotified = false;
        frameBar.clearPressedState();
        frameBar.reset();
        frameBar.invalidate();
        frameBar.requestLayout();
    }
}
