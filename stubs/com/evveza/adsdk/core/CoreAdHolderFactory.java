/*
 * Stand-in for the ad core's holder factory, loaded at run time from /assets/ad_patch.jar. There
 * is no ad service here: every holder answers with no ad.
 */
package com.evveza.adsdk.core;

import android.content.Context;
import android.view.View;

import com.evveza.adsdk.holder.DefualtAdHolder;
import com.evveza.adsdk.holder.FactoryInterface;
import com.evveza.adsdk.holder.IAdHolder;
import com.evveza.adsdk.listener.OnAdListener;

public class CoreAdHolderFactory implements FactoryInterface {
	@Override
	public IAdHolder getHolder(Context context, View view, OnAdListener listener, String adType) {
		return new DefualtAdHolder(context, view, listener, "no " + adType + " ad");
	}
}
