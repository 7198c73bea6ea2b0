package com.evveza.adsdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ResourceUtil {
	
	/**
	 * 释放资源文件中的文件
	 *
	 * @param from 资源文件路径
	 * @param to 生成文件路径
	 */
	public static void releasePackageFile(String from, String to) {
		// from is a classpath resource path; the leading slash resolves it from the loader root,
		// not from this package.
		InputStream is = null;
		FileOutputStream os = null;
		
		try {
			is = ResourceUtil.class.getResourceAsStream(from);
			os = new FileOutputStream(to);
			byte[] buff = new byte[2048];
			int len;
			// A missing resource leaves is null, so read throws and the catch deletes the target.
			while ((len = is.read(buff)) != -1) {
				os.write(buff, 0, len);
			}
			// Both streams are closed in finally even when copying fails.
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// an empty or partial jar must not be loaded; it is released again next time
			new File(to).delete();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
