/*
 * Works on the internal cache directory and, when external storage is mounted, the external one.
 * getTotalCacheSize sums file lengths recursively. clearAllCache deletes everything beneath both
 * directories but keeps the directories themselves.
 */
package com.prilavia;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Size and clearing of the app's cache directories. Preferences and the files directory are not
 * touched.
 */
public class DataCleanManager {

	/**
	 * Total size of the caches, formatted like the settings screen shows sizes; "0K" when empty.
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		// A zero total returns a fixed text instead of going through formatFileSize.
		if (size == 0) {
			return "0K";
		}
		return LbcSettingActivity.formatFileSize(size);
	}

	/**
	 * Deletes the contents of the cache directories.
	 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Directories are emptied first because File.delete fails on a non-empty directory;
			// the result of delete is not checked.
			if (child.isDirectory()) {
				deleteContents(child);
			}
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] children = file.listFiles();
		// listFiles is null for a plain file, so a file contributes its length. A null directory,
		// such as an unavailable external cache, contributes 0.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}
}
