/*
 * Draws two draggable handle arrows over a strip and turns touches on them into selection changes,
 * scroll steps and flings for an ArrowLayoutListener. On ACTION_DOWN, hitTest fixes which handle
 * (or the span between them) the gesture controls, and single-finger moves then drag that handle
 * within limits set by minSpace and maxRightPosition. A second finger instead yields clamped
 * horizontal deltas that go to onScrollBy, and its release velocity goes to onFling. The listener
 * calls back into scrollBy to keep the handles on their frames while the strip scrolls. Each time
 * a handle is re-laid, its position becomes a time through getTimeAtPos, and new thumbnails are
 * requested once that time has moved far enough.
 */
package com.cc.videotool.widget.videosecton;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.cc.CCUtil.log.LogUtil;
import com.cc.videotool.GifTransformActivity;
import com.cc.videotool.R;

public class VideoArrowLayout extends ViewGroup {
    /**
     * Compared with an X velocity in pixels per second (computeCurrentVelocity(1000)); a
     * two-finger release slower than 600 px/s produces no fling.
     */
    private static final int MIN_FLING_VELOCITY = 600;
    /**
     * In the time units returned by getTimeAtPos; a handle asks for new thumbnails only when its
     * time differs by more than 100 from the last request, so small drags don't start a load on
     * every move.
     */
    private final int frameThreshold=100;
    /**
     * Intrinsic width of the arrow drawable; each handle is this wide and its centre is kept at
     * least half of it inside each edge.
     */
    private int arrowWidth;
    private ThumbArrowView leftHandle;
    private ThumbArrowView rightHandle;
    /**
     * Handle centres in this view's x coordinates, not left edges; scrolling can push these raw
     * values outside the view even while the drawn handle stays clamped.
     */
    private int handlerLeftPosition;
    private int handlerRightPosition;
    private int viewWidth;
    private int viewHeight;
    private Scroller scroller;
    /**
     * Sentinel that makes the first thumb update after reset differ by more than frameThreshold
     * from any time above -1900, so both images are loaded at once.
     */
    private static final int INVALID_TIME = -2000;
    private int lastLeftTime = INVALID_TIME;
    private int lastRightTime = INVALID_TIME;
    /**
     * Minimum pixel gap kept between the two centres; stays 0 until updateMinSpace asks the
     * listener.
     */
    private int minSpace = 0;

    /**
     * Rightmost x the right handle's edge may reach; 0 means unset and is replaced by the view
     * width in onSizeChanged.
     */
    private int maxRightPosition = 0;
    private ArrowLayoutListener listener;
    /**
     * Set when setMaxRightPos runs before the view has a width, so the limit is applied again once
     * the size is known.
     */
    private boolean pendingMaxRight = false;
    /**
     * Chosen at ACTION_DOWN; it decides which handle follows single-finger moves and which handle
     * scrollBy shifts while the strip scrolls.
     */
    private enum TouchState {
        NONE,
        LEFT,
        RIGHT,
        MIDDLE
    }
    private TouchState touchState = TouchState.NONE;

    /**
     * Exists only between a second finger going down and a finger lifting; null otherwise.
     */
    private VelocityTracker velocityTracker = null;
    public VideoArrowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoArrowLayout(Context context) {
        super(context);
        init();
    }

    public VideoArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each handle is forced to exactly arrowWidth and gets the parent's height spec unchanged;
        // viewWidth and viewHeight cached here drive all the clamping below.
        int desiredWidth = getSuggestedMinimumWidth();
        int desiredHeight = getSuggestedMinimumHeight();
        int widthSize = getDefaultSize(desiredWidth, widthMeasureSpec);
        int heightSize = getDefaultSize(desiredHeight, heightMeasureSpec);

        int handleWidthSpec = MeasureSpec.makeMeasureSpec(arrowWidth, MeasureSpec.EXACTLY);
        leftHandle.measure(handleWidthSpec, heightMeasureSpec);
        rightHandle.measure(handleWidthSpec, heightMeasureSpec);

        viewWidth = widthSize;
        viewHeight = heightSize;
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Handles are re-laid only when the bounds change, so positions set by touches survive
        // ordinary layout passes.
        if (changed) {
            layoutHandles();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Applies a limit that arrived before sizing; otherwise an unset limit defaults to the
        // full width.
        if (pendingMaxRight) {
            pendingMaxRight = false;
            setMaxRightPos(maxRightPosition);
        } else {
            if (maxRightPosition == 0) {
                maxRightPosition = viewWidth;
            }
        }
    }

