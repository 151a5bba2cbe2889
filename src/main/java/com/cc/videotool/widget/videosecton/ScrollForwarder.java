package com.cc.videotool.widget.videosecton;

class ScrollForwarder implements VideoShowFrameBar.ScrollListener {
    final VideoSectionBar outter;
    ScrollForwarder(VideoSectionBar videoSectionBar) {
        outter = videoSectionBar;
    }

    @Override
    public void onScrollStateChanged(ScrollState newState) {
        // Only fling and idle states reach the bar's listener; other states are dropped, as is
        // everything when no listener is set.
        if(newState == ScrollState.SCROLL_STATE_FLING) {
            if(outter.listener != null)
                outter.listener.onScrollStarted();
        } else if(newState == ScrollState.SCROLL_STATE_IDLE) {
            if(outter.listener != null)
                outter.listener.onScrollStopped();
        }
    }
}
