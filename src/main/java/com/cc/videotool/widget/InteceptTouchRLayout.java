/*
 * A RelativeLayout that lets its hosting Context, when that Context implements TouchState, decide
 * for each touch event whether the layout blocks it, sends it straight to the section bar in its
 * first child, or dispatches it normally.
 */
package com.cc.videotool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.cc.CCUtil.log.LogUtil;
import com.cc.videotool.widget.videosecton.VideoSectionBar;

public class InteceptTouchRLayout extends RelativeLayout {
	public InteceptTouchRLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initTouchState();
	}

	public InteceptTouchRLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchState();
	}

	public InteceptTouchRLayout(Context context) {
		super(context);
		initTouchState();
	}

	private VideoSectionBar sectionBar;
	private void initTouchState(){
		// touchState stays null unless the Context implements TouchState, and in that case every
		// event is dispatched normally.
		if(getContext() instanceof TouchState){
			touchState=(TouchState) getContext();
		}
	}
	private TouchState touchState;
	
    /**
     * 回调接口，上下文获取一些信息
     */
	public interface TouchState{
		boolean isInterceptTouch();
		boolean isCanTouch();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isTouch=true;
		if(touchState!=null){
			LogUtil.debug("cpy","dispatchTouchEvent: "+touchState.isInterceptTouch()+" isCanTouch:"+touchState.isCanTouch());
		}
		
		// Blocking is checked before interception; returning false without dispatching means no
		// child sees the event.
		if(touchState!=null &&!touchState.isCanTouch()){//当前区域不能触摸
			isTouch=false;
		}else if(touchState!=null &&touchState.isInterceptTouch()){
			LogUtil.debug("cpy","isInterceptTouch: true");
			// Intercepted events skip the children, go only to the section bar, and are reported
			// as consumed.
			sectionBar.dispatchTouchEvent(ev);
			isTouch=true;
		}else{
			isTouch= super.dispatchTouchEvent(ev);
		}
		
		return isTouch;
	}
	
   @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
       return super.onInterceptTouchEvent(ev);
    }
	
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	return super.onTouchEvent(ev);
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This is read again on each size change; the first child must be a VideoSectionBar or
		// this cast fails.
		sectionBar = (VideoSectionBar)getChildAt(0);
	}
    
		
}
