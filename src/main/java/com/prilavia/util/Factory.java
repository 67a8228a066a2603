/*
 * Builds RelativeLayout parameters that place a view at design coordinates, scaling position and
 * size to the current screen through Axis and expressing the position as left and top margins.
 */
package com.prilavia.util;

import android.widget.RelativeLayout;

/**
 * ClassName:Factory 
 *
 */
public class Factory {
	
	/**
	 * 创建一个新的LayoutParams.
	 * 使用默认客户坐标为（0,0）
	 *
	 */
	public static RelativeLayout.LayoutParams createRelativeLayoutParams(int x, int y, int designWidth, int designHeight) {
		return Factory.createRelativeLayoutParams(x, y, designWidth, designHeight, 0, 0);
	}
	

	/**
	 * 创建一个新的LayoutParams.
	 */
	public static RelativeLayout.LayoutParams createRelativeLayoutParams(int x, int y, int designWidth, int designHeight, float ox, float oy) {
		x = Axis.scaleX(x, ox);
		y = Axis.scaleY(y, oy);
		int width, height;
		// WRAP_CONTENT and MATCH_PARENT are negative flag values, so they pass through unscaled;
		// any other size is scaled, e.g. 360 on a 1080-wide screen against a 720 design gives 540.
		if (designWidth == RelativeLayout.LayoutParams.WRAP_CONTENT) {
			width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		} else if (designWidth == RelativeLayout.LayoutParams.MATCH_PARENT) {
			width = RelativeLayout.LayoutParams.MATCH_PARENT;
		} else {
			width = Axis.scaleX(designWidth, ox);
		}
		if (designHeight == RelativeLayout.LayoutParams.WRAP_CONTENT) {
			height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		} else if (designHeight == RelativeLayout.LayoutParams.MATCH_PARENT) {
			height = RelativeLayout.LayoutParams.MATCH_PARENT;
		} else {
			height = Axis.scaleY(designHeight, oy);
		}
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		param.setMargins(x, y, 0, 0);
		return param;
	}
}
