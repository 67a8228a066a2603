/*
 * Reads all thumbnails first into a map from image id to thumbnail path, then walks the images and
 * pairs each with its thumbnail through that map. Both queries cover external storage only; a null
 * cursor just skips its step, so the list can be empty.
 */
package com.prilavia.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's images from MediaStore, newest first.
 */
public class PhotoGalleryImageProvider {

	/**
	 * Each image with its thumbnail, or the image itself where MediaStore has no thumbnail.
	 */
	public static List<PhotoItem> getCameraImages(Context context) {
		Map<String, String> thumbnails = new HashMap<String, String>();
		// Column 0 is the image id and column 1 the file path, in the order of the projection.
		Cursor thumbs = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (thumbs != null) {
			while (thumbs.moveToNext()) {
				// Keyed by IMAGE_ID as text, matching the _ID string read below; a later thumbnail
				// row for the same image replaces an earlier one.
				thumbnails.put(thumbs.getString(0), thumbs.getString(1));
			}
			thumbs.close();
		}
		List<PhotoItem> items = new ArrayList<PhotoItem>();
		Cursor images = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (images != null) {
			while (images.moveToNext()) {
				String path = images.getString(1);
				String thumbnail = thumbnails.get(images.getString(0));
				items.add(new PhotoItem(thumbnail != null ? thumbnail : path, path));
			}
			images.close();
		}
		return items;
	}
}
