/*
 * Measures and wipes the app's cache storage. getTotalCacheSize adds up getFolderSize for the
 * internal cache directory and, while external storage is mounted, for the external cache
 * directory. It then turns the byte count into text with formatFileSize. clearAllCache passes the
 * cache and files directories to deleteDir, which empties each one depth-first and then deletes
 * the directory itself.
 */
package com.lanvoro.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
	/**
	 * 获取文件夹大小
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			// Subdirectories are summed recursively and plain files add their length. If listFiles
			// returns null, the loop's NullPointerException is caught here and the bytes counted
			// so far are returned.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Picks the largest unit, in steps of 1024, that keeps the value at least 1, and rounds
	 * half-up to two decimals. For example, 1536 bytes gives 1536 / 1024 = 1.5, printed as
	 * "1.50KB". Anything under 1024 bytes shows as "0KB".
	 */
	public static String formatFileSize(double size) {
		String fileSizeString = "";

		double kb = 1024;
		double mb = kb * 1024;
		double gb= mb * 1024;
		double tb = gb * 1024;

		if (size < kb) {

			fileSizeString = "0KB";
		} else if (size / mb < 1) {
			fileSizeString =
					new BigDecimal(Double.toString((size / kb))).setScale(2,
							BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";

		} else if (size / gb < 1) {
			fileSizeString =
					new BigDecimal(Double.toString((size / mb))).setScale(2,
							BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		} else if (size / tb < 1) {
			fileSizeString =
					new BigDecimal(Double.toString((size / gb))).setScale(2,
							BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		} else {

			fileSizeString = new BigDecimal(size / tb).setScale(2,
					BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
		}

		return fileSizeString;
	}

	/**
	 * 获取内部缓存数据和外部缓存总大小
	 */
	public static String getTotalCacheSize(Context context) {
		long cacheSize = 0;
		try {
			cacheSize = getFolderSize(context.getCacheDir());
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// If an exception is thrown, the sum gathered up to that point is still formatted.
				cacheSize += getFolderSize(context.getExternalCacheDir());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatFileSize(cacheSize);
	}

	/**
	 * 清除内部缓存，外部缓存和外部私有文件数据
	 */
	public static void clearAllCache(Context context) {
		// 清除内部缓存
		deleteDir(context.getCacheDir());
		// 清除内部私有文件
		deleteDir(context.getFilesDir());
		// 清除外部私有缓存
		// 判断sdcard是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 清除外部缓存
			deleteDir(context.getExternalCacheDir());
			// 清除外部私有文件
			deleteDir(context.getExternalFilesDir(null));
		}
	}

	/**
	 * 递归清除缓存文件
	 *
	 * @return boolean
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			// Children are removed first because File.delete only removes empty directories. The
			// first child that fails to delete stops the walk and returns false, leaving the
			// remaining entries in place.
			String[] children = dir.list();
			// 递归删除目录中的子目录下
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// 目录此时为空，可以删除
		return dir != null && dir.delete();
	}
}
