package com.cc.videotool.widget.videosecton;

/**
 * 播放期间按固定间隔刷新进度视图
 */
class PlayRunnable implements Runnable {
    final PlayProgressView outter;
    PlayRunnable(PlayProgressView outter) {
        this.outter = outter;
    }

    @Override
    public void run() {
        // Runs off the UI thread, hence postInvalidate; about 30 redraws a second at 33 ms, until
        // the state leaves RUNNING.
        while (outter.playState == PlayProgressView.PlayState.RUNNING) {
            outter.postInvalidate();
            try {
                Thread.sleep(PlayProgressView.FRAME_DELAY_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
