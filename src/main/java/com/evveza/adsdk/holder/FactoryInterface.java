/*
 * Contract for the holder factory class that DexLoader.loadFactory instantiates from the core jar.
 */
package com.evveza.adsdk.holder;

import android.content.Context;
import android.view.View;

import com.evveza.adsdk.listener.OnAdListener;

public interface FactoryInterface {
	IAdHolder getHolder(Context context, View view, OnAdListener listener, String adType);
}
