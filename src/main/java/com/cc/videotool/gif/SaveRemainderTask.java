package com.cc.videotool.gif;

/**
 * Runnable that passes the drawable's handle to GifDrawable.saveRemainder.
 */
class SaveRemainderTask implements Runnable {
	final GifDrawable drawable;

	SaveRemainderTask(GifDrawable gifDrawable) {
		drawable = gifDrawable;
	}

	@Override
	public void run() {
		GifDrawable.saveRemainder(drawable.handle);
	}
}
