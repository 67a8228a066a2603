/*
 * Callback that hands the text of a clicked item to the listener.
 */
package com.prilavia.util;

public interface OnItemClickListener {
	
	void onItmemClick(String text);

}
