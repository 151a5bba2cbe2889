/*
 * Keeps two counts, one for the views that show the drawable and one for the cache entries that
 * hold it. Every change reruns checkState, which recycles the bitmap once both counts are zero or
 * less and the drawable has been shown at least once.
 */
package com.cc.CCUtil.bitmapfun.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that recycles its bitmap once it has been shown and is neither shown by a
 * view nor held by the memory cache any more.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int displayRefCount = 0;
    private int cacheRefCount = 0;
    /**
     * Stops a bitmap that was cached but never shown from being recycled when the cache drops it.
     */
    private boolean hasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** Called by RecyclingImageView when it starts (true) or stops (false) showing this drawable. */
    public synchronized void setIsDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            displayRefCount++;
            hasBeenDisplayed = true;
        } else {
            displayRefCount--;
        }
        checkState();
    }

    /** Called by ImageCache when the memory cache takes (true) or drops (false) this drawable. */
    public synchronized void setIsCached(boolean isCached) {
        if (isCached) {
            cacheRefCount++;
        } else {
            cacheRefCount--;
        }
        checkState();
    }

    private void checkState() {
        Bitmap bitmap = getBitmap();
        // A recycled bitmap can't be drawn again; the isRecycled check prevents a second recycle.
        if (cacheRefCount <= 0 && displayRefCount <= 0 && hasBeenDisplayed && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
