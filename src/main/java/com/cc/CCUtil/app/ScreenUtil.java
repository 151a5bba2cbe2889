/*
 * Reads the display's width and height in pixels through BaseApplication, so it works only after
 * that application's onCreate has run.
 */
package com.cc.CCUtil.app;

/**
 * Screen size in pixels, from the application's display metrics.
 */
public final class ScreenUtil {

	private ScreenUtil() {
	}

	public static int getScreenWidth() {
		return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
	}
}
