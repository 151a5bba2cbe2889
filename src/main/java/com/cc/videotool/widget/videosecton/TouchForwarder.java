/*
 * Touch listener that hands every event to the frame bar's gesture detector and reports the event
 * as consumed exactly when the detector does.
 */
package com.cc.videotool.widget.videosecton;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {
    final VideoShowFrameBar frameBar;
    TouchForwarder(VideoShowFrameBar frameBar) {
        this.frameBar = frameBar;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return frameBar.gestureDetector.onTouchEvent(event);
    }
}
