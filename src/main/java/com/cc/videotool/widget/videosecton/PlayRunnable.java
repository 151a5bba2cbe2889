/*
 * Background loop that asks the progress view to redraw every FRAME_DELAY_MS while its state stays
 * RUNNING. The loop ends once a pause, a stop or reaching the end changes that state.
 */
package com.cc.videotool.widget.videosecton;

/**
 * 播放期间按固定间隔刷新进度视图
 */
class PlayRunnable implements Runnable {
    final PlayProgressView progressView;
    PlayRunnable(PlayProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void run() {
        while (progressView.playState == PlayProgressView.PlayState.RUNNING) {
            progressView.postInvalidate();
            try {
                Thread.sleep(PlayProgressView.FRAME_DELAY_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
