package com.cc.videotool.gif;

/**
 * Seeks the decoder by time into frameBuffer, then invalidates to redraw.
 */
class SeekTimeTask implements Runnable {
	final GifDrawable drawable;
	final int position;

	SeekTimeTask(GifDrawable gifDrawable, int positionMs) {
		drawable = gifDrawable;
		position = positionMs;
	}

	@Override
	public void run() {
		GifDrawable.seekToTime(drawable.handle, position, drawable.frameBuffer);
		drawable.invalidateSelf();
	}
}
