/*
 * Shares loaded bitmaps across the app in a static table keyed by path; get returns null for a
 * null or unknown path.
 */
package com.prilavia.util;

import android.graphics.Bitmap;

import java.util.Hashtable;

/**
*  图片的静态复用，防止重复加载
* ClassName:ImageCache 
*/
public class ImageCache {
	private static Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();
	public static void put(String path, Bitmap bitmap) {
		synchronized (cache) {
			cache.put(path, bitmap);
		}
	}
	
	public static Bitmap get(String path) {
		Bitmap bitmap = null;
		if (path != null && cache.containsKey(path)) bitmap = cache.get(path);
		return bitmap;
	}
}
