/*
 * Works as a singleton front for the ad SDK. init sets up ToastUtil and InitUtil, asks InitUtil
 * for the core SdkInterface, and forwards init to it. Every later call is forwarded to that core
 * when one exists. Without a core, showSplashAd runs the callback at once, exit finishes the
 * activity, banner and interstitial calls do nothing, and isReady is false. Call init before
 * anything else, because core stays null until then.
 */
package com.evveza.adsdk;

import android.app.Activity;
import android.content.Context;

import com.evveza.adsdk.utils.InitUtil;
import com.evveza.adsdk.utils.ToastUtil;

/**
 * 广告SDK入口：初始化时加载动态库中的CoreApi，其余调用都交给它；
 * 动态库没有加载成功时，开屏直接执行回调，退出直接关闭界面。
 */
public class YYSDK implements SdkInterface {
	private static YYSDK instance;
	private SdkInterface core;

	private YYSDK() {
	}

	public static YYSDK getInstance() {
		if (instance == null) {
			instance = new YYSDK();
		}
		return instance;
	}

	@Override
	public void init(Context context, String siteid, String channel) {
		ToastUtil.init(context);
		InitUtil.init(context);
		// Calling init again replaces core with whatever InitUtil returns at that time, which may
		// be null.
		core = InitUtil.getSdkInterface(context);
		if (core != null) {
			core.init(context, siteid, channel);
		}
	}

	@Override
	public boolean isReady() {
		return core != null && core.isReady();
	}

	@Override
	public void showSplashAd(Activity activity, Runnable runnable) {
		if (core != null) {
			core.showSplashAd(activity, runnable);
		} else {
			runnable.run();
		}
	}

	@Override
	public void showBannerAd(Activity activity, boolean isTop) {
		if (core != null) {
			core.showBannerAd(activity, isTop);
		}
	}

	@Override
	public void showInterstitailAd(Activity activity) {
		if (core != null) {
			core.showInterstitailAd(activity);
		}
	}

	@Override
	public void exit(Activity activity) {
		if (core != null) {
			core.exit(activity);
		} else {
			activity.finish();
		}
	}
}
