/*
 * Returns an ad holder from the factory in the core jar, loading that factory lazily on the first
 * request. While the factory cannot be loaded, each call tries again and falls back to a
 * DefualtAdHolder that only reports failure.
 */
package com.evveza.adsdk.holder;

import android.content.Context;
import android.view.View;

import com.evveza.adsdk.listener.OnAdListener;
import com.evveza.adsdk.utils.DexLoader;

public class AdHolderFactory {
	private static FactoryInterface factory;
	
	public static IAdHolder getHolder(Context context, View view, OnAdListener listener, String adType) {
		if (factory == null) {
			initFactory();
		}
		if (factory != null) {
			return factory.getHolder(context, view, listener, adType);
		} else {
			return new DefualtAdHolder(context, view, listener);
		}
	}
	
	private static void initFactory() {
		factory = DexLoader.getInstance().loadFactory();
	}
}
