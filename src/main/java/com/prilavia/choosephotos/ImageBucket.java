/*
 * Holds one bucket's name, image count and list of images.
 */
package com.prilavia.choosephotos;

import java.util.List;

/**
 * 文件夹类
 */
public class ImageBucket {
	
	/**
	 * Starts at 0 and is not tied to imageList, so whoever fills the bucket must keep the two in
	 * step.
	 */
	public int count = 0;
	public String bucketName;
	public List<com.prilavia.choosephotos.ImageItem> imageList;

}
