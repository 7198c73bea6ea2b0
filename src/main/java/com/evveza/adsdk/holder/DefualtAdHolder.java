/*
 * Fallback holder: every load, loadAndShow or show request answers at once with onAdFailed
 * carrying the stored message. isReady stays false, and init and release do nothing.
 */
package com.evveza.adsdk.holder;

import android.content.Context;
import android.view.View;

import com.evveza.adsdk.listener.OnAdListener;

public class DefualtAdHolder extends IAdHolder {
	
	/**
	 * Default failure text; the four-argument constructor replaces it after the super constructor
	 * has run.
	 */
	private String msg = "动态库加载失败";

	public DefualtAdHolder(Context context, View view, OnAdListener listener) {
		super(context, view, listener);
	}
	
	public DefualtAdHolder(Context context, View view, OnAdListener listener, String msg) {
		super(context, view, listener);
		this.msg = msg;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void load(String code) {
		if (mListener != null) {
			mListener.onAdFailed(msg);
		}
	}

	@Override
	public void loadAndShow(String code) {
		if (mListener != null) {
			mListener.onAdFailed(msg);
		}
	}

	@Override
	public void show() {
		if (mListener != null) {
			mListener.onAdFailed(msg);
		}
	}
	
	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void release() {
		
	}

}
