/*
 * A Runnable that calls requestLayout on the frame bar whenever it is run, so a layout request can
 * be deferred.
 */
package com.cc.videotool.widget.videosecton;

class LayoutRequester implements Runnable {
    final VideoShowFrameBar frameBar;

    LayoutRequester(VideoShowFrameBar videoShowFrameBar) {
        this.frameBar = videoShowFrameBar;
    }

    @Override
    public void run() {
        frameBar.requestLayout();
    }
}
