/*
 * A two-part LinearLayout: the top half shows a center-cropped thumbnail, and the bottom half
 * shows an arrow whose image follows the chosen direction, starting with down. onMeasure and
 * onLayout split the height evenly and place the children by hand instead of using the linear
 * layout rules. The pressed state is tracked locally. Releasing it dismisses a lazily created
 * popup, while showing the popup is left to togglePopup or refreshPopup called while pressed. The
 * popup is centered above the thumbnail and kept inside the right edge of the screen.
 */
package com.cc.videotool.widget.videosecton;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cc.CCUtil.app.ScreenUtil;
import com.cc.CCUtil.log.LogUtil;
import com.cc.videotool.R;

/**
 * 上半部分显示缩略图，下半部分显示方向箭头；按下时在缩略图上方弹出预览窗口
 */
public class ThumbArrowView extends LinearLayout {
    private ImageView thumbImage;

    private enum ArrowDirection {
        DOWN,LEFT,RIGHT
    }

    private ArrowDirection direction;
    private int measuredWidth, measuredHeight;
    /**
     * Shadows the View pressed state, and isPressed and togglePopup read this flag.
     */
    private boolean pressed = false;
    /**
     * Null until togglePopup first runs, so getPopImg returns null before then.
     */
    ImageView popImg;
    PopupWindow popupWindow;

    public ThumbArrowView(Context context) {
        super(context);
        this.initViews();
    }

    private ImageView arrowImage;

    private void initViews() {
        thumbImage = new ImageView(getContext());
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImage.setBackgroundColor(Color.TRANSPARENT);
        arrowImage = new ImageView(getContext());
        addView(thumbImage);
        addView(arrowImage);
        direction = ArrowDirection.DOWN;
        arrowImage.setImageResource(R.drawable.bg_arrow_down_index);
    }

    /**
     * Each direction setter swaps the drawable only when the direction actually changes.
     */
    public void showDownArrow() {
        if (direction != ArrowDirection.DOWN) {
            direction = ArrowDirection.DOWN;
            arrowImage.setImageResource(R.drawable.bg_arrow_down_index);
        }
    }

    public void showLeftArrow() {
        if (direction != ArrowDirection.LEFT) {
            direction = ArrowDirection.LEFT;
            arrowImage.setImageResource(R.drawable.bg_arrow_left_index);
        }
    }

    public void showRightArrow() {
        if (direction != ArrowDirection.RIGHT) {
            direction = ArrowDirection.RIGHT;
            arrowImage.setImageResource(R.drawable.bg_arrow_right_index);
        }
    }

    public ImageView getThumbImage() {
        return thumbImage;
    }

    public ImageView getPopImg() {
        return popImg;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        int defaultHeight = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);

        // 缩略图和箭头各占一半高度
        int halfHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight / 2, MeasureSpec.EXACTLY);
        // Both children get the parent's width spec unchanged and exactly half the height. A
        // height of 200 gives each 100, and an odd height loses one pixel.
        thumbImage.measure(widthMeasureSpec, halfHeightSpec);
        arrowImage.measure(widthMeasureSpec, halfHeightSpec);
        measuredWidth = defaultWidth;
        measuredHeight = defaultHeight;
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are positioned only when this view's bounds change, using the sizes cached in
        // onMeasure.
        if (changed) {
            LogUtil.log("cpy", "l:" + left + " t:" + top + " r:" + right + " b:" + bottom);
            thumbImage.layout(0, 0, measuredWidth, measuredHeight / 2);
            arrowImage.layout(0, measuredHeight / 2, measuredWidth, measuredHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Pressing only mirrors the state to the arrow. Releasing also calls togglePopup, which
        // then dismisses a popup that is showing.
        this.pressed = pressed;
        arrowImage.setPressed(pressed);
        if(!this.pressed)
            togglePopup();

    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    /**
     * Moves a popup that is already showing to the thumbnail's current position. Otherwise it
     * falls back to togglePopup, which shows the popup only while pressed.
     */
    public void refreshPopup() {
        if(popupWindow!=null && popupWindow.isShowing())
            showOrUpdatePopup(true);
        else
            togglePopup();
    }
    public void togglePopup() {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_img_content, null);
            popImg = (ImageView)contentView.findViewById(R.id.img_pressed);
            // The popup is a non-focusable square whose side is the video_arrow_height dimension.
            int popupSize = (int)getResources().getDimension(R.dimen.video_arrow_height);
            popupWindow = new PopupWindow(contentView, popupSize, popupSize, false);
        }

        if(pressed)
            showOrUpdatePopup(false);
        else if (popupWindow.isShowing())
            popupWindow.dismiss();
    }

    private void showOrUpdatePopup(boolean isUpdate) {
        int popupSize = (int)getResources().getDimension(R.dimen.video_arrow_height);
        int w = thumbImage.getWidth(), h= thumbImage.getHeight(), offX = 0, offY = 0;
        int[] location = new int[2];
        // Centers the popup over the thumbnail: a width of 80 and a size of 120 give -20. At
        // window x 700 on a 720-wide screen, 700 - 20 + 120 reaches the edge, so offX becomes 720
        // - 120 - 700 = -100, which lines up the popup's right edge with the screen's.
        offX = (w - popupSize) / 2;
        thumbImage.getLocationInWindow(location);
        // 防止弹窗超出屏幕右边缘
        if (location[0] + offX + popupSize >= ScreenUtil.getScreenWidth())
            offX = ScreenUtil.getScreenWidth() - popupSize - location[0];
        // showAsDropDown places the popup below its anchor, so shifting it up by the thumbnail
        // height plus the popup size puts it directly above the thumbnail.
        offY = -(h + popupSize);
        if(isUpdate)
            popupWindow.update(thumbImage, offX, offY, popupSize, popupSize);
        else
            popupWindow.showAsDropDown(thumbImage, offX, offY);
    }
}
