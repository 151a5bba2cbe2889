/*
 * A TextView that draws two solid bands in its text color across its top and bottom quarters, each
 * broken by a row of evenly spaced squares in the background color, then draws its text shifted
 * right. Measurement widens the view and forces a 16:9 shape, and onSizeChanged derives the band
 * and square geometry that onDraw uses. A repeating five-second animator feeds animationListener
 * and runs only while the window is visible; hiding the window clears gradientShader, which onDraw
 * applies to the text paint.
 */
package com.cc.videotool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

public class GradientView extends TextView{

	private RectF topRect,bottomRect;
	private Paint textColorPaint,backgroundPaint;
	private ValueAnimator animator;
	private int miniRectCount=0;
	private float miniRectSize=0,miniRectInterval=0;
	/**
	 * The defaults are white; the constructor overwrites textColor, and overwrites backgroundColor
	 * when the background is a plain color.
	 */
	int backgroundColor=0xffffffff,textColor=0xff888888,fillColor=0xffffffff;
	Shader gradientShader;
	public GradientView(Context context) {
        this(context, null);
    }
	public GradientView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }
	public GradientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textColor = getTextColors().getDefaultColor();
        Drawable bg = getBackground();
        if (bg instanceof ColorDrawable) {
        	backgroundColor = ((ColorDrawable) bg).getColor();
        	// A transparent paint would draw nothing, so the squares would not show; white is used
        	// instead.
        	if(backgroundColor==Color.TRANSPARENT){
        		backgroundColor = Color.WHITE;
        	}
        }
        topRect = new RectF();
        bottomRect = new RectF();
        textColorPaint = new Paint();
        textColorPaint.setColor(textColor);
        textColorPaint.setStyle(Paint.Style.FILL);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        // Animates from -1 to 2 over 5000 ms and repeats forever; animationListener is already set
        // here because field initializers run before the constructor body.
        animator = ValueAnimator.ofFloat(new float[]{-1.0f, 2.0f});
        animator.setDuration(5000L);
        animator.addUpdateListener(animationListener);
        animator.setRepeatCount(ValueAnimator.INFINITE);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		animator.cancel();
	}

	@Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        switch(visibility){
        case View.VISIBLE:
        	animator.start();
        	break;
        default:
        	// With the shader cleared, the next draw uses the plain text color.
        	gradientShader = null;
        	animator.end();
        	break;
        }
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.i("gwtest","getMeasuredWidth:"+getMeasuredWidth()+",getMeasuredHeight:"+getMeasuredHeight());
		// Only a positive measurement is adjusted; for example, 320x180 becomes 320+90=410 wide
		// and (int)(410*9/16)=230 high.
		if(getMeasuredWidth()>0&&getMeasuredHeight()>0){
			// widen by half the height and keep a 16:9 aspect ratio
			int newWidth=(getMeasuredWidth()+getMeasuredHeight()/2);
			int newHeight = (int)(newWidth*9.0f/16);
			setMeasuredDimension(newWidth, newHeight);
		}
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(w>0&&h>0){
			// Integer division sets the bands: for h=230 the top band spans 0 to 47 and the bottom
			// band spans 181 to 230.
			topRect.set(0, 0, w, h/4-10);
			bottomRect.set(0,h/4*3+10,w,h);
			// One square slot per 1.2 band heights, truncated: width 410 and band height 47 give
			// (int)(410/56.4)=7 slots, each about 58.6 wide, holding 30.55-pixel squares.
			miniRectCount = (int)(topRect.width()/(topRect.height()*1.2));
			if(miniRectCount>0){
				miniRectSize=topRect.height()*0.65f;
				miniRectInterval=topRect.width()/miniRectCount;
			}
			Log.i("gwtest","onSizeChanged miniRectCount:"+miniRectCount+",miniRectSize:"+miniRectSize+",miniRectInterval:"+miniRectInterval);
		}
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(topRect, textColorPaint);//绘制上半部分矩形
		canvas.drawRect(bottomRect, textColorPaint);//绘制底部矩形
		for(int i=0;i<miniRectCount;i++){//绘制小空格
			// Each square is centred horizontally in its slot and vertically in its band.
			canvas.drawRect(i*miniRectInterval+(miniRectInterval-miniRectSize)/2, topRect.top+(topRect.height()-miniRectSize)/2, i*miniRectInterval+(miniRectInterval-miniRectSize)/2+miniRectSize,topRect.top+(topRect.height()-miniRectSize)/2+miniRectSize, backgroundPaint);
			canvas.drawRect(i*miniRectInterval+(miniRectInterval-miniRectSize)/2, bottomRect.top+(bottomRect.height()-miniRectSize)/2, i*miniRectInterval+(miniRectInterval-miniRectSize)/2+miniRectSize,bottomRect.top+(bottomRect.height()-miniRectSize)/2+miniRectSize, backgroundPaint);
		}
		// The shader is set on every draw, so a null shader gives plain text.
		getPaint().setShader(gradientShader);
		// The translation runs after the bands are drawn, so only the text moves right, by one
		// eighth of the measured height.
		canvas.translate(getMeasuredHeight()/8, 0);
		super.onDraw(canvas);
	}
	
	private ValueAnimator.AnimatorUpdateListener animationListener = new GradientUpdateListener(this);
}
