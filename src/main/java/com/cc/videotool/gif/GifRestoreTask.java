package com.cc.videotool.gif;

/**
 * Restores the saved frame time, then invalidates so the drawable redraws.
 */
class GifRestoreTask implements Runnable
{
	final GifDrawable drawable;
	GifRestoreTask(GifDrawable drawable)
	{
		this.drawable = drawable;
	}
	
	@Override
	public void run()
	{
		GifDrawable.restoreRemainder(drawable.handle);
		drawable.invalidateSelf();
	}
}
