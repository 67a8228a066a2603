/*
 * Lets a caller ask the implementer for its current item number.
 */
package com.prilavia.interfer;

public  interface OnLoadListener {
	public int getCurrentItem();

}
