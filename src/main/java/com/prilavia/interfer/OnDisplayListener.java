/*
 * Receives two float value and text pairs, the same shapes as in OnDialListener.
 */
package com.prilavia.interfer;

public interface OnDisplayListener {
	public void setVsValue(float value, String str);

	public void setVsBatterylue(float value, String str);
}
