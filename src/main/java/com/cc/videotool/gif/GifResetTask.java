package com.cc.videotool.gif;

/**
 * When run, resets the drawable's GIF state through its handle.
 */
class GifResetTask implements Runnable
{
	final GifDrawable drawable;
	GifResetTask(GifDrawable drawable)
	{
		this.drawable = drawable;
	}
	
	@Override
	public void run()
	{
		GifDrawable.reset(drawable.handle);
	}
}
