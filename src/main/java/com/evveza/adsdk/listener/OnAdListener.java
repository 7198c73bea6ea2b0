package com.evveza.adsdk.listener;

/**
 * 广告回调
 *
 */
public interface OnAdListener {
	
	/**
	 * 广告加载成功
	 */
	void onAdLoad();
	
	/**
	 * 广告加载失败
	 */
	void onAdFailed(String msg);
	
	/**
	 * 广告展示
	 */
	void onAdShow();
	
	/**
	 * 广告点击
	 */
	void onAdClick();
	
	/**
	 * 广告消失
	 */
	void onAdDismiss();
}
