/*
 * Stores both paths in the fields inherited from ImageItem, so the item can be used wherever an
 * ImageItem is expected; the getters read those fields.
 */
package com.prilavia.util;

import com.prilavia.choosephotos.ImageItem;

/**
 * A gallery image: the ImageItem of the album picker with getters.
 */
public class PhotoItem extends ImageItem {

	public PhotoItem(String thumbnailPath, String fullImagePath) {
		this.thumbnailPath = thumbnailPath;
		this.imagePath = fullImagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getFullImagePath() {
		return imagePath;
	}
}
