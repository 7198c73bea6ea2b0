/*
 * Base for one ad slot. It keeps the context, an optional view and listener, reports clicks to the
 * listener as onAdClick, and leaves loading, showing, readiness and cleanup to subclasses.
 */
package com.evveza.adsdk.holder;

import android.content.Context;
import android.view.View;

import com.evveza.adsdk.listener.OnAdListener;

public abstract class IAdHolder implements View.OnClickListener {
	protected Context mContext;
	protected View mView;
	protected OnAdListener mListener;

	public IAdHolder(Context context, View view, OnAdListener listener) {
		if (context == null) {
			// A null context fails at once, but view and listener may be null, so subclasses check
			// mListener before calling it.
			throw new RuntimeException("param context can not be null");
		}
		mContext = context;
		mView = view;
		mListener = listener;
		// init runs inside this constructor, before any subclass field initializers or constructor
		// body, so subclass fields still hold their default values when init sees them.
		init();
	}
	
	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onAdClick();
		}
	}
	
	public abstract void init();
	
	/**
	 * 加载广告已经加载完后会回调onAdLoad
	 * @param code 广告code（不是所有广告都需要code）
	 */
	public abstract void loadAndShow(String code);
	
	/**
	 * 手动加载广告，当广告加载成功之后回调onAdLoad，需外部手动调用展示广告
	 */
	public abstract void load(String code);
	
	/**
	 * 展示广告
	 */
	public abstract void show();
	
	/**
	 * 判断广告是否准备好
	 */
	public abstract boolean isReady();
	/**
	 * 回收方法，例如banner在removeView之后最好再release一次
	 */
	public abstract void release();
}
