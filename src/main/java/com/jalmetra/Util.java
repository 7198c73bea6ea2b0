/*
 * Static helpers that load asset images as drawables, set a view background across API levels,
 * read the app's versionCode, keep strings in a named private preferences file, and forward
 * banner, interstitial and exit requests to the YYSDK singleton. The getString and putString pair
 * is how SplashActivity records the last copied version. The Handler overloads post the YYSDK call
 * to the handler's thread instead of making it on the caller's.
 */
package com.jalmetra;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.evveza.adsdk.YYSDK;

import java.io.InputStream;

public class Util
{
	/**
	 * Decodes an image from assets. On any failure the stream is closed and a fully transparent
	 * ColorDrawable(0) is returned, so callers get a drawable even when the asset is missing.
	 */
	public static Drawable getDrawable(Context context, String path)
	{
		InputStream is = null;
		BitmapDrawable drawable = null;
		try
		{
			is = context.getResources().getAssets().open(path);
			drawable = new BitmapDrawable(context.getResources(), is);
		} catch (Throwable e)
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (Exception ignored)
				{
				}
			}
			return new ColorDrawable(0);
		}
		// BitmapDrawable has already decoded the stream, so it can be closed here.
		if (is != null)
		{
			try
			{
				is.close();
			} catch (Exception ignored)
			{
			}
		}
		return drawable;
	}

	/**
	 * View.setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
	 */
	public static void setBackbround(View view, Drawable drawable)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			view.setBackground(drawable);
			return;
		}
		view.setBackgroundDrawable(drawable);
	}



	/**
	 * Returns 0 when the package lookup fails; SplashActivity then stores and compares that 0 like
	 * any other version.
	 */
	public static int getVersionCode(Context context)
	{
		int versionCode = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try
		{
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns an empty string when the key is absent.
	 */
	public static String getString(Context context, String name, String key)
	{
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static void putString(Context context, String name, String key, String value)
	{
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is saved before this method returns.
		editor.commit();
	}

	public static void showBanner(final Activity context)
	{
        YYSDK.getInstance().showBannerAd(context, false);
	}
	public static void showInsert(final Activity context)
	{
        YYSDK.getInstance().showInterstitailAd(context);
	}

	/**
	 * Posts the call so that it runs on the handler's looper thread rather than on the caller's.
	 */
	public static void showInsert(final Activity context, Handler handler)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
                YYSDK.getInstance().showInterstitailAd(context);
			}
		});
	}

	public static void exit(final Activity context)
	{
		YYSDK.getInstance().exit(context);
	}

	/**
	 * Posts the exit call so that it runs on the handler's looper thread rather than on the
	 * caller's.
	 */
	public static void exit(final Activity context, Handler handler)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
                YYSDK.getInstance().exit(context);
			}
		});
	}
}
