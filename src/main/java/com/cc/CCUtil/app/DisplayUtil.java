/*
 * Converts dp to pixels with the density of the application that BaseApplication holds.
 */
package com.cc.CCUtil.app;

/**
 * Density conversions, from the application's display metrics.
 */
public final class DisplayUtil {

	private DisplayUtil() {
	}

	public static float getDensity() {
		return BaseApplication.getInstance().getResources().getDisplayMetrics().density;
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before the cast rounds to nearest: 15dp at density 2.75 is 41.25, plus 0.5 is
		// 41.75, cast to 41.
		return (int) (dp * getDensity() + 0.5f);
	}
}
