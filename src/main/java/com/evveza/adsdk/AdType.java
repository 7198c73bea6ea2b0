/*
 * Constant string keys for ad formats, of the kind AdHolderFactory.getHolder accepts as its adType
 * argument.
 */
package com.evveza.adsdk;

public class AdType {
	public static final String AD_SPLASH = "splash";
	public static final String AD_BANNER = "banner";
	public static final String AD_INTERSTITIAL = "interstitial";
	public static final String AD_EXIT = "exit";
}
