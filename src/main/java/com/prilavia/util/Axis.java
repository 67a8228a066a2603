/*
 * Scales design-resolution coordinates from Config to the real screen size in width and height,
 * which start at zero and must be assigned before scaling gives nonzero results.
 */
package com.prilavia.util;

import android.util.DisplayMetrics;

/** 屏幕大小设定*/
public class Axis {
	public static int width;
	public static int height;
	public static DisplayMetrics metrics;
	
	public static void ScreenCheck() {
	}
	
	public static int scaleX(int x) {
		return scaleX(x, 0F);
	}
	
	public static int scaleY(int y) {
		return scaleY(y, 0F);
	}
	
	public static int scaleX(float x) {
		return (int) (width * x / Config.width);
	}
	
	public static int scaleY(float y, float oy) {
		return (int) ((height - height * oy) * y / (Config.height - Config.height * oy));
	}
	
	public static int scaleX(int x, float ox) {
		// The factor (1 - ox) appears above and below and cancels, so the result is x * width /
		// Config.width up to float rounding; with width 1080 and Config.width 720, x = 100 gives
		// 150.
		return (int) (x * (width - width * ox) / (Config.width - Config.width * ox));
	}
	
	public static int scaleY(int y, float oy) {
		return (int) (y * (height - height * oy) / (Config.height - Config.height * oy));
	}
	
	public static int getWidth() {
		return width;
	}
	
	public static int getHeight() {
		return height;
	}
	
	public static int scale(int x) {
		return Math.min(width, height) * x / Config.width;
	}
}
