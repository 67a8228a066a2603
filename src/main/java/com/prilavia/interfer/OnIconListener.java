/*
 * Argument-free callbacks fired for nickname, sign and icon actions.
 */
package com.prilavia.interfer;

public  interface OnIconListener {
	 public void onNickName();
	public void onSign();
	void onIcon();
}
