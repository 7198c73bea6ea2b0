/*
 * Converts dp to px with the system density, rounding to nearest: 3 dp at density 1.5 gives 4.5 +
 * 0.5, so 5.
 */
package com.evveza.adsdk.utils;

import android.content.res.Resources;

public class ScreenUtil {

	/**
	 * dp转px，按屏幕密度换算
	 */
	public static int dip2px(int dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
