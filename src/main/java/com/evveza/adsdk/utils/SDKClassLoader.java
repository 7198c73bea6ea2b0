/*
 * DexClassLoader that records its jar path and optimized-dex directory in public fields, reachable
 * through DexLoader.getClassLoader.
 */
package com.evveza.adsdk.utils;

import dalvik.system.DexClassLoader;

public class SDKClassLoader extends DexClassLoader {
	public String dexPath;
	public String dexOutputDir;
	
	public SDKClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
		super(dexPath, optimizedDirectory, librarySearchPath, parent);
		this.dexPath = dexPath;
		this.dexOutputDir = optimizedDirectory;
	}

}
