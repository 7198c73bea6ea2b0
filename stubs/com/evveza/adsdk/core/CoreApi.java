/*
 * Stand-in for the ad core that the app loads at run time from /assets/ad_patch.jar. The real core
 * is an ad service; this one shows no ads but a plain placeholder for the interstitial, so that
 * the app's calls reach it as they would reach the core.
 */
package com.evveza.adsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.evveza.adsdk.AdActivity;
import com.evveza.adsdk.Constant;
import com.evveza.adsdk.ProxyActivity;
import com.evveza.adsdk.SdkInterface;
import com.evveza.adsdk.utils.DexLoader;

public class CoreApi implements SdkInterface {
	private static final String TAG = "CoreApi";
	private static CoreApi instance;
	private boolean ready;

	public static CoreApi getInstance() {
		if (instance == null) {
			instance = new CoreApi();
		}
		return instance;
	}

	@Override
	public void init(Context context, String siteid, String channel) {
		ready = true;
		Log.d(TAG, "init siteid=" + siteid + " channel=" + channel);
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void showSplashAd(Activity activity, Runnable runnable) {
		Log.d(TAG, "showSplashAd: no splash ad");
		runnable.run();
	}

	@Override
	public void showBannerAd(Activity activity, boolean isTop) {
		Log.d(TAG, "showBannerAd isTop=" + isTop);
	}

	@Override
	public void showInterstitailAd(Activity activity) {
		Log.d(TAG, "showInterstitailAd");
		Intent intent = new Intent(activity, AdActivity.class);
		intent.putExtra(Constant.Keys.LOADER_NAME, DexLoader.CLASS_LOADER_CORE);
		intent.putExtra(Constant.Keys.PROXY_TYPE, InterstitialProxy.class.getName());
		activity.startActivity(intent);
	}

	@Override
	public void exit(Activity activity) {
		Log.d(TAG, "exit");
		activity.finish();
	}

	/** A full-screen placeholder for the interstitial; Back closes it. */
	public static class InterstitialProxy extends ProxyActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			TextView view = new TextView(getActivity());
			view.setText("AD");
			view.setTextColor(Color.WHITE);
			view.setBackgroundColor(Color.DKGRAY);
			view.setGravity(Gravity.CENTER);
			setContentView(view);
		}

		@Override
		public boolean onBackPressed() {
			finish();
			return true;
		}
	}
}
