/*
 * Draws an image-cropping overlay: a crop box over an image that is fitted into the view, with the
 * area outside the box dimmed, a thirds grid, a size label and eight handle views. Setting an
 * image size (setImageSize, setImageSizeWithScale or setClipSize) stores the source rect, and
 * layoutCorners builds imageMatrix, which maps image pixels to view pixels, then resets cropRect
 * to the whole image. Touches inside the box go to onTouchEvent, which moves it or pinch-scales
 * it; touches on a handle go to onTouch and moveHandle, which resize it, and layoutHandles then
 * repositions the handles. getRealRect maps the box back through the inverse matrix, and the
 * listener hears about touch-down, taps and the first adjustment.
 */
package com.cc.videotool.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cc.CCUtil.app.DisplayUtil;
import com.cc.CCUtil.app.ScreenUtil;
import com.cc.CCUtil.log.LogUtil;
import com.cc.videotool.R;

/**
 * Crop-box view group; its eight handle children are positioned only by explicit layout() calls
 * from layoutCorners and layoutHandles, never by onLayout.
 */
public class CCEditView extends ViewGroup implements View.OnTouchListener {
    /**
     * 待机
     */
    public static final int MODE_IDLE = 0;
    /**
     * 拖动
     */
    private static final int MODE_DRAG = 1;
    /**
     * 缩放
     */
    private static final int MODE_SCALE = 2;
    /**
     * 禁止
     */
    public static final int MODE_DISABLED = 3;
    /**
     * 无触发点
     */
    private static final int NO_POINTER_ID = -1;
    /**
     * Sentinel for activePointerId; in onTouchEvent the same value also marks a pointer index that
     * was not found, and any negative index stops the drag.
     */
    private static final int INVALID_POINTER_ID = -1;

    private static final String TAG = "IMGEditClipView";

    /**
     * 视图宽度
     */
    private int viewWidth;

    /**
     * 视图高度
     */
    private int viewHeight;

    /**
     * Used for handles 0 to 3; its intrinsic size also sets the half-width and half-height offsets
     * used to center every handle, including the edge ones.
     */
    private Drawable cornerDrawable = null;

    /**
     * Used for the top-middle and bottom-middle handles, indices 4 and 6.
     */
    private Drawable horizontalDrawable = null;

    /**
     * Used for the right-middle and left-middle handles, indices 5 and 7.
     */
    private Drawable verticalDrawable = null;

    /**
     * Indices follow the point order in layoutHandles: 0 top-left, 1 top-right, 2 bottom-right, 3
     * bottom-left, 4 top-middle, 5 right-middle, 6 bottom-middle and 7 left-middle; moveHandle
     * tells them apart by identity against this array.
     */
    private ImageView[] cornerViews = new ImageView[8];

    private ImageView touchedView = null;

    /**
     * Last finger position for a handle drag; onTouch resets it after each applied move, so every
     * delta passed to moveHandle is incremental rather than measured from the press.
     */
    private PointF touchDownPoint = new PointF();

    /**
     * A handle drag only counts as moving after the finger has travelled more than 10 px from
     * touchDownPoint, so a press alone does not resize the box.
     */
    private boolean isMoving = false;

    /**
     * Maps the source image rect (image pixels) onto imageBounds (view pixels); rebuilt by
     * layoutCorners, and its inverse converts view sizes back to image sizes in getRealRect and
     * setMinSize.
     */
    private Matrix imageMatrix = new Matrix();

    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Source image size at origin; it stays null until one of the image-size setters runs,
     * setClipRatio throws while it is null, and onSizeChanged skips layout until it is set.
     */
    private Rect imageRect = null;

    /**
     * Current crop box in view coordinates; the drag and handle code keep it inside imageBounds.
     */
    private RectF cropRect = new RectF();

    /**
     * Area the fitted image covers inside the view, in view coordinates; it is the limit for
     * dragging, handle moves and pinch growth.
     */
    private RectF imageBounds = new RectF();

    /**
     * Set once a body drag passes the 10 px start threshold; until then MOVE events only test the
     * distance, and UP or a pinch clears it.
     */
    private boolean isCropDragging = false;

    /**
     * Previous body-drag position; it is left null when the press lands outside the box, which
     * disables the drag branch in ACTION_MOVE.
     */
    private PointF lastPoint = null;
    /**
     * Press position, compared against the release position for tap detection.
     */
    private PointF downPoint = null;

    private int touchSlop = 0;

    /**
     * Requested aspect ratio parts; 0 means free aspect, and layoutCorners shows the four edge
     * handles only when both are 0.
     */
    private float ratioWidth = 0;

    private float ratioHeight = 0;

    private String sizeText = "";

    /**
     * Chooses in layoutHandles between all eight handles (free) and the four corner handles only
     * (fixed ratio).
     */
    private boolean isFreeAspect = true;

    private double startDistance = 0.0;

    private double currentDistance = 0.0;

    /**
     * Pinch factor is (currentDistance - startDistance) * 0.002 + 1, so spreading the fingers 100
     * px further apart gives 1.2 and pinching them 100 px closer gives 0.8.
     */
    private double scaleSensitivity = 0.002f;

    /**
     * Crop box captured when the pinch starts; every scale step is applied to this copy, not to
     * the current box, so factors do not compound between events.
     */
    private RectF scaleStartRect = new RectF();

    /**
     * Inset of the image area from the view edges so that half-outside handles stay visible; it is
     * set to 15 dp only when XML attributes are given, and is 0 otherwise.
     */
    private int handlePadding = 0;


    private int mode = MODE_IDLE;
    /* ************************************ 图像比例 ************************************ */
    private float scaleRatio = 1f;
    /**
     * 记录按下点的触点ID
     */
    private int activePointerId = INVALID_POINTER_ID;

    /**
     * 是否已调整裁切框
     */
    private boolean isAdjusted = false;
    /**
     * Minimum crop side in view pixels, used by moveHandle and scaleCrop; it stays 0 until
     * setMinSize runs.
     */
    private int minSize = 0;

    /**
     * 放大缩小动画
     */
    private RectF animStartRect = new RectF();
    private RectF animEndRect = new RectF();
    /**
     * Recomputed by computeAnimStep from how much the box size changes.
     */
    private long animDuration = 300;
    private boolean isAnimating = false;
    /**
     * Start time in milliseconds of the running crop animation, or -1 when none is running.
     */
    private long animStartTime = -1;
    /**
     * Per-millisecond change of left, right, top and bottom, in that order; onDraw adds elapsed *
     * step to the start rect.
     */
    private float[] animStep = new float[4];
    /**
     * May be null; every call site checks it before calling.
     */
    private OnViewEditCutTouchListener listener = null;
    private float textSize;

