/*
 * Runnable that, when run, asks the stored GifDrawable to redraw through invalidateSelf.
 */
package com.cc.videotool.gif;

class InvalidateTask implements Runnable {
	final GifDrawable drawable;

	InvalidateTask(GifDrawable gifDrawable) {
		drawable = gifDrawable;
	}

	@Override
	public void run() {
		drawable.invalidateSelf();
	}
}
