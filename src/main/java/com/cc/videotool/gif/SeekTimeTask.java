package com.cc.videotool.gif;

/**
 * Seeks the native decoder by time into frameBuffer, then invalidates to redraw.
 */
class SeekTimeTask implements Runnable {
	final GifDrawable drawable;
	final int position;

	SeekTimeTask(GifDrawable gifDrawable, int i) {
		drawable = gifDrawable;
		position = i;
	}

	@Override
	public void run() {
		GifDrawable.seekToTime(drawable.nativeHandle, position, drawable.frameBuffer);
		drawable.invalidateSelf();
	}
}