    /**
     * Clears the last times so the next update reloads both thumbnails, lifts the right limit back
     * to the full width and puts both handles at the ends.
     */
    public void reset() {
        lastLeftTime = INVALID_TIME;
        lastRightTime = INVALID_TIME;
        maxRightPosition = viewWidth;
        layoutHandles();
    }

    /**
     * 初始化两个滑动指针位置
     */
    private void layoutHandles() {
        // With arrowWidth 40 and viewWidth 1000 the centres go to 20 and 980, keeping each handle
        // fully inside the view; a smaller right limit, 800, puts the right one at 780.
        handlerLeftPosition = arrowWidth / 2;
        handlerRightPosition = Math.min(viewWidth, maxRightPosition) - arrowWidth / 2;
        layoutLeftHandle();
        layoutRightHandle();
    }

    /**
     * 初始化左移动指针位置
     */
    private void layoutLeftHandle() {
        // Only the drawn centre is clamped; handlerLeftPosition keeps its raw value, which
        // getTimeAtPos later reads. The arrow points left when the handle is pushed past the
        // start, right when pushed past the end, and down otherwise.
        int leftCenter = handlerLeftPosition;
        if (leftCenter < arrowWidth / 2) {
            leftCenter = arrowWidth / 2;
            leftHandle.showLeftArrow();
        } else if (leftCenter > (viewWidth - arrowWidth / 2)) {
            leftCenter = viewWidth - arrowWidth / 2;
            leftHandle.showRightArrow();
        } else {
            leftHandle.showDownArrow();
        }
        // The handle spans the full height, with its arrowWidth-wide box centred on leftCenter.
        leftHandle.layout(leftCenter - arrowWidth / 2, 0, leftCenter + arrowWidth / 2, viewHeight);
        updateLeftThumb();
    }
    /**
     * 初始化右移动指针位置
     */
    private void layoutRightHandle() {
        // Same clamping and arrow choice as the left handle, applied to the right centre.
        int rightCenter = handlerRightPosition;
        if (rightCenter < arrowWidth / 2) {
            rightCenter = arrowWidth / 2;
            rightHandle.showLeftArrow();
        } else if (rightCenter > (viewWidth - arrowWidth / 2)) {
            rightCenter = viewWidth - arrowWidth / 2;
            rightHandle.showRightArrow();
        } else {
            rightHandle.showDownArrow();
        }
        rightHandle.layout(rightCenter - arrowWidth / 2, 0, rightCenter + arrowWidth / 2, viewHeight);
        updateRightThumb();
    }


    /**
     * The popup refreshes on every call, but thumbnails load only past the threshold: if the last
     * time is 2000, 2080 (diff 80) loads nothing, while 2150 loads and becomes the new last time.
     */
    private void updateLeftThumb() {
        // update left frame
        if (listener != null) {
            int lTimeAt = listener.getTimeAtPos(handlerLeftPosition);
            leftHandle.refreshPopup();
            if (Math.abs(lTimeAt - lastLeftTime) > frameThreshold) {
                lastLeftTime = lTimeAt;
                listener.onThumbNeeded(lTimeAt, leftHandle.getThumbImage());
                // The popup image is requested only when the handle has one.
                if(leftHandle.getPopImg()!=null){
                    listener.onThumbNeeded(lTimeAt, leftHandle.getPopImg());
                }
            }
        }
    }

    /**
     * Mirrors updateLeftThumb for the right handle, with its own last-time memory.
     */
    private void updateRightThumb() {
        // update right frame
        if (listener != null) {
            int rTimeAt = listener.getTimeAtPos(handlerRightPosition);
            Log.d("jdoe", "mRightPos:" + handlerRightPosition + " lTimAt:" + rTimeAt + " mLastRightPosAtTime:" + lastRightTime + " diff:" + Math.abs(rTimeAt - lastRightTime));
            rightHandle.refreshPopup();
            if (Math.abs(rTimeAt - lastRightTime) > frameThreshold) {
                lastRightTime = rTimeAt;
                listener.onThumbNeeded(rTimeAt, rightHandle.getThumbImage());
                if(rightHandle.getPopImg()!=null){
                    listener.onThumbNeeded(rTimeAt, rightHandle.getPopImg());
                }
            }
        }

    }
    /**
     * The arrow width comes from the same drawable VideoSectionBar uses for its offsets, so both
     * agree on half-width padding; the left handle is added before the right.
     */
    private void init(){
        arrowWidth = getContext().getResources().getDrawable(R.drawable.bg_arrow_down_index).getIntrinsicWidth();
        LogUtil.log("jdoe", " mArrowWidth:" + arrowWidth);
        scroller = new Scroller(getContext());
        leftHandle = new ThumbArrowView(getContext());
        rightHandle = new ThumbArrowView(getContext());
        addView(leftHandle);
        addView(rightHandle);
        scroller = new Scroller(getContext());
    }

