/*
 * Receives dial updates: a zero reset, value and label pairs, a mile figure, lock state, and the
 * two Q_USB integers.
 */
package com.prilavia.interfer;

public interface OnDialListener {
	public void setVsZero();

	public void setVsValue(float value, String str);

	public void setVsMile(float vsMile);

	public void setLockState(boolean lockState);

	public void setVsBatterylue(float value, String str);

	public void setQ_USB_CHARGE(int q_USB_CHARGE);

	public void setQ_USB_LED(int q_USB_LED);
}
