/*
 * Draws the selected section of a frame strip and animates a playback cursor across it. The range
 * between startX and endX gets a white border, and the areas outside it are dimmed. startPlay
 * launches a PlayRunnable thread that requests a redraw about every 33 ms. onDraw works out the
 * cursor position from elapsed wall-clock time, so the redraw rate does not change the cursor's
 * speed. Changing either bound stops playback. The callback supplies the scale and the border
 * width, and it is told when the cursor reaches the end.
 */
package com.cc.videotool.widget.videosecton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

class PlayProgressView extends View {

    final static int FRAME_DELAY_MS = 33;
    private final static String MASK_COLOR = "#99000000";
    private PlayCallback callback;
    private int viewWidth, viewHeight;
    private int startX, endX;
    /**
     * Volatile because the play thread reads this to decide when to stop, while the UI thread
     * writes it.
     */
    volatile PlayState playState = PlayState.STOP;
    private int playX = 0;
    private long startTime = 0;
    private long startOffset = 0;
    private float pixelsPerMs = 0;
    private Thread playThread = null;
    private Runnable playRunnable = new PlayRunnable(this);
    public PlayProgressView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // The callback must be set before the first size change. pixelsPerMs is read only here, so
        // a later change of scale is not seen until the size changes again.
        pixelsPerMs = callback.getPixelsPerMs();
        Log.d("cpy", "onSizeChanged:"+pixelsPerMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(callback.getBorderWidth());

        Rect dstRect = new Rect(startX, 0, endX, viewHeight);
        canvas.drawRect(dstRect, paint);

        Paint maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor(MASK_COLOR));
        maskPaint.setStyle(Paint.Style.FILL);
        Rect r0 = new Rect(0, 0, startX, viewHeight);
        Rect r1 = new Rect(endX, 0, viewWidth, viewHeight);

        canvas.drawRect(r0, maskPaint);
        canvas.drawRect(r1, maskPaint);

        if(playState != PlayState.STOP) {
            if(playState == PlayState.RUNNING) {
                long curTime = System.currentTimeMillis();
                long playTime = curTime - startTime;
                // Example: 500 ms elapsed at 0.1 px/ms from an offset of 40 puts the cursor at 90.
                float cursorX = playTime * pixelsPerMs + startOffset;
                playX = (int)cursorX;
                // The cursor is drawn two border widths wide, so the end is reached that far
                // before endX. With endX 300 and a border of 4, playback finishes at 292 and the
                // cursor returns to startX.
                if (playX >= endX - 2 * callback.getBorderWidth()) {
                    playX = startX;
                    playState = PlayState.STOP;
                    callback.onPlayFinished();
                }
            }
            // A cursor sitting at startX is not drawn, which hides it after a finish.
            if(playX != startX) {
                Paint cursorPaint = new Paint();
                cursorPaint.setColor(Color.WHITE);
                Rect r = new Rect(playX, 0, (int) (playX + 2 * callback.getBorderWidth()), viewHeight);
                canvas.drawRect(r, cursorPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setStartX(int startX) {
        this.startX = startX;
        stopPlay();
    }

    public void setEndX(int endX) {
        this.endX = endX;
        stopPlay();
    }

    public void startPlay() {
        if(playState == PlayState.RUNNING)
            return;
        if(playThread != null) {
            playThread = null;
        }
        // Resuming after a pause continues from playX, while a cursor at or past endX restarts
        // from startX.
        if(playX >= endX)
            playX = startX;
        startOffset = playX;
        startTime = System.currentTimeMillis();
        playThread = new Thread(playRunnable);
        playState = PlayState.RUNNING;
        playThread.start();

    }

    public void pausePlay() {
        playState = PlayState.PAUSE;
        joinThread();
        this.invalidate();
    }

    /**
     * Blocks the caller until the play loop notices the new state, which takes at most about one
     * frame delay.
     */
    private void joinThread() {
        if(playThread != null) {
            try {
                playThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                playThread = null;
            }
        }
    }

    /**
     * The cursor is reset only after the play thread has exited.
     */
    public void stopPlay() {
        playState = PlayState.STOP;
        joinThread();
        playX = startX;
        this.invalidate();
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    enum PlayState {
        RUNNING, PAUSE, STOP
    }

    protected interface PlayCallback {
        float getBorderWidth();
        float getPixelsPerMs();
        void onPlayFinished();
    }
}
