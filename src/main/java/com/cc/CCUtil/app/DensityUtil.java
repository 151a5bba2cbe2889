/*
 * Hands dp-to-pixel conversion to DisplayUtil.dpToPx, with its rounding.
 */
package com.cc.CCUtil.app;

/**
 * Converts dp to pixels for the application's display.
 */
public final class DensityUtil {

	private DensityUtil() {
	}

	public static int dpToPx(float dp) {
		return DisplayUtil.dpToPx(dp);
	}
}
