/*
 * Posted to run later, it ends a caching period on the list: it clears the started flag, stops
 * drawing children from cache, and redraws when needed.
 */
package com.cc.CCUtil.widget;

import android.view.ViewGroup;

/**
 * Turns off the children's drawing cache once caching has been started.
 */
class DrawingCacheResetRunnable implements Runnable {
    final AbsHorizontalListView listView;

    DrawingCacheResetRunnable(AbsHorizontalListView view) {
        listView = view;
    }

    @Override
    public void run() {

        if (listView.cachingStarted) {
            listView.cachingStarted = false;
            listView.setChildrenDrawnWithCacheEnabled(false);
            // The caches stay built only when the persistent-cache mask keeps scrolling caches, so
            // the next scroll can reuse them.
            if ((listView.getPersistentDrawingCache() & ViewGroup.PERSISTENT_SCROLLING_CACHE) == 0) {
                listView.setChildrenDrawingCacheEnabled(false);
            }
            if (!listView.isAlwaysDrawnWithCacheEnabled()) {
                listView.invalidate();
            }
        }
    }
}
