package com.cc.videotool.gif;

/**
 * Seeks the decoder to a frame index into frameBuffer, then invalidates.
 */
class SeekFrameTask implements Runnable {
	final GifDrawable drawable;
	final int frame;

	SeekFrameTask(GifDrawable gifDrawable, int frameIndex) {
		drawable = gifDrawable;
		frame = frameIndex;
	}

	@Override
	public void run() {
		GifDrawable.seekToFrame(drawable.handle, frame, drawable.frameBuffer);
		drawable.invalidateSelf();
	}
}