    /**
     * Passes null attributes, so the shape drawables are used and handlePadding stays 0.
     */
    public CCEditView(final Context context) {
        this(context, null);
    }

    /**
     * Outside layout-editor mode, loads the handle drawables, inflates the handle layout and
     * prepares the paints; the drawables must be set before the handle loop, because that loop
     * hands them to the image views.
     */
    public CCEditView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            if (attrs == null) {
                setDrawableResources(R.drawable.crop_button_shape,
                        R.drawable.crop_button_hshape, R.drawable.crop_button_vshape);
            } else {
                // Each handle drawable falls back to a default resource when its attribute is
                // missing.
                final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.IMGEditClipView);
                setDrawableResources(arr.getResourceId(R.styleable.IMGEditClipView_cornerSrc, R.drawable.crop_button),
                        arr.getResourceId(R.styleable.IMGEditClipView_cornerSrcH, R.drawable.crop_button_h),
                        arr.getResourceId(R.styleable.IMGEditClipView_cornerSrcV, R.drawable.crop_button_v));
                handlePadding = DisplayUtil.dpToPx(15f);
                arr.recycle();
            }
            // The context is cast to Activity, so constructing this view from any other kind of
            // context throws ClassCastException.
            final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Attaching to this view group makes the eight handle image views children of this
            // view; the findViewById calls depend on the ids in that layout.
            inflater.inflate(R.layout.img_edit_clip_view, this, true);
            cornerViews[0] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_1);
            cornerViews[1] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_2);
            cornerViews[2] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_3);
            cornerViews[3] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_4);
            cornerViews[4] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_5);
            cornerViews[5] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_6);
            cornerViews[6] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_7);
            cornerViews[7] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_8);
            // Handles 0 to 3 get the corner drawable, 4 and 6 the horizontal one, and 5 and 7 the
            // vertical one.
            for (int i = 0; i < cornerViews.length; i++) {
                if (i < 4) {
                    cornerViews[i].setImageDrawable(cornerDrawable);
                } else if (i == 4 || i == 6) {
                    cornerViews[i].setImageDrawable(horizontalDrawable);
                } else {
                    cornerViews[i].setImageDrawable(verticalDrawable);
                }
                // Handle touches go to onTouch with this view as listener, separate from the body
                // touches handled in onTouchEvent.
                cornerViews[i].setOnTouchListener(this);
            }
            textSize = getResources().getDimension(R.dimen.cutTextSize);
            final float lineStroke = getResources().getDimension(R.dimen.lineStroke);
            borderPaint.setColor(Color.BLACK);
            borderPaint.setAlpha(190);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(lineStroke);
            gridPaint.setColor(Color.WHITE);
            gridPaint.setStrokeWidth(lineStroke);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setAlpha(130);
            // A ViewGroup skips onDraw by default; without this the mask, grid and label would not
            // be drawn.
            setWillNotDraw(false);
            // Used only for tap detection in onTouchEvent; drag start uses a fixed 10 px instead.
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
    }

    public CCEditView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Gives each drawable bounds of its intrinsic size; none of the three may be null, since each
     * is dereferenced here.
     */
    private void setDrawables(final Drawable corner, final Drawable horizontal,
                              final Drawable vertical) {
        cornerDrawable = corner;
        horizontalDrawable = horizontal;
        verticalDrawable = vertical;
        cornerDrawable.setBounds(new Rect(0, 0, cornerDrawable.getIntrinsicWidth(), cornerDrawable
                .getIntrinsicHeight()));
        horizontalDrawable.setBounds(new Rect(0, 0, horizontalDrawable.getIntrinsicWidth(),
                horizontalDrawable.getIntrinsicHeight()));
        verticalDrawable.setBounds(0, 0, verticalDrawable.getIntrinsicWidth(),
                verticalDrawable.getIntrinsicHeight());
    }

    private void setDrawableResources(final int corner, final int horizontal, final int vertical) {
        setDrawables(getResources().getDrawable(corner), getResources().getDrawable(horizontal),
                getResources().getDrawable(vertical));
    }

    /**
     * @param rect 原始图片的信息
     */
    private void setClipImageRect(final Rect rect) {
        LogUtil.debug("cpy", "rectSrc image" + rect.width() + "--" + rect.height());
        imageRect = new Rect(rect);
        LogUtil.debug("cpy", "mRectSrcImage image" + imageRect.width() + "--" + imageRect.height());
    }

    /**
     * A zero part means free aspect: the current box is kept and only the handles are re-laid.
     * Otherwise the largest box of that ratio that fits the image is centered in the image and
     * animated to. Both parts are truncated to int, so 16:9 works as given while 1.5:1 becomes
     * 1:1.
     */
    public void setClipRatio(final float clipWidth, final float clipHeight, final boolean globalFocus) {
        if (null != imageRect) {
            ratioWidth = clipWidth;
            ratioHeight = clipHeight;
            if (0 == clipWidth || 0 == clipHeight) {
                isFreeAspect = true;
                layoutHandles(cropRect);
            } else {
                isFreeAspect = false;
                final Rect clipSize = maxClipRect(imageRect, (int) clipWidth, (int) clipHeight);
                final Rect rect = new Rect();
                rect.left = imageRect.centerX();
                rect.top = imageRect.centerY();
                rect.right = rect.left;
                rect.bottom = rect.top;

                // Insetting a point by minus width >> 1 gives a full-size box, and by minus width
                // >> 2 a half-size one; for a 1000x800 image at 1:1 the maximum is 800x800,
                // centered at (500, 400) when globalFocus is true, or 400x400 when it is false.
                int shift = globalFocus ? 1 : 2;
                rect.inset(-(clipSize.width() >> shift), -(clipSize.height() >> shift));
                final RectF oldRect = new RectF();
                oldRect.set(cropRect);
                cropRect.set(rect);
                // The box is built in image pixels and converted to view pixels here before the
                // animation starts.
                imageMatrix.mapRect(cropRect);
                // This branch does not lay out handles directly; onDraw moves them each frame and
                // places them on the final rect when the animation ends.
                beginCropAnimation(oldRect, cropRect);
                invalidate();
            }

        } else {
            throw new NullPointerException("init method should be called first");
        }

    }

    /**
     * Copies both rects, so later changes to cropRect do not shift the animation's start or end.
     */
    private void beginCropAnimation(final RectF oldRectF, final RectF newRectF) {
        animStartRect.set(oldRectF);
        animEndRect.set(newRectF);
        isAnimating = true;
        animStartTime = System.currentTimeMillis();
        computeAnimStep();
    }

    private void endCropAnimation() {
        isAnimating = false;
        animStartTime = -1;
        animEndRect.setEmpty();
        animEndRect.setEmpty();
    }

    /**
     * Picks a duration from the size change relative to the screen width, then divides each edge's
     * travel by it. On a 1080 px wide screen a width change of 600 px exceeds 540 and gives 600
     * ms; a left edge moving 60 px then steps by 0.1 px per ms. If either rect is empty, nothing
     * is recomputed and the previous duration and steps remain.
     */
    private void computeAnimStep() {
        if (null != animStartRect && !animStartRect.isEmpty() && null != animEndRect
                && !animEndRect.isEmpty()) {
            final float dw = Math.abs(animEndRect.width() - animStartRect.width());
            final float dh = Math.abs(animEndRect.height() - animStartRect.height());
            final int sw = ScreenUtil.getScreenWidth();
            if (dw > sw / 2 || dh > sw / 2) {
                animDuration = 600;
            } else if (dw > sw / 3) {
                animDuration = 400;
            } else if (dw > sw / 4) {
                animDuration = 300;
            } else {
                animDuration = 200;
            }
            animStep[0] = (animEndRect.left - animStartRect.left) / animDuration;
            animStep[1] = (animEndRect.right - animStartRect.right) / animDuration;
            animStep[2] = (animEndRect.top - animStartRect.top) / animDuration;
            animStep[3] = (animEndRect.bottom - animStartRect.bottom) / animDuration;
        }
    }

    /**
     * 重置为图片中央的1:1裁切框
     */
    private void resetClip() {
        // Starts from the largest centered square in the image, for example 1080x1080 in a
        // 1920x1080 image, mapped into view coordinates, with all eight handles shown.
        isFreeAspect = true;
        final Rect clipSize = maxClipRect(imageRect, 1, 1);
        final Rect rect = new Rect();
        rect.left = imageRect.centerX();
        rect.top = imageRect.centerY();
        rect.right = rect.left;
        rect.bottom = rect.top;
        rect.inset(-(clipSize.width() >> 1), -(clipSize.height() >> 1));
        cropRect.set(rect);
        imageMatrix.mapRect(cropRect);
        layoutHandles(cropRect);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            final Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(125, 0, 0, 0));
            final Path hideDarkPath = new Path();
            hideDarkPath.addRect(imageBounds, Path.Direction.CCW);
            long elapsed = -1;
            final RectF animRect = new RectF();
            // While animating, each frame interpolates the box from the start rect (a left of 100
            // moving to 40 over 200 ms has step -0.3, giving 70 at 100 ms), moves the handles to
            // it, and snaps to the end rect once the duration has passed.
            if (isAnimating) {
                elapsed = System.currentTimeMillis() - animStartTime;
                if (elapsed > animDuration) {
                    animRect.set(animEndRect);
                    layoutHandles(animEndRect);
                    endCropAnimation();
                } else {
                    animRect.left = animStartRect.left + elapsed * animStep[0];
                    animRect.right = animStartRect.right + elapsed * animStep[1];
                    animRect.top = animStartRect.top + elapsed * animStep[2];
                    animRect.bottom = animStartRect.bottom + elapsed * animStep[3];
                    layoutHandles(animRect);
                }
            } else {
                animRect.set(cropRect);
            }
            hideDarkPath.addRect(animRect, Path.Direction.CW);
            final float left = animRect.left;
            final float right = animRect.right;
            final float top = animRect.top;
            final float bottom = animRect.bottom;
            canvas.drawPath(hideDarkPath, paint);
            canvas.drawRect(animRect, borderPaint);
            // Two vertical and two horizontal lines at one third and two thirds of the box give
            // the thirds grid.
            canvas.drawLine(left
                    + ((right - left) / 3f), top, left
                    + ((right - left) / 3f), bottom, gridPaint);
            canvas.drawLine(left
                    + ((right - left) / 3f
                    * 2f), top, left
                    + ((right - left) / 3f
                    * 2f), bottom, gridPaint);
            canvas.drawLine(left, top
                    + ((bottom - top) / 3f), right, top
                    + ((bottom - top) / 3f), gridPaint);
            canvas.drawLine(left, top
                    + ((bottom - top) / 3f
                    * 2f), right, top
                    + ((bottom - top) / 3f
                    * 2f), gridPaint);
            // The label shows the crop size in image pixels times scaleRatio, centered in the box;
            // it is skipped while animating, when the box and the drawn rect can differ.
            if (!isAnimating && (listener == null || !listener.isTextHidden())) {
                final Paint cutSizePaint = new Paint();
                cutSizePaint.setAntiAlias(true);
                cutSizePaint.setTextSize(14f * DisplayUtil.getDensity());
                cutSizePaint.setColor(Color.WHITE);
                final RectF realRect = getRealRect();
                sizeText = (int) (realRect.width() * scaleRatio) + "x"
                        + (int) (realRect.height() * scaleRatio);
                final Rect textRect = new Rect();
                cutSizePaint.getTextBounds(sizeText, 0, sizeText.length(), textRect);
                final float textLeft = cropRect.left + (cropRect.width() - textRect.width()) / 2f;
                final float textTop = cropRect.top + (cropRect.height() + textRect.height()) / 2f;
                canvas.drawText(sizeText, textLeft, textTop, cutSizePaint);
            } else {
                // Requesting another frame whenever the label is not drawn is what drives the
                // animation forward; it also keeps redrawing while the listener hides the text.
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent evt) {
        boolean res = true;
        final MotionEventHelper event = new MotionEventHelper(evt);
        if (event.getMaskedAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onTouchDown();
        }
        if (mode == MODE_DISABLED) {
            return res;
        }
        switch (event.getMaskedAction()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint = event.getFirstPointerPosition();
                downPoint = lastPoint;
                // Pressing outside the box leaves lastPoint null, so later MOVE events do nothing
                // until a new press lands inside.
                if (cropRect.contains(lastPoint.x, lastPoint.y)) {
                    mode = MODE_DRAG;
                } else {
                    lastPoint = null;
                    mode = MODE_IDLE;
                }
                break;
            case MotionEvent.ACTION_UP:
                final PointF point = event.getFirstPointerPosition();
                if (point != null & downPoint != null) {
                    // A tap is a release within touchSlop of the press on both axes, regardless of
                    // how long the finger was down.
                    if (listener != null && Math.abs(point.x - downPoint.x) <= touchSlop
                            && Math.abs(point.y - downPoint.y) <= touchSlop) {
                        listener.onTap();
                    }
                }
                downPoint = lastPoint;
                mode = MODE_IDLE;
                activePointerId = INVALID_POINTER_ID;
                isCropDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                final PointF firstDown = event.getPointerPosition(0);
                final PointF secondDown = event.getPointerPosition(1);
                // Both fingers inside start a pinch measured from their distance and the current
                // box; with only one inside, that pointer's id is remembered so the drag follows
                // that finger.
                if (cropRect.contains(firstDown.x, firstDown.y) && cropRect.contains(secondDown.x, secondDown.y)) {
                    mode = MODE_SCALE;
                    startDistance = distance(firstDown, secondDown);
                    scaleStartRect.set(cropRect);
                } else if (cropRect.contains(firstDown.x, firstDown.y)) {
                    mode = MODE_DRAG;
                    // 记录首次点击点的触发ID
                    activePointerId = evt.getPointerId(0);
                } else if (cropRect.contains(secondDown.x, secondDown.y)) {
                    mode = MODE_DRAG;
                    // 记录当前点击点的触发ID
                    activePointerId = evt.getPointerId(1);
                } else {
                    mode = MODE_IDLE;
                    activePointerId = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // At pointer-up both pointers are still reported, so the one that stays down is
                // chosen only by being inside the box, with pointer 0 preferred.
                final PointF firstUp = event.getPointerPosition(0);
                final PointF secondUp = event.getPointerPosition(1);
                final boolean contains1 = cropRect.contains(firstUp.x, firstUp.y);
                final boolean contains2 = cropRect.contains(secondUp.x, secondUp.y);
                if (contains1 || contains2) {
                    mode = MODE_DRAG;
                    if (contains1) {
                        activePointerId = evt.getPointerId(0);
                    } else {
                        activePointerId = evt.getPointerId(1);
                    }
                } else {
                    mode = MODE_IDLE;
                    activePointerId = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    PointF dragPoint = null;
                    if (lastPoint != null) {
                        // 首先判断记录当前ID是否有效
                        int pointerIndex = INVALID_POINTER_ID;
                        // When no pointer id is locked, the first pointer found inside the box is
                        // used; if none is inside, false is returned and nothing moves.
                        if (activePointerId != INVALID_POINTER_ID) {
                            pointerIndex = evt.findPointerIndex(activePointerId);
                        } else if (event.getPointerCount() > 1) {
                            final PointF firstPoint = event.getPointerPosition(0);
                            final PointF secondPoint = event.getPointerPosition(1);
                            final boolean firstInside = cropRect.contains(firstPoint.x, firstPoint.y);
                            final boolean secondInside = cropRect.contains(secondPoint.x, secondPoint.y);
                            if (firstInside) {
                                pointerIndex = 0;
                            } else if (secondInside) {
                                pointerIndex = 1;
                            }
                        } else {
                            final PointF firstPoint = event.getPointerPosition(0);
                            if (cropRect.contains(firstPoint.x, firstPoint.y)) {
                                pointerIndex = 0;
                            }
                        }
                        if (pointerIndex < 0) {
                            res = false;
                            break;
                        }

                        dragPoint = event.getPointerPosition(pointerIndex);
                        if (isCropDragging) {
                            // Deltas are truncated toward zero, so a 2.7 px move shifts the box by
                            // 2 px.
                            final int dx = (int) (dragPoint.x - lastPoint.x);
                            final int dy = (int) (dragPoint.y - lastPoint.y);
                            cropRect.offset(dx, dy);
                            if (dx != 0 || dy != 0) {
                                setIsAdjust(true);
                            }
                            // When the moved box crosses the image edge it is pushed back with its
                            // size kept: with bounds left 0, a box at left -5 and width 300
                            // becomes 0 to 300.
                            if (!imageBounds.contains(cropRect)) {
                                float l = cropRect.left;
                                float t = cropRect.top;
                                float r = cropRect.right;
                                float b = cropRect.bottom;
                                if (cropRect.left < imageBounds.left) {
                                    l = imageBounds.left;
                                    r = l + cropRect.width();
                                } else if (cropRect.right > imageBounds.right) {
                                    r = imageBounds.right;
                                    l = r - cropRect.width();
                                }
                                if (cropRect.top < imageBounds.top) {
                                    t = imageBounds.top;
                                    b = t + cropRect.height();
                                } else if (cropRect.bottom > imageBounds.bottom) {
                                    b = imageBounds.bottom;
                                    t = b - cropRect.height();
                                }
                                RectF tempRectF = new RectF(l, t, r, b);
                                if (!tempRectF.equals(cropRect)) {
                                    setIsAdjust(true);
                                }
                                cropRect.left = l;
                                cropRect.top = t;
                                cropRect.right = r;
                                cropRect.bottom = b;
                                layoutHandles(cropRect);
                            } else {
                                // With no clamping, the handles are shifted by the same delta
                                // instead of being laid out again.
                                for (int i = 0; i != cornerViews.length; i++) {
                                    final ImageView corner = cornerViews[i];
                                    corner.layout(corner.getLeft() + dx, corner.getTop() + dy,
                                            corner.getRight() + dx, corner.getBottom() + dy);
                                }
                            }

                            invalidate();
                            lastPoint = dragPoint;
                        } else {
                            // The first step past the 10 px threshold only records the new point
                            // and locks the pointer id, so the box does not jump by the threshold
                            // distance.
                            final double distance = distance(lastPoint, dragPoint);
                            if (distance > 10) {
                                lastPoint = dragPoint;
                                isCropDragging = true;
                                if (activePointerId == INVALID_POINTER_ID) {
                                    // 记录触点ID
                                    activePointerId = event.getPointerId(pointerIndex);
                                }
                            }
                        }
                    }
                } else if (mode == MODE_SCALE) {
                    isCropDragging = false;
                    event.getPointerCount();
                    final PointF firstPoint = event.getPointerPosition(0);
                    final PointF secondPoint = event.getPointerPosition(1);
                    currentDistance = distance(firstPoint, secondPoint);
                    // The factor is applied to the box captured at pinch start; fingers 50 px
                    // further apart than at the start give 1.1.
                    scaleCrop((currentDistance - startDistance) * scaleSensitivity + 1.0);
                    invalidate();
                }
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isInEditMode()) {
            viewWidth = w;
            viewHeight = h;
            if (0 != w && 0 != h && null != imageRect) {
                layoutCorners();
                resetClip();
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {}

    @Override
    public boolean onTouch(final View view, final MotionEvent evt) {
        boolean ret = true;
        if (mode == MODE_DISABLED) {
            return ret;
        }
        final MotionEventHelper event = new MotionEventHelper(evt);
        final int pointerIndex = event.getPointerIndex();
        final int pointerId = event.getPointerId(pointerIndex);
        switch (event.getMaskedAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown();
                }
                view.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.anim_scale_to_big));
                touchedView = (ImageView) view;
                touchDownPoint.set(event.getFirstPointerPosition());
                break;
            case MotionEvent.ACTION_UP:
                view.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.anim_scale_to_normal));
                isMoving = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() > 1 && pointerId == 0) {
                    isMoving = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final PointF point = event.getFirstPointerPosition();
                if (isMoving) {
                    // The delta is measured from the previous point, which touchDownPoint then takes.
                    moveHandle(view, (int) (point.x - touchDownPoint.x), (int) (point.y - touchDownPoint.y)); touchDownPoint.set(point);
                    invalidate();
                } else {
                    double distance = distance(touchDownPoint, point);
                    if (distance > 10) {
                        touchDownPoint.set(point);
                        isMoving = true;
                    }
                }
                if (event.getPointerCount() > 1 && pointerId == 0) {
                    isMoving = false;
                }
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Fits the image into the view inset by handlePadding, keeping aspect and centering. For a
     * 1000x500 image in a 1080x1920 view with 45 px padding, the target is 990x1830, so the scale
     * is 0.99 and the image covers 990x495 starting at top 712.5. Handles are placed 1 px inside
     * those bounds, and the box is reset to the whole image.
     */
    private void layoutCorners() {
        final RectF srcVideoRect = new RectF(imageRect);
        imageMatrix.reset();
        final RectF visualRect = new RectF(handlePadding, handlePadding, viewWidth
                - handlePadding, viewHeight - handlePadding);
        imageMatrix.setRectToRect(srcVideoRect, visualRect, Matrix.ScaleToFit.CENTER);
        imageMatrix.mapRect(imageBounds, srcVideoRect);
        LogUtil.debug("cpy", "onSizeChanged matrix " + imageMatrix);
        final Rect viewRect = new Rect();
        final float[] points = new float[16];
        // Half the corner drawable's size is used to center every handle, including the edge
        // handles that use other drawables.
        final int hw = cornerDrawable.getIntrinsicWidth() >> 1;
        final int hh = cornerDrawable.getIntrinsicHeight() >> 1;

        points[0] = imageBounds.left + 1f;
        points[1] = imageBounds.top + 1f;

        points[2] = imageBounds.right - 1f;
        points[3] = imageBounds.top + 1f;

        points[4] = imageBounds.right - 1f;
        points[5] = imageBounds.bottom - 1f;

        points[6] = imageBounds.left + 1f;
        points[7] = imageBounds.bottom - 1f;

        // Both ratio parts 0 means free aspect, so the four edge-midpoint handles are placed too.
        if (0 == ratioWidth && 0 == ratioHeight) {
            points[8] = (imageBounds.right - imageBounds.left) / 2f + imageBounds.left;
            points[9] = imageBounds.top + 1f;
            points[10] = imageBounds.right - 1f;
            points[11] = (imageBounds.bottom - imageBounds.top) / 2f + imageBounds.top;
            points[12] = (imageBounds.right - imageBounds.left) / 2f + imageBounds.left;
            points[13] = imageBounds.bottom - 1f;
            points[14] = imageBounds.left + 1f;
            points[15] = (imageBounds.bottom - imageBounds.top) / 2f + imageBounds.top;
            for (int i = 0; i < points.length; i += 2) {
                if (i / 2 == cornerViews.length) {
                    break;
                }
                viewRect.left = (int) points[i];
                viewRect.top = (int) points[i + 1];
                viewRect.right = viewRect.left;
                viewRect.bottom = viewRect.top;
                viewRect.inset(-hw, -hh);
                cornerViews[i / 2].layout(viewRect.left, viewRect.top, viewRect.right,
                        viewRect.bottom);
                viewRect.setEmpty();
            }
        } else {
            // make visibility
            for (int i = 0; i < points.length / 2; i += 2) {
                if (i / 2 == cornerViews.length) {
                    break;
                }
                viewRect.left = (int) points[i];
                viewRect.top = (int) points[i + 1];
                viewRect.right = viewRect.left;
                viewRect.bottom = viewRect.top;
                viewRect.inset(-hw, -hh);
                cornerViews[i / 2].layout(viewRect.left, viewRect.top, viewRect.right,
                        viewRect.bottom);
                viewRect.setEmpty();
            }
            // make invisible
            for (int i = 4; i < cornerViews.length; i++) {
                // Parking the edge handles at a zero-size spot off screen hides them and keeps
                // them from receiving touches in fixed-ratio mode.
                cornerViews[i].layout(-1000, -1000, -1000, -1000);
            }
        }
        resetCropToBounds();
        invalidate();
    }

    private void resetCropToBounds() {
        cropRect.set(imageBounds);
    }

    /**
     * The parameter shadows the field: callers pass either cropRect or the interpolated rect from
     * onDraw, and each handle is centered on its point of that rect.
     */
    private void layoutHandles(final RectF cropRect) {
        final Rect viewRect = new Rect();
        final float[] points = new float[16];
        final int hw = cornerDrawable.getIntrinsicWidth() >> 1;
        final int hh = cornerDrawable.getIntrinsicHeight() >> 1;

        points[0] = cropRect.left;
        points[1] = cropRect.top;

        points[2] = cropRect.right;
        points[3] = cropRect.top;

        points[4] = cropRect.right;
        points[5] = cropRect.bottom;

        points[6] = cropRect.left;
        points[7] = cropRect.bottom;

        // The mode is chosen by isFreeAspect here, while layoutCorners tests the ratio fields
        // instead.
        if (isFreeAspect) {
            points[8] = (cropRect.right - cropRect.left) / 2f + cropRect.left;
            points[9] = cropRect.top;
            points[10] = cropRect.right;
            points[11] = (cropRect.bottom - cropRect.top) / 2f + cropRect.top;
            points[12] = (cropRect.right - cropRect.left) / 2f + cropRect.left;
            points[13] = cropRect.bottom;
            points[14] = cropRect.left;
            points[15] = (cropRect.bottom - cropRect.top) / 2f + cropRect.top;
            for (int i = 0; i < points.length; i += 2) {
                if (i / 2 == cornerViews.length) {
                    break;
                }
                viewRect.left = (int) points[i];
                viewRect.top = (int) points[i + 1];
                viewRect.right = viewRect.left;
                viewRect.bottom = viewRect.top;
                viewRect.inset(-hw, -hh);
                cornerViews[i / 2].layout(viewRect.left, viewRect.top, viewRect.right,
                        viewRect.bottom);
                viewRect.setEmpty();
            }
        } else {
            // make visibility
            for (int i = 0; i < points.length / 2; i += 2) {
                if (i / 2 == cornerViews.length) {
                    break;
                }
                viewRect.left = (int) points[i];
                viewRect.top = (int) points[i + 1];
                viewRect.right = viewRect.left;
                viewRect.bottom = viewRect.top;
                viewRect.inset(-hw, -hh);
                cornerViews[i / 2].layout(viewRect.left, viewRect.top, viewRect.right,
                        viewRect.bottom);
                viewRect.setEmpty();
            }
            // make invisible
            for (int i = 4; i < cornerViews.length; i++) {
                cornerViews[i].layout(-1000, -1000, -1000, -1000);
            }
        }
    }

    /**
     * Scales the pinch-start box about its fixed center. Growth is capped so no edge leaves the
     * image: a 200x100 box centered at (300, 300) inside bounds 500x400 has room 200 and 100 each
     * way, so the cap is min(2*200/200, 2*100/100) = 2. Shrinking stops at minSize on the shorter
     * side.
     */
    private void scaleCrop(double factor) {
        RectF cRect = new RectF();
        // 先判断是否为放大
        if (factor > 1.0) {
            // 放大到不能放大为止
            final float centerX = scaleStartRect.centerX();
            final float centerY = scaleStartRect.centerY();
            float dx = Math.min(centerX - imageBounds.left, imageBounds.right - centerX);
            float dy = Math.min(centerY - imageBounds.top, imageBounds.bottom - centerY);
            double maxFactor = Math.min(dx * 2f / scaleStartRect.width(), dy * 2f
                    / scaleStartRect.height());
            if (factor > maxFactor) {
                factor = maxFactor;
            }
        } else {
            float minWidth = minSize;
            float minHeight = minSize;
            double width = scaleStartRect.width() * factor;
            double height = scaleStartRect.height() * factor;
            if ((width < minWidth || height < minHeight)) {
                // Brings the shorter side to minSize: a 200x400 start rect with minSize 100 gets
                // factor 100/200 = 0.5.
                if (scaleStartRect.width() / scaleStartRect.height() < minWidth / minHeight) {
                    factor = minWidth / scaleStartRect.width();
                } else {
                    factor = minHeight / scaleStartRect.height();
                }
            }
        }
        // The new box is the start center inset outwards by half the scaled width and height; the
        // box and handles change only if the result differs, which also fires the first-adjust
        // notice.
        float w = (float) (scaleStartRect.width() * factor / 2.0);
        float h = (float) (scaleStartRect.height() * factor / 2.0);
        cRect.left = scaleStartRect.centerX();
        cRect.top = scaleStartRect.centerY();
        cRect.right = cRect.left;
        cRect.bottom = cRect.top;
        cRect.inset(-w, -h);
        if (!cropRect.equals(cRect)) {
            setIsAdjust(true);
            cropRect.set(cRect);
            layoutHandles(cropRect);
        }

    }


    /**
     * 拖动裁切框的角或边上的手柄
     *
     * @param corner 被拖动的手柄
     */
    private void moveHandle(final View corner, float dx, float dy) {
        float ratio = 0;
        float ratioY = 0;
        if (corner.getId() != R.id.img_edit_clip_view_corner_5
                && corner.getId() != R.id.img_edit_clip_view_corner_6
                && corner.getId() != R.id.img_edit_clip_view_corner_7
                && corner.getId() != R.id.img_edit_clip_view_corner_8) {
            ratio = cropRect.width() / cropRect.height();
            ratioY = 1f;
        }
        final RectF cRect = new RectF(cropRect);
        float minWidth = minSize;
        float minHeight = minSize;
        if (0 != ratio && 0 != ratioY) {
            if (minWidth > minHeight) {
                minHeight = ratioY / ratio * minWidth;
            } else {
                minWidth = ratio / ratioY * minHeight;
            }
        }

        // Each handle's delta is cut so its edges stop at the image bounds rather than crossing
        // them.
        if (corner == cornerViews[0]) {
            if (cRect.left + dx < imageBounds.left + 1f) {
                dx = imageBounds.left - cropRect.left;
            }
            if (cropRect.top + dy < imageBounds.top + 1f) {
                dy = imageBounds.top - cropRect.top;
            }
        } else if (corner == cornerViews[1]) {
            if (cRect.right + dx > imageBounds.right - 1f) {
                dx = imageBounds.right - cropRect.right;
            }
            if (cropRect.top + dy < imageBounds.top + 1f) {
                dy = imageBounds.top - cropRect.top;
            }
        } else if (corner == cornerViews[2]) {
            if (cRect.right + dx > imageBounds.right - 1f) {
                dx = imageBounds.right - cropRect.right;
            }
            if (cRect.bottom + dy > imageBounds.bottom - 1f) {
                dy = imageBounds.bottom - cropRect.bottom;
            }
        } else if (corner == cornerViews[3]) {
            if (cRect.left + dx < imageBounds.left + 1f) {
                dx = imageBounds.left - cropRect.left;
            }
            if (cRect.bottom + dy > imageBounds.bottom - 1f) {
                dy = imageBounds.bottom - cropRect.bottom;
            }
        } else if (corner == cornerViews[4]) {
            if (cRect.top + dy < imageBounds.top + 1f) {
                dy = imageBounds.top - cropRect.top;
            }
        } else if (corner == cornerViews[5]) {
            if (cRect.right + dx > imageBounds.right - 1f) {
                dx = imageBounds.right - cropRect.right;
            }
        } else if (corner == cornerViews[6]) {
            if (cRect.bottom + dy > imageBounds.bottom - 1f) {
                dy = imageBounds.bottom - cropRect.bottom;
            }
        } else if (corner == cornerViews[7]) {
            if (cRect.left + dx < imageBounds.left + 1f) {
                dx = imageBounds.left - cropRect.left;
            }
        }
        // For edge handles only one axis matters; the application step below reads only the top
        // handle's dy, the right handle's dx, and so on.
        if (ratio == 0 || ratioY == 0) {
            // 为自由裁切的时候
            if (dy != 0f) {
                if (corner == cornerViews[4] || corner == cornerViews[6]) {
                    dx = 0f;
                }
            } else {
                if (dx != 0f) {
                    if (corner == cornerViews[5] || corner == cornerViews[7]) {
                        dy = 0f;
                    }
                }
            }
        } else {
            // 仅仅对角可以--->被影响方拉伸，影响方按比例拉伸
            if ((dx > 0f && dy > 0f) || (dx < 0f && dy < 0f)) {
                if (corner == cornerViews[0] || corner == cornerViews[2]) {
                    if (Math.abs(dx / dy) > Math.abs(ratio / ratioY)) {
                        dx = ratio / ratioY * dy;
                    } else {
                        dy = ratioY / ratio * dx;
                    }
                } else {
                    dx = 0f;
                    dy = 0f;
                }
            } else if ((dx < 0f && dy > 0f) || (dx > 0f && dy < 0f)) {
                if (corner == cornerViews[1] || corner == cornerViews[3]) {
                    if (Math.abs(dx / dy) > Math.abs(ratio / ratioY)) {
                        dx = (dx > 0f ? 1 : -1) * (Math.abs(dy) * (ratio / ratioY));
                    } else {
                        dy = (dy > 0f ? 1 : -1) * (Math.abs(dx) * (ratioY / ratio));
                    }
                } else {
                    dx = 0f;
                    dy = 0f;
                }
            } else {
                // 有为零的时候
                dx = 0f;
                dy = 0f;
            }
        }
        // Applies the delta to the dragged side or sides. In free mode each side that falls below
        // the minimum is reset on its own from the fixed opposite edge; with a locked ratio, both
        // sides are reset to the ratio-keeping minimums together.
        if (dx != 0f || dy != 0f) {
            if (corner == cornerViews[0]) {
                cRect.left += dx;
                cRect.top += dy;
                // 判断左上角点相对于相对右下角点的临界值--->特殊处理
                if (ratio == 0f && ratioY == 0f) {
                    if (cRect.width() < minWidth) {
                        cRect.left = cRect.right - minWidth;
                    }
                    if (cRect.height() < minHeight) {
                        cRect.top = cRect.bottom - minHeight;
                    }
                } else {
                    if (cRect.width() < minWidth || cRect.height() < minHeight) {
                        cRect.left = cRect.right - minWidth;
                        cRect.top = cRect.bottom - minHeight;
                    }
                }
            } else if (corner == cornerViews[1]) {
                cRect.right += dx;
                cRect.top += dy;
                if (ratio == 0f && ratioY == 0f) {
                    if (cRect.width() < minWidth) {
                        cRect.right = cRect.left + minWidth;
                    }
                    if (cRect.height() < minHeight) {
                        cRect.top = cRect.bottom - minHeight;
                    }
                } else {
                    if (cRect.width() < minWidth || cRect.height() < minHeight) {
                        cRect.right = cRect.left + minWidth;
                        cRect.top = cRect.bottom - minHeight;
                    }
                }
            } else if (corner == cornerViews[2]) {
                cRect.right += dx;
                cRect.bottom += dy;
                if (ratio == 0f && ratioY == 0f) {
                    if (cRect.width() < minWidth) {
                        cRect.right = cRect.left + minWidth;
                    }
                    if (cRect.height() < minHeight) {
                        cRect.bottom = cRect.top + minHeight;
                    }
                } else {
                    if (cRect.width() < minWidth || cRect.height() < minHeight) {
                        cRect.right = cRect.left + minWidth;
                        cRect.bottom = cRect.top + minHeight;
                    }
                }
            } else if (corner == cornerViews[3]) {
                cRect.left += dx;
                cRect.bottom += dy;
                if (ratio == 0f && ratioY == 0f) {
                    if (cRect.width() < minWidth) {
                        cRect.left = cRect.right - minWidth;
                    }
                    if (cRect.height() < minHeight) {
                        cRect.bottom = cRect.top + minHeight;
                    }
                } else {
                    if (cRect.width() < minWidth || cRect.height() < minHeight) {
                        cRect.left = cRect.right - minWidth;
                        cRect.bottom = cRect.top + minHeight;
                    }
                }
            } else if (corner == cornerViews[4]) {
                cRect.top += dy;
                if (ratio == 0f && ratioY == 0f) {
                    if (cRect.height() < minHeight) {
                        cRect.top = cRect.bottom - minHeight;
                    }
                }
            } else if (corner == cornerViews[5]) {
                cRect.right += dx;
                if (ratio == 0f && ratioY == 0f) {
                    if (cRect.width() < minWidth) {
                        cRect.right = cRect.left + minWidth;
                    }
                }
            } else if (corner == cornerViews[6]) {
                cRect.bottom += dy;
                if (ratio == 0f && ratioY == 0f) {
                    if (cRect.height() < minHeight) {
                        cRect.bottom = cRect.top + minHeight;
                    }
                }
            } else if (corner == cornerViews[7]) {
                cRect.left += dx;
                if (ratio == 0f && ratioY == 0f) {
                    if (cRect.width() < minWidth) {
                        cRect.left = cRect.right - minWidth;
                    }
                }
            }
        }
        // The box and handles are updated only when something changed, which also triggers the
        // first-adjust notice.
        if (!cropRect.equals(cRect)) {
            setIsAdjust(true);
            cropRect.set(cRect);
            layoutHandles(cropRect);
        }
    }

    /**
     * Returns, at the origin, the largest size with the given ratio that fits inside rect. For
     * 1000x800 at 16:9, srcRatio 1.25 is below 1.78, so the width stays 1000 and the height
     * becomes 562.
     */
    private Rect maxClipRect(final Rect rect, final int widthRatio, final int heightRatio) {
        final float clipRatio = (float) widthRatio / (float) heightRatio;
        final float srcRatio = (float) rect.width() / (float) rect.height();
        int clipWidth = rect.width();
        int clipHeight = rect.height();
        if (srcRatio < clipRatio) {
            clipHeight = (int) (clipWidth / clipRatio);
        } else {
            clipWidth = (int) (clipHeight * clipRatio);
        }
        LogUtil.debug("cpy", "imageRect:" + rect);
        LogUtil.debug("cpy", "maxClipRectWithRate: clipWidth--" + clipWidth + "--clipHeight:"
                + clipHeight);
        return new Rect(0, 0, clipWidth, clipHeight);
    }

    /**
     * Euclidean distance between the two points, in view pixels.
     */
    private double distance(final PointF point1, final PointF point2) {
        final float dx = point1.x - point2.x;
        final float dy = point1.y - point2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 获取用户裁切剩余部分的真实大小
     */
    public RectF getRealRect() {
        // Maps the crop box back into image pixels through the inverse of imageMatrix, clamping
        // negative left and top values to 0; onDraw multiplies this size by scaleRatio for the
        // label.
        final Matrix curMatrix = new Matrix();
        imageMatrix.invert(curMatrix);
        RectF clipInOriRect = new RectF();
        clipInOriRect = transformRect(curMatrix, cropRect);
        if (clipInOriRect.left < 0) {
            clipInOriRect.left = 0;
        }
        if (clipInOriRect.top < 0) {
            clipInOriRect.top = 0;
        }
        return clipInOriRect;
    }

    /**
     * Builds each edge from its own coordinate only. For the scale-and-translate matrices produced
     * by setRectToRect and their inverses the skew entries are 0, so each edge becomes edge *
     * scale + translate; for example, with inverse scale 1/0.99 and translate -45/0.99, a left
     * edge of 45 maps to 0.
     */
    private RectF transformRect(final Matrix matrix, final RectF rect) {
        // the real clip rect after applying the matrix
        final float[] values = new float[9];
        matrix.getValues(values);
        float left = rect.left * values[0] + rect.left * values[1] + values[2] * 1;
        float top = rect.top * values[3] + rect.top * values[4] + values[5] * 1;
        float right = rect.right * values[0] + rect.right * values[1] + values[2] * 1;
        float bottom = rect.bottom * values[3] + rect.bottom * values[4] + values[5] * 1;
        return new RectF(left, top, right, bottom);
    }

    /**
     * @return 当前触摸模式
     */
    public int getMode() {
        return mode;
    }

    /**
     * MODE_DISABLED makes both touch handlers return at once, though onTouchEvent still reports
     * onTouchDown first; setImageSize resets the mode to idle.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnViewEditCutTouchListener(OnViewEditCutTouchListener listener) {
        try {
            this.listener = listener;
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
    }

    /**
     * isTextHidden is queried on each frame in onDraw; onAdjusted fires only when the adjusted
     * flag goes from false to true.
     */
    public interface OnViewEditCutTouchListener {
        // 按下
        void onTouchDown();

        // 调整
        void onAdjusted();

        // 点击
        void onTap();

        // 文字是否隐藏
        boolean isTextHidden();
    }

    /**
     * 这里的宽高需要传入真实的原始大小
     */
    public void setImageSize(int w, int h) {
        // Stores the image size, re-enables touches, clears the ratio, fits the image and fills
        // the box with the whole image, then clears the adjusted flag without notifying.
        setClipImageRect(new Rect(0, 0, w, h));
        setMode(MODE_IDLE);
        setRatioValues(0, 0);
        layoutCorners();
        invalidate();
        setIsAdjust(false);
    }

    /**
     * Only the ratio fields change; isFreeAspect is left as it was.
     */
    private void setRatioValues(float rw, float rh) {
        ratioWidth = rw;
        ratioHeight = rh;
    }

    /**
     * 动态设置该View的显示大小和实际View绘画大小的比例，从而确定最小限度值的多少
     */
    private void setScaleRatio(float scale) {
        // The scale multiplies the image-pixel crop size shown in the label and enters the
        // minimum-size conversion in setMinSize.
        this.scaleRatio = scale;
    }

    public float getScaleRatio() {
        return this.scaleRatio;
    }

    public void setImageSizeWithScale(int w, int h, float scale) {
        // Like setImageSize, but it also records the scale, keeps the current mode and adjusted
        // flag, and schedules the redraw with postInvalidate.
        setScaleRatio(scale);
        setClipImageRect(new Rect(0, 0, w, h));
        setRatioValues(0, 0);
        layoutCorners();
        postInvalidate();
    }

    /**
     * 仅仅设置该显示图片的大小
     */
    public void setClipSize(int w, int h) {
        // Replaces the image size and refits while keeping the ratio values and mode, then clears
        // the adjusted flag.
        setClipImageRect(new Rect(0, 0, w, h));
        layoutCorners();
        setIsAdjust(false);
    }

    /**
     * 首次进入调整状态时通知监听器
     */
    private void setIsAdjust(boolean isAdjust) {
        // Notifies only on a change from not adjusted to adjusted, so repeated drags call
        // onAdjusted once until something resets the flag to false.
        if (isAdjust && !isAdjusted) {
            if (listener != null) {
                listener.onAdjusted();
            }
        }
        isAdjusted = isAdjust;
    }

    /**
     * 设置裁切框的最小尺寸
     *
     * @param size 限制像素
     */
    public void setMinSize(int size) {
        // A size of -1, or a scaleRatio of 0, uses the corner plus horizontal drawable widths as
        // the minimum. Otherwise the size, given in scaled output pixels, becomes view pixels: the
        // inverse matrix's x scale is image pixels per view pixel, so with scaleRatio 2 and
        // inverse scale 2, a size of 400 gives 400 / 4 = 100 view pixels. imageMatrix must already
        // be built for this to be meaningful.
        if (this.scaleRatio == 0 || size == -1) {
            minSize = cornerDrawable.getIntrinsicWidth()
                    + horizontalDrawable.getIntrinsicWidth();
        } else {
            // 相对于原始的去计算
            Matrix m = new Matrix();
            imageMatrix.invert(m);
            // 第一个缩放倍数
            float[] array = new float[9];
            m.getValues(array);
            LogUtil.debug("cpy", "values:" + array[0]);
            minSize = (int) (size / (scaleRatio * array[0]));
        }
        // 当前裁切框的宽或高小于最小值时重新布局
        if (cropRect != null && Math.min(cropRect.width(), cropRect.height()) < minSize) {
            layoutCorners();
        }
    }
}
