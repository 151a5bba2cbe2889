package com.cc.videotool.widget.videosecton;

/**
 * Wraps requestLayout as a Runnable so it can be posted and run later.
 */
class LayoutRequester implements Runnable {
    final VideoShowFrameBar outter;

    LayoutRequester(VideoShowFrameBar videoShowFrameBar) {
        this.outter = videoShowFrameBar;
    }

    @Override
    public void run() {
        outter.requestLayout();
    }
}
