/*
 * Entry points of the core jar's API object, which DexLoader.loadCoreApi obtains by reflection and
 * casts to this type.
 */
package com.evveza.adsdk;

import android.app.Activity;
import android.content.Context;

public interface SdkInterface {
	void init(Context context, String siteid, String channel);
	boolean isReady();
	void showSplashAd(Activity activity, Runnable runnable);
	void showBannerAd(Activity activity, boolean isTop);
	void showInterstitailAd(Activity activity);
	void exit(Activity activity);
}
