/*
 * Reports whether a scan produced a result, and signals when the camera opens and closes.
 */
package com.prilavia.interfer;

public interface ResultListerner {
    public void readIDResult(boolean isScanResult);
    public void  onOpenCamera();
    public void  onCloseCamera();
}
