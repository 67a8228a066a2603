/*
 * Reports an ok or no choice with an integer tag that tells callers apart.
 */
package com.prilavia.interfer;

public interface OnOkNoListener {
    public void OnOkNo(boolean ok,int OkNoTag);
}
