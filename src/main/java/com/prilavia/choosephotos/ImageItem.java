/*
 * A Serializable record of one image's id, thumbnail path, full path and selection flag, passed
 * between activities as an intent extra.
 */
package com.prilavia.choosephotos;

import java.io.Serializable;

/**
 * 多个文件夹中对图片的选择
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;//是否被选中
}
