/*
 * Prepares core.jar before any dynamic loading. The loader is initialised, the jar is extracted
 * from the bundled asset when it is absent, and a waiting core_new.jar replaces it. Only then is
 * the core loader registered, so it reads the final file. reset deletes core.jar and extracts the
 * bundled copy again.
 */
package com.evveza.adsdk.utils;

import android.content.Context;

import com.evveza.adsdk.SdkInterface;

import java.io.File;

public class InitUtil {

	/**
	 * 初始化,动态库加载前最先初始化
	 */
	public static void init(Context context) {
	    //1、preload jar,先将动态库拷贝到应用私有目录中，运行时从中加载
        DexLoader.getInstance().init(context);
		String coreJarPath = DexLoader.getLibsDir(context) + "/core.jar";
        File file = new File(coreJarPath);
        if (!file.exists()) {
            ResourceUtil.releasePackageFile("/assets/ad_patch.jar", coreJarPath);
        }
        //2.检查有无更新，如果更新了，重命名后运行新的，把老的一场替换掉
        checkUpdate(context);
        //3.加载需要的动态库
        DexLoader.getInstance().initCore();
	}
	public static void reset(Context context) {
		String coreJarPath = DexLoader.getLibsDir(context) + "/core.jar";
	    File file = new File(coreJarPath);
	    if (file.exists()) {
			file.delete();
		}
	    ResourceUtil.releasePackageFile("/assets/ad_patch.jar", coreJarPath);
	}
	
	private static void checkUpdate(Context context) {
		String newPath = DexLoader.getLibsDir(context) + "/core_new.jar";
		String oldPath = DexLoader.getLibsDir(context)  + "/core.jar";
		File jarFile = new File(newPath);
		if (jarFile.exists()) {
			File oldFile = new File(oldPath);
			oldFile.delete();
			
			// By this point the old file has already been deleted, so if the rename fails the
			// bundled jar is extracted to leave a loadable core.jar.
			if (!jarFile.renameTo(oldFile)) {
				ResourceUtil.releasePackageFile("/assets/ad_patch.jar", oldPath);
			}
		}
	}
	
	public static SdkInterface getSdkInterface(Context context) {
		return DexLoader.getInstance().loadCoreApi(context);
	}
}
