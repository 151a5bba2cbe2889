/*
 * Stacks a VideoArrowLayout of handles in the top half over a scrolling strip of video frames in
 * the bottom half, and links the two by mapping pixels to milliseconds. setVideoLen picks the
 * milliseconds per cell (unitTime) and the cell count, resets the handles and refreshes the
 * adapter, whose cells ask the SectionBarListener for thumbnails. As the handles' listener, this
 * class turns a handle centre plus the strip's scroll offset into a time and forwards scrolls,
 * flings and press changes. ThumbnailLoadTask loads bitmaps in the background, waiting on
 * pauseLock while paused and skipping work while exitTasksEarly is set.
 */
package com.cc.videotool.widget.videosecton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cc.CCUtil.bitmapfun.util.AsyncTask;
import com.cc.CCUtil.log.LogUtil;
import com.cc.videotool.R;

import java.lang.ref.WeakReference;

/**
 * 长按帧展示bar
 */

public class VideoSectionBar extends ViewGroup implements VideoArrowLayout.ArrowLayoutListener {
    private static final String TAG = "VideoSectionBar";

    /**
     * Number of strip cells, which the adapter reports as its count.
     */
    private int frameCount = 0;
    private FrameAdapter adapter;
    /**
     * Read by background tasks and written under pauseLock; pauseWork makes loads wait and
     * exitTasksEarly makes them produce nothing.
     */
    private boolean pauseWork = false;
    private boolean exitTasksEarly = false;
    private final Object pauseLock = new Object();
    private int width;
    private int height;
    private VideoShowFrameBar frameBar;
    //滑动指针控件
    private VideoArrowLayout arrowLayout;
    private Drawable arrowDrawable;
    private int arrowWidth;
    SectionBarListener listener = null;
    /**
     * Milliseconds per cell, with frameWidth pixels per cell, so time = pixels * unitTime /
     * frameWidth.
     */
    private int unitTime;
    /**
     * Milliseconds covered by the last cell; it equals unitTime when the length divides evenly.
     */
    private int lastFrameTime = 0;
    private float frameWidth = 0;
    private int durationMs;

    public VideoSectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoSectionBar(Context context) {
        super(context);
        init();
    }

    /**
     * The strip gets the arrow layout reference, and this object becomes the handles' listener
     * last, after both children exist.
     */
    private void init() {
        arrowDrawable = getResources().getDrawable(R.drawable.bg_arrow_down_index);
        arrowWidth = arrowDrawable.getIntrinsicWidth();
        frameWidth = getResources().getDimension(R.dimen.video_frame_width);
        frameBar = new VideoShowFrameBar(getContext());
        frameBar.setBackgroundColor(getResources().getColor(R.color.grey_dark));
        arrowLayout = new VideoArrowLayout(getContext());
        arrowLayout.setBackgroundColor(getResources().getColor(R.color.red_light));
        addView(frameBar);
        addView(arrowLayout);
        adapter = new FrameAdapter();
        frameBar.setAdapter(adapter);
        frameBar.setArrowLayout(arrowLayout);
        frameBar.setOnScrollStateChangedListener(new ScrollForwarder(this));
        arrowLayout.setArrowLayoutListener(this);
    }



    public void setSectionBarListener(SectionBarListener listener) {
        this.listener = listener;
    }

    /**
     * 45000 ms gives unitTime 2000 and remainder 1000, so 23 cells with a last cell of 1000 ms;
     * 120000 ms gives 12 cells of 10000 ms. Both branches from one minute up use 10 s, and
     * non-positive lengths are ignored.
     */
    public void setVideoLen(long time) {
        if (time <= 0) {
            return;
        }
        durationMs = (int) time;
        //1. 获取总时间
        if (time < 1 * 60 * 1000) {
            unitTime = 2000;
        } else if (time < 10 * 60 * 1000) {
            unitTime = 10 * 1000;
        } else {
            unitTime = 10 * 1000;
        }
        if (time % unitTime == 0) {
            frameCount = (int) (time / unitTime);
            lastFrameTime = unitTime;
        } else {
            frameCount = (int) (time / unitTime) + 1;
            lastFrameTime = (int) (time % unitTime);
        }
        LogUtil.log("jdoe", "mCountFrame:"+frameCount+" unitTime:"+unitTime+" mLastFrameTime:"+lastFrameTime);
        // reset runs before updateMinSpace, which then measures one second with the new unitTime.
        if (arrowLayout != null) {
            arrowLayout.reset();
            arrowLayout.updateMinSpace();
        }
        notifyDataChanged();

    }

