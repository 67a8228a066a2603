/*
 * Receives an integer progress, an update-done signal and a boolean result flag.
 */
package com.prilavia.interfer;

public interface OnFwProgressListener {

	public void setProgress(int progress);

	public void setUpadateOK();

	public void setSuess(boolean isSuess);

}
