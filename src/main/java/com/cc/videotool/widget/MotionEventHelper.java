/*
 * Wraps a MotionEvent and reads its action, pointer index, ids, positions and count, choosing
 * calls by the running SDK level. Levels above ECLAIR_MR1 use getActionMasked and getActionIndex,
 * levels above DONUT decode the action bits by hand, and lower levels treat every event as
 * single-pointer.
 */
package com.cc.videotool.widget;

import android.graphics.PointF;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

public class MotionEventHelper {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN;
	public static final int ACTION_POINTER_UP = MotionEvent.ACTION_POINTER_UP;

	public static int ACTION_POINTER_INDEX_MASK;
	public static int ACTION_POINTER_INDEX_SHIFT;

    static {
    	int sdkVersion;
		try {
			sdkVersion = Build.VERSION.SDK_INT;
		} catch (Exception e) {
			Log.v("MotionEventUtil", "Exception is: "+e.toString());
			sdkVersion = Build.VERSION_CODES.DONUT;
		}
    	if(sdkVersion > Build.VERSION_CODES.ECLAIR_MR1) {
    		ACTION_POINTER_INDEX_MASK = MotionEvent.ACTION_POINTER_INDEX_MASK;
        	ACTION_POINTER_INDEX_SHIFT = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    	} else if(sdkVersion > Build.VERSION_CODES.DONUT) {
    		ACTION_POINTER_INDEX_MASK = MotionEvent.ACTION_POINTER_INDEX_MASK;
        	ACTION_POINTER_INDEX_SHIFT = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    	} else {
    		ACTION_POINTER_INDEX_MASK = MotionEvent.ACTION_POINTER_INDEX_MASK;
        	ACTION_POINTER_INDEX_SHIFT = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    	}
    }

	private int sdkVersion;
	private MotionEvent event = null;

	public MotionEventHelper(MotionEvent event) {
		this.event = event;
		int sdkVersion;
		try {
			// If reading the SDK level throws, DONUT is assumed, which selects the single-pointer
			// paths in every method.
			sdkVersion = Build.VERSION.SDK_INT;
		} catch (Exception e) {
			Log.v("MotionEventUtil", "Exception is: "+e.toString());
			sdkVersion = Build.VERSION_CODES.DONUT;
		}
		this.sdkVersion = sdkVersion;
	}

	/**
	 * For pointer index 1 going down, the action is 0x0105; the middle path masks it with
	 * ACTION_MASK and returns 5, which is ACTION_POINTER_DOWN.
	 */
	public final int getMaskedAction() {
		if(sdkVersion > Build.VERSION_CODES.ECLAIR_MR1) {
			return event.getActionMasked();
		} else if(sdkVersion > Build.VERSION_CODES.DONUT) {
			return event.getAction() & MotionEvent.ACTION_MASK;
		} else {
			return event.getAction();
		}
	}

	/**
	 * The middle path decodes the same action 0x0105 as (0x0105 & 0xff00) >>> 8, which is 1;
	 * single-pointer levels always answer 0.
	 */
	public final int getPointerIndex() {
		if(sdkVersion > Build.VERSION_CODES.ECLAIR_MR1) {
			return event.getActionIndex();
		} else if(sdkVersion > Build.VERSION_CODES.DONUT) {
			return (event.getAction() & ACTION_POINTER_INDEX_MASK)
					>>> ACTION_POINTER_INDEX_SHIFT;
		} else {
			return 0;
		}
	}

	public final int getPointerId(final int pointerIndex) {
		if(sdkVersion > Build.VERSION_CODES.DONUT) {
			return event.getPointerId(pointerIndex);
		} else {
			// Single-pointer levels only ever have pointer id 0.
			return 0;
		}
	}

	public final PointF getPointerPosition(final int pointerIndex){
		if(sdkVersion > Build.VERSION_CODES.DONUT) {
			return new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
		} else {
			// The index is ignored here, and the event's only pointer is used.
			return new PointF(event.getX(), event.getY());
		}
	}

	public final PointF getFirstPointerPosition(){
			return getPointerPosition(0);
	}

	public final int getPointerCount() {
		if(sdkVersion > Build.VERSION_CODES.DONUT) {
			return event.getPointerCount();
		} else {
			// Lower levels always report exactly one pointer.
			return 1;
		}
	}
}