    public void notifyDataChanged() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the thumbnail at timeAt into imageView off the main thread; a load still pending for
     * the same view (a reused cell, a moved handle) is cancelled.
     */
    public void loadThumbnail(ImageView imageView, int timeAt, boolean fadeIn) {
        // The view's tag holds its latest task, so a new request cancels the older one and the
        // last request wins.
        Object pending = imageView.getTag();
        if (pending instanceof ThumbnailLoadTask) {
            ((ThumbnailLoadTask) pending).cancel(true);
        }
        ThumbnailLoadTask task = new ThumbnailLoadTask(imageView, fadeIn);
        imageView.setTag(task);
        task.execute(timeAt);
    }

    /**
     * While set, loads wait before fetching their frame.
     */
    public void setPauseWork(boolean pauseWork) {
        // Clearing the flag wakes every task waiting in doInBackground.
        synchronized (pauseLock) {
            this.pauseWork = pauseWork;
            if (!this.pauseWork) {
                pauseLock.notifyAll();
            }
        }
    }

    /**
     * While set, loads fetch and show nothing.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        // Also unpauses, so waiting tasks wake, see the flag and skip fetching.
        synchronized (pauseLock) {
            this.exitTasksEarly = exitTasksEarly;
        }
        setPauseWork(false);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The arrow layout is re-laid only when bounds change; the strip is re-laid on every pass.
        if (changed) {
            arrowLayout.layout(0, 0, width, height / 2);
        }
        frameBar.layout(0, height / 2, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int desiredWidth = getSuggestedMinimumWidth();
        int desiredHeight = getSuggestedMinimumHeight();

        int widthSize = getDefaultSize(desiredWidth, widthMeasureSpec);
        int heightSize = getDefaultSize(desiredHeight, heightMeasureSpec);
        // Both children get exactly half the height and the parent's width spec unchanged.
        int halfHeightSpec = MeasureSpec.makeMeasureSpec(heightSize / 2, MeasureSpec.EXACTLY);

        arrowLayout.measure(widthMeasureSpec, halfHeightSpec);
        frameBar.measure(widthMeasureSpec, halfHeightSpec);
        width = widthSize;
        height = heightSize;
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onScrollBy(int pixels) {
        frameBar.scrollFramesBy(pixels);
    }

    @Override
    public int getMinSpace(int seconds) {
        int res = 0;
        if (seconds > 0 && unitTime > 0) {
            res = (int) (frameWidth * seconds * 1000.0f / unitTime);
            LogUtil.log(TAG, "getLimitSpace:" + res);
        } else {
            res = (int) frameWidth;
        }
        return res;
    }


    public int getHandlerLeftStart() {
        return getTimeAtPos(arrowLayout.getHandlerLeftPosition());
    }

    public int getHandlerRightEnd() {
        return getTimeAtPos(arrowLayout.getHandlerRightPosition());
    }

    /**
     * A negative span is reported as 10.
     */
    public int getChooseTimeSection() {
        int res = getHandlerRightEnd() - getHandlerLeftStart();
        if (res < 0) {
            res = 10;
        }
        return res;
    }

    @Override
    public int getTimeAtPos(int handlerPosition) {
        int timeAt = 0;
        int loc = frameBar.getCurrentX() + handlerPosition - arrowWidth / 2;
        LogUtil.log("jdoe", "getTimeAtPos" + loc + ": mFrameBar.getCurrentX():" + frameBar.getCurrentX() + " pos:" + handlerPosition);
        if (frameWidth != 0) {
            timeAt = (int) (loc * unitTime / frameWidth);
            LogUtil.log("jdoe", " getTimeAtPos:" + timeAt);
        }
        return timeAt;
    }

    @Override
    public void onThumbNeeded(int timeAt,ImageView ivShow) {
        if (listener != null) {
            listener.onThumbRequested(ivShow, timeAt, false);
        }
    }

    @Override
    public void onPressChanged(boolean isPressed) {
        if (listener != null) {
            listener.onDragState(isPressed);
        }
    }

    @Override
    public void onHandlesReleased() {
        if (listener != null) {
            listener.onTouchEnd();
        }
    }
    @Override
    public void onFling(float velocity) {
        frameBar.flingFrames(velocity);
    }


    /**
     * Items and ids are unused; cells are built from position alone.
     */
    private class FrameAdapter extends BaseAdapter {

        int arrowWidth = 0;

        public FrameAdapter() {
            super();
            arrowWidth = getResources().getDrawable(R.drawable.bg_arrow_down_index).getIntrinsicWidth();
        }

