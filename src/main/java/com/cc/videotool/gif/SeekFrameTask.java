package com.cc.videotool.gif;

/**
 * Seeks the native decoder to a frame index into frameBuffer, then invalidates.
 */
class SeekFrameTask implements Runnable {
	final GifDrawable drawable;
	final int frame;

	SeekFrameTask(GifDrawable gifDrawable, int i) {
		drawable = gifDrawable;
		frame = i;
	}

	@Override
	public void run() {
		GifDrawable.seekToFrame(drawable.nativeHandle, frame, drawable.frameBuffer);
		drawable.invalidateSelf();
	}
}
