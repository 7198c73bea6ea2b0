/*
 * Shows text in a single reused toast with a rounded background and centred white text. init must
 * run first, because the toast and its view are built from the stored application context.
 */
package com.evveza.adsdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
	private static Context appContext;
	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}
	
	private static Toast toast;
	
	public static void showShortToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}
	public static void showLongToast(String msg) {
		showToast(msg, Toast.LENGTH_LONG);
	}
	
	private static void showToast(String msg, int duration) {
		int pad = ScreenUtil.dip2px(10);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(0xFFFF6905);
		// The corner radius is half the padding unit; when dip2px returns 10, the radius is 5
		// pixels.
		gradientDrawable.setCornerRadius(pad / 2);
		
		// The toast and its TextView are built only on the first call; later calls reuse them and
		// change only the duration and the text.
		if (toast == null) {
			toast = new Toast(appContext);
			TextView textView = new TextView(appContext);
			// Horizontal padding is twice the unit and vertical padding 0.8 of it, truncated to an
			// int, so a unit of 10 gives 20 by 8 pixels.
			textView.setPadding(pad * 2, (int) (pad * 0.8), pad * 2, (int) (pad * 0.8));
			textView.setBackgroundDrawable(gradientDrawable);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(textView);
		}
		toast.setDuration(duration);
		((TextView) toast.getView()).setText(msg);
		toast.show();
	}
}