    /**
     * Tracks the second finger by id, since indices shift when other fingers lift; lastTouchX
     * holds that finger's previous x.
     */
    int secondPointerIndex = -1;
    int secondPointerId = -1;
    float lastTouchX = -1;
    String logTag = "pointer";

    /**
     * Builds a single-pointer copy at the second finger's coordinates for the VelocityTracker.
     * Returns null when the event does not hold the second finger.
     */
    private MotionEvent obtainSecondaryEvent(MotionEvent motionEvent) {
        // Looked up by id each time, because the index of the tracked finger can change between
        // events.
        int index = motionEvent == null ? -1 : motionEvent.findPointerIndex(secondPointerId);
        if (index < 0) {
            return null;
        }
        // Copies the times, action and the second finger's x and y into a one-pointer event.
        return MotionEvent.obtain(motionEvent.getDownTime(), motionEvent
                .getEventTime(), motionEvent.getAction(), motionEvent.getX(index), motionEvent
                .getY(index), motionEvent.getMetaState());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed (returns true), so this view receives the whole gesture once it
        // is down.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The hit zone at first touch fixes touchState for the rest of the gesture.
                touchState = hitTest(event.getX());
                switch (touchState) {
                    case LEFT: {
                        leftHandle.setPressed(true);
                        break;
                    }
                    case RIGHT: {
                        rightHandle.setPressed(true);

                        break;
                    }
                    case MIDDLE: {
                        leftHandle.setPressed(true);
                        rightHandle.setPressed(true);
                        break;
                    }
                    case NONE:
                        break;
                    default:
                        break;
                }
                // The listener is told of the press on every down, even when no handle was hit.
                if (listener != null) {
                    listener.onPressChanged(true);
                }
                if (getContext() instanceof GifTransformActivity) {
                    ((GifTransformActivity)getContext()).showSlideTip();
                }
                LogUtil.log(logTag, " ACTION_DOWN:");
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerNum = event.getPointerCount();
                LogUtil.log(logTag, " ACTION_MOVE: pointerNum " + pointerNum + " secPointerId:" + secondPointerId);
                // With exactly two fingers, and the tracked one present, a move scrolls the strip
                // instead of dragging a handle; the break skips the drag switch below.
                if (pointerNum == 2) {//双指滑动操作
                    if (event.findPointerIndex(secondPointerId) >= 0) {
                        try {
                            MotionEvent secondaryEvent = obtainSecondaryEvent(event);
                            if (velocityTracker != null && secondaryEvent != null) {
                                velocityTracker.addMovement(secondaryEvent);
                            }
                            // 计算手指移动时的水平方向位移
                            float currentX = event.getX(event.findPointerIndex(secondPointerId));
                            // Positive when the finger moves left: lastTouchX 300 and currentX 280
                            // give deltaX 20.
                            float deltaX = lastTouchX - currentX;
                            LogUtil.log(logTag, " ACTION_MOVE: deltaX " + deltaX + " mScroller.getCurrX():" + (scroller.getCurrX()) + " geScrollX():" + getScrollX());
                            lastTouchX = currentX;
                            Log.d("rroe", "deltaX:" + deltaX);
                            // The delta is limited by clampDelta for the held handle, truncated to
                            // int and passed to the listener, which scrolls the frames and may
                            // call back into scrollBy.
                            listener.onScrollBy((int) clampDelta(deltaX));
                            if (getContext() instanceof GifTransformActivity) {
                                ((GifTransformActivity)getContext()).dismissSlideTip();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // With one finger, the held handle follows the raw x, bounded by leftPositionFromX
                // or rightPositionFromX.
                switch (touchState) {
                    case LEFT:
                        handlerLeftPosition = leftPositionFromX(event.getX());
                        layoutLeftHandle();
                        Log.d("jdoe", "mHandlerLeftPosition" + handlerLeftPosition);
                        break;
                    case RIGHT:
                        handlerRightPosition = rightPositionFromX(event.getX());
                        layoutRightHandle();
                        Log.d("jdoe", "mHandlerRightPosition" + handlerRightPosition);
                        break;
                    case MIDDLE:
                        break;
                    case NONE:
                        break;
                    default:
                        break;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                // On release the pressed states are cleared, and the listener hears the press end
                // before the handles are released.
                touchState = TouchState.NONE;
                leftHandle.setPressed(false);
                rightHandle.setPressed(false);
                if (listener != null) {
                    listener.onPressChanged(false);
                }
                if (listener != null) {
                    listener.onHandlesReleased();
                }
                if (getContext() instanceof GifTransformActivity) {
                    ((GifTransformActivity)getContext()).restoreTouchTip();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A later extra finger replaces the tracked one; the tracker is created only once
                // and seeded with a first sample.
                secondPointerIndex = event.getActionIndex();
                secondPointerId = event.getPointerId(secondPointerIndex);
                lastTouchX = event.getX(secondPointerIndex);
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                    MotionEvent secondaryEvent = obtainSecondaryEvent(event);
                    if (secondaryEvent != null) {
                        velocityTracker.addMovement(secondaryEvent);
                    }
                }

                LogUtil.log(logTag, " action_pointer_down:" + secondPointerId + " lastPositionX:" + lastTouchX);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                //fling处理
                MotionEvent secondaryEvent = obtainSecondaryEvent(event);
                if (velocityTracker != null && secondaryEvent != null) {
                    velocityTracker.addMovement(secondaryEvent);
                    // 1000 ms units give pixels per second, the unit MIN_FLING_VELOCITY uses.
                    velocityTracker.computeCurrentVelocity(1000);

                    float velocity = velocityTracker.getXVelocity();
                    Log.d("jdoe", "touchState: ACTION_POINTER_UP velocity" + velocity);
                    if (Math.abs(velocity) >= MIN_FLING_VELOCITY) {
                        if (listener != null) {
                            listener.onFling(velocity);
                        }
                    }
                    //end fling
                    try {
                        velocityTracker.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Nulled so the next second-finger down obtains a fresh tracker.
                    velocityTracker = null;
                }
                break;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * 检查Touch点的滑动距离，不超过左右点位置
     */
    private float clampDelta(float dX) {
        switch (touchState) {
            case LEFT:
                if (handlerRightPosition - dX < handlerLeftPosition + minSpace)
                    dX = handlerRightPosition - (handlerLeftPosition + minSpace);
                break;
            case RIGHT:
                if (handlerLeftPosition - dX > handlerRightPosition - minSpace)
                    dX = handlerLeftPosition - (handlerRightPosition - minSpace);
                break;
            case MIDDLE:
                if (handlerRightPosition > viewWidth) {
                    break;
                }
                if (handlerLeftPosition < 0) {
                    break;
                }
                break;
        }
        return dX;
    }

    @Override
    public void computeScroll() {
        Log.d(logTag, "computeScroll");
        // While the scroller runs, the view scrolls to the current offset and asks for another
        // frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Pulls a left centre that scrolling pushed before the start back to half a handle width.
     */
    public void clampLeftHandle() {
        if (handlerLeftPosition < arrowWidth / 2) {
            handlerLeftPosition = arrowWidth / 2;
            layoutLeftHandle();
        }
    }

    /**
     * Pulls a right centre that scrolling pushed past the end back inside by half a handle width.
     */
    public void clampRightHandle() {
        if (handlerRightPosition > viewWidth - arrowWidth / 2) {
            handlerRightPosition = viewWidth - arrowWidth / 2;
            layoutRightHandle();
        }
    }

    /**
     *
     * @param deltaX Touch点的横移距离
     */
    public void scrollBy(int deltaX) {
        Log.d("rroe", "doScrollBy" + ": mTouchState " + touchState + " deltaX:" + deltaX);
        LogUtil.log(logTag, "doScrollBy:" + "deltax" + deltaX);
        switch (touchState) {
            case LEFT: {
                scrollRightHandleBy(deltaX);
                break;
            }
            case RIGHT: {
                scrollLeftHandleBy(deltaX);
                break;
            }
            case MIDDLE: {
                updateLeftThumb();
                updateRightThumb();
                break;
            }
            case NONE:
                scrollLeftHandleBy(deltaX);
                scrollRightHandleBy(deltaX);
                break;
        }
    }

    /**
     * 左移动指针滚动
     */
    public void scrollLeftHandleBy(int deltaX) {
        LogUtil.log(logTag, "doLeftHandlerScrollBy:" + "deltax" + deltaX);
        // Positions move opposite to deltaX, matching deltaX = lastX - currentX: a finger moving
        // left by 20 moves the handle left by 20.
        handlerLeftPosition -= deltaX;
        layoutLeftHandle();
    }

    /**
     * 右移动指针滚动
     */
    public void scrollRightHandleBy(int deltaX) {
        LogUtil.log(logTag, "doRightHandlerScrollBy:" + "deltax" + deltaX);
        handlerRightPosition -= deltaX;
        layoutRightHandle();
    }

    public void updateMinSpace() {
        // Asks for the pixel width of one second; the listener must be set first, as
        // VideoSectionBar does in its init.
        minSpace = listener.getMinSpace(1);
    }

    /**
     * Before sizing, the limit is stored and deferred. After sizing, it is capped at viewWidth and
     * the right handle is pulled in if its edge passes it: viewWidth 1000, arrowWidth 40, pos 600
     * and centre 980 give 980+20>600, so the centre becomes 580.
     */
    public void setMaxRightPos(int pos) {
        if (viewWidth <= 0) {
            maxRightPosition = pos;
            pendingMaxRight = true;
            return;
        }

        if (pos >= viewWidth) {
            maxRightPosition = viewWidth;
        } else {
            maxRightPosition = pos;
            if (maxRightPosition > viewWidth) {
                maxRightPosition = viewWidth;
            }
        }

        if (handlerRightPosition + arrowWidth / 2 > maxRightPosition) {
            handlerRightPosition = maxRightPosition - arrowWidth / 2;
            layoutRightHandle();
        }
    }

    /**
     * Raw centres, which may lie outside the view after scrolling.
     */
    public int getHandlerLeftPosition() {
        return handlerLeftPosition;
    }

    public int getHandlerRightPosition() {
        return handlerRightPosition;
    }

    /**
     * Left is tested first, so overlapping zones go to the left handle. With centres 20 and 980
     * and arrowWidth 40, the zones are (-20,60), (940,1020) and middle (60,940); x=60 falls in
     * none and gives NONE.
     */
    private TouchState hitTest(float x) {

        if (isInLeft(x)) {
            return TouchState.LEFT;
        } else if (isInRight(x)) {
            return TouchState.RIGHT;
        } else if (isInMiddle(x)) {
            return TouchState.MIDDLE;
        }
        return TouchState.NONE;
    }

    private boolean isInMiddle(float x) {
        boolean afterStart = x > (handlerLeftPosition + arrowWidth);
        boolean beforeEnd = x < (handlerRightPosition - arrowWidth);
        return afterStart && beforeEnd;
    }

    private boolean isInLeft(float x) {
        boolean afterStart = x > (handlerLeftPosition - arrowWidth);
        boolean beforeEnd = x < (handlerLeftPosition + arrowWidth);
        return afterStart && beforeEnd;
    }

    private boolean isInRight(float x) {
        boolean afterStart = x > (handlerRightPosition - arrowWidth);
        boolean beforeEnd = x < (handlerRightPosition + arrowWidth);
        return afterStart && beforeEnd;
    }

    /**
     * Clamps to [arrowWidth/2, right - minSpace]: with right 500, minSpace 50 and x 480, the
     * result is 450.
     */
    public int leftPositionFromX(float x) {
        if (x < arrowWidth / 2) {
            return arrowWidth / 2;
        }
        if (x > handlerRightPosition - minSpace)
            return handlerRightPosition - minSpace;

        return (int) x;
    }

    /**
     * The lower bound is tested first, so if left + minSpace passes the right limit, the lower
     * bound wins: with left 900, minSpace 100 and limit 980, any x gives 1000.
     */
    public int rightPositionFromX(float x) {

        if (x < handlerLeftPosition + minSpace) {
            return handlerLeftPosition + minSpace;
        } else if (x > maxRightPosition - arrowWidth / 2) {
            return maxRightPosition - arrowWidth / 2;
        } else
            return (int) x;
    }


    public void setArrowLayoutListener(ArrowLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by VideoSectionBar; getMinSpace takes seconds and returns pixels, while
     * getTimeAtPos maps a handle centre to a time.
     */
    public interface ArrowLayoutListener {
        int getTimeAtPos(int handlePosition);

        void onThumbNeeded(int time, ImageView image);

        int getMinSpace(int seconds);

        void onPressChanged(boolean isPressed);

        void onHandlesReleased();

        void onFling(float velocity);

        void onScrollBy(int deltaX);
    }
}
