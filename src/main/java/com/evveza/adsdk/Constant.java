/*
 * Shared string keys, including the intent extras that carry a proxy's loader name and class name
 * to AdActivity.
 */
package com.evveza.adsdk;

public class Constant {
	public static class Preference {
		public static final String CONFIG_NAME = "yy_ad_config";
	}
	
	public static class Keys {
		public static final String LOADER_NAME = "loader_name";
		public static final String PROXY_TYPE = "proxy_class";
	}
}
