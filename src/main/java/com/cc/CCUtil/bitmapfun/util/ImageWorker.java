/*
 * Images go into views in two ways. loadImage checks the memory cache on the UI thread and, on a
 * miss, puts an AsyncDrawable into the view that shows the loading bitmap and weakly links the
 * view to its BitmapWorkerTask. The task waits while work is paused, then reads the disk cache or
 * calls processBitmap and stores the result in both caches. Back on the UI thread it sets the
 * result only if the view still points at that same task. addImageCache must be called before
 * loadImage or closeCache, since imageCache starts out null.
 */
package com.cc.CCUtil.bitmapfun.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads images into ImageViews off the UI thread, through the memory and disk ImageCache.
 * Subclasses make the bitmap for a path in processBitmap.
 */
public abstract class ImageWorker {
    private static final int FADE_IN_TIME = 200;

    /**
     * Null until addImageCache; loadImage, the tasks and closeCache all use it.
     */
    private ImageCache imageCache;
    private Bitmap loadingBitmap;
    private boolean fadeInBitmap = true;
    /**
     * Volatile because the UI thread writes it in setActive while worker threads read it in
     * doInBackground.
     */
    private volatile boolean exitTasksEarly = false;
    /**
     * Guarded by pauseWorkLock; tasks wait on that lock while this is true.
     */
    private boolean pauseWork = false;
    private final Object pauseWorkLock = new Object();

    private final Resources resources;

    protected ImageWorker(Context context) {
        resources = context.getResources();
    }

    public interface ImageLoadListener {
        /** drawable is null when no image could be made for the view. */
        void onImageLoaded(ImageView imageView, BitmapDrawable drawable);
    }

    /** Makes the bitmap for path; runs on a worker thread. */
    protected abstract Bitmap processBitmap(String path);

    /**
     * Shows the image of path in imageView: at once from the memory cache, else the loading
     * image while a task reads the disk cache or makes the bitmap.
     */
    public void loadImage(String path, ImageView imageView, ImageLoadListener listener) {
        // A memory hit is shown at once, with no fade and no task.
        BitmapDrawable value = imageCache.getBitmapFromMemCache(path);
        if (value != null) {
            imageView.setImageDrawable(value);
            if (listener != null) {
                listener.onImageLoaded(imageView, value);
            }
        } else if (cancelPotentialWork(path, imageView)) {
            // Reached only when the view has no task for this path; a task for another path was
            // cancelled first.
            BitmapWorkerTask task = new BitmapWorkerTask(path, imageView, listener);
            // The view's drawable now carries the task, which is how getBitmapWorkerTask finds it
            // later and how onPostExecute tells whether the view was reused.
            imageView.setImageDrawable(new AsyncDrawable(resources, loadingBitmap, task));
            // The thread pool lets several images load side by side instead of one after another
            // on AsyncTask's serial default.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** null: no loading image. */
    public void setLoadingImage(Integer resId) {
        // Decoded once here and shared by every AsyncDrawable made after this call.
        loadingBitmap = resId == null ? null : BitmapFactory.decodeResource(resources, resId);
    }

    public void setImageFadeIn(boolean fadeIn) {
        fadeInBitmap = fadeIn;
    }

    /** The fragment manager is not needed: the cache lives as long as this worker. */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        imageCache = new ImageCache(cacheParams);
    }

    /** While paused (e.g. during a fling) tasks wait before they make their bitmaps. */
    public void setPauseWork(boolean pause) {
        synchronized (pauseWorkLock) {
            pauseWork = pause;
            if (!pause) {
                // Wakes every task waiting in doInBackground, so each rechecks pauseWork and
                // isCancelled.
                pauseWorkLock.notifyAll();
            }
        }
    }

    /** An inactive worker lets waiting tasks go and drops their results. */
    public void setActive(boolean active) {
        exitTasksEarly = !active;
        // Also unpauses, so waiting tasks get out and, with exitTasksEarly set, end without doing
        // the work.
        setPauseWork(false);
    }

    /** Each bitmap goes to disk when it is made, so nothing waits to be written here. */
    public void flushCache() {
    }

    public void closeCache() {
        imageCache.close();
    }

    /** False when the view already waits for path; otherwise cancels its other task. */
    private static boolean cancelPotentialWork(String path, ImageView imageView) {
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            // The same path is already loading: that task is kept rather than starting a second
            // one.
            if (path.equals(task.path)) {
                return false;
            }
            // cancel(true) interrupts the task's thread, which wakes it from pauseWorkLock.wait,
            // and onPostExecute then does not run for it.
            task.cancel(true);
        }
        return true;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Null when the view shows anything else, or when the task has been collected, since only
        // a weak reference is held.
        return drawable instanceof AsyncDrawable ? ((AsyncDrawable) drawable).taskRef.get() : null;
    }

    private void setImageDrawable(ImageView imageView, Drawable drawable) {
        if (fadeInBitmap) {
            // Fades from transparent to the image over FADE_IN_TIME milliseconds.
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), drawable});
            imageView.setImageDrawable(transition);
            transition.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /** The loading image, tied to the task that loads the view's image. */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak, so the drawable that the view holds does not keep a finished task alive.
         */
        final WeakReference<BitmapWorkerTask> taskRef;

        AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<BitmapWorkerTask>(task);
        }
    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
        final String path;
        /**
         * Weak, so a pending task does not keep the view, and the activity behind it, from being
         * collected.
         */
        private final WeakReference<ImageView> imageViewRef;
        private final ImageLoadListener listener;

        BitmapWorkerTask(String path, ImageView imageView, ImageLoadListener listener) {
            this.path = path;
            imageViewRef = new WeakReference<ImageView>(imageView);
            this.listener = listener;
        }

        @Override
        protected BitmapDrawable doInBackground(Void... params) {
            synchronized (pauseWorkLock) {
                // Rechecks after every wake, so a pause that is set again before the task runs
                // keeps it waiting; a cancel ends the wait.
                while (pauseWork && !isCancelled()) {
                    try {
                        pauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        // cancelled: the loop ends
                    }
                }
            }
            Bitmap bitmap = null;
            // A task cancelled or let go while paused skips both the disk read and processBitmap,
            // and returns null.
            if (!isCancelled() && !exitTasksEarly) {
                // Disk first: a stored file is decoded without calling processBitmap, which in
                // NetImageFetcher would mean a download.
                bitmap = imageCache.getBitmapFromDiskCache(path);
                if (bitmap == null) {
                    bitmap = processBitmap(path);
                }
            }
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new RecyclingBitmapDrawable(resources, bitmap);
            // Stored on the worker thread even if the view has moved on, so the next request for
            // path hits the memory cache.
            imageCache.addBitmapToCache(path, drawable);
            return drawable;
        }

        @Override
        protected void onPostExecute(BitmapDrawable value) {
            ImageView imageView = imageViewRef.get();
            // The result is dropped when the view is gone, now waits for another task, or the
            // worker is inactive; the listener is not called then either.
            if (imageView == null || getBitmapWorkerTask(imageView) != this || exitTasksEarly) {
                return;
            }
            // A null result leaves the loading image in place, but the listener is still told,
            // with null.
            if (value != null) {
                setImageDrawable(imageView, value);
            }
            if (listener != null) {
                listener.onImageLoaded(imageView, value);
            }
        }
    }
}
