/*
 * Turns the frame bar's scroll state changes into callbacks on the section bar's listener. A fling
 * reports that scrolling started and idle reports that it stopped. Other states are ignored, and
 * nothing is sent while no listener is set.
 */
package com.cc.videotool.widget.videosecton;

class ScrollForwarder implements VideoShowFrameBar.ScrollListener {
    final VideoSectionBar sectionBar;
    ScrollForwarder(VideoSectionBar videoSectionBar) {
        sectionBar = videoSectionBar;
    }

    @Override
    public void onScrollStateChanged(ScrollState newState) {
        if(newState == ScrollState.SCROLL_STATE_FLING) {
            if(sectionBar.listener != null)
                sectionBar.listener.onScrollStarted();
        } else if(newState == ScrollState.SCROLL_STATE_IDLE) {
            if(sectionBar.listener != null)
                sectionBar.listener.onScrollStopped();
        }
    }
}