        @Override
        public int getCount() {
            return frameCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //获取播放进度Item
            Log.d("HorizontalListView", "listAdpter getView: " + convertView + " position:" + position);
            // A holder in the cell's tag avoids repeated findViewById on reused views.
            ThumbHolder holder = null;
            if (convertView == null) {
                holder = new ThumbHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_adapter_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.img_item);
                convertView.setTag(holder);
            } else {
                holder = (ThumbHolder) convertView.getTag();
            }


            // Padding and layout params are set on every branch because converted views are reused
            // and would keep a previous cell's values. A lone cell is sized and padded as the last too.
            if(position==0){
                Log.d("HorizontalListView","position:"+position);
                // With frameWidth 100, lastFrameTime 1000, unitTime 2000 and arrowWidth 40, a lone
                // cell is 50+40 = 90 px wide, padded 20 on each side.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(frameCount==1 ? (int) (frameWidth * lastFrameTime / unitTime) + arrowWidth : ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setPadding(arrowWidth/2,0,frameCount==1 ? arrowWidth/2 : 0,0);
                convertView.setLayoutParams(layoutParams);
            }else if(position==frameCount-1){
                Log.d("HorizontalListView","position:"+position+" mCountFrame:"+frameCount);
                // The last cell's width is proportional to its partial time plus right padding,
                // e.g. 50+20 = 70 px, so the strip ends where the video ends.
                int lastWidth = (int) (frameWidth * lastFrameTime / unitTime) + arrowWidth/2;
                Log.d("HorizontalListView","width: "+lastWidth);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(lastWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setPadding(0,0,arrowWidth/2,0);
                convertView.setLayoutParams(layoutParams);
            }else{
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setPadding(0,0,0,0);
                convertView.setLayoutParams(layoutParams);
            }

            //获取当前Item播放进度所对应的缩略图
            if (listener != null) {
                // Each cell shows the frame at its start time.
                listener.onThumbRequested(holder.imageView, getTimeAtPosition(position), true);
            }


            return convertView;
        }
    }

    /**
     * Cell i starts at i*unitTime ms, e.g. cell 3 at 6000 ms with 2 s cells.
     */
    private int getTimeAtPosition(int position) {
        int time = position * unitTime;
        LogUtil.log("jdoe", "getHListPositionAtVideoTime: position:" + position + " time:" + time);
        return time;
    }

    private class ThumbHolder {
        ImageView imageView;
    }

    /**
     * A weak reference lets a discarded view be collected while its load is still running.
     */
    private class ThumbnailLoadTask extends AsyncTask<Integer, Void, BitmapDrawable> {
        private static final int FADE_DURATION = 200;
        private final WeakReference<ImageView> imageViewRef;
        private boolean fadeIn = true;

        public ThumbnailLoadTask(ImageView imageView) {
            imageViewRef = new WeakReference<ImageView>(imageView);
        }

        public ThumbnailLoadTask(ImageView imageView, boolean fadeIn) {
            imageViewRef = new WeakReference<ImageView>(imageView);
            this.fadeIn = fadeIn;
        }

        @Override
        protected BitmapDrawable doInBackground(Integer... params) {
            Bitmap bitmap = null;
            BitmapDrawable bitmapDrawable = null;
            Integer timeAt = params[0];
            LogUtil.log(TAG, "timeAt:" + timeAt + " mPauseWork:" + pauseWork);
            // The flag is rechecked after each wake, and a cancelled task stops waiting.
            synchronized (pauseLock) {
                while (pauseWork && !isCancelled()) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtil.log(TAG, " mExitTasksEarly:" + exitTasksEarly);
            // getThumbnail runs on the background thread.
            if (!exitTasksEarly) {
                bitmap = listener.getThumbnail(timeAt);
            }
            if (bitmap != null) {
                bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            }
            return bitmapDrawable;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(BitmapDrawable value) {

            // Rechecked on the main thread because the flag may have been set during the load.
            if (exitTasksEarly) {
                value = null;
            }

            if (value != null && imageViewRef != null) {
                final ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    setImageWithFade(imageView, value);
                }
            }
        }

        private void setImageWithFade(ImageView imageView, Drawable value) {
            // Fades from transparent to the frame over 200 ms.
            if (fadeIn) {
                final ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
                TransitionDrawable transitionDrawable =
                        new TransitionDrawable(new Drawable[]{colorDrawable, value});
                imageView.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(FADE_DURATION);
            } else {
                imageView.setImageDrawable(value);
            }
        }
    }

    /**
     * getThumbnail is called from a background thread; the other methods are called on the main
     * thread.
     */
    public interface SectionBarListener {

        Bitmap getThumbnail(int timeAt);
        void onThumbRequested(ImageView view,int timeAt,boolean forList);
        void onTouchEnd();

        void onDragState(boolean isPress);

        void onScrollStarted();

        void onScrollStopped();
    }

}
