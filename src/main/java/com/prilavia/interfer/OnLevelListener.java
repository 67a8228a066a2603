/*
 * Single callback that receives an integer Q_VS_LEVEL value.
 */
package com.prilavia.interfer;

public interface OnLevelListener {
	void setQ_VS_LEVEL(int q_VS_LEVEL);
}
