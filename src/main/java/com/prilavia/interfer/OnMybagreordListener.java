/*
 * Registration hook that hands an OnPayrecordListener to the implementer.
 */
package com.prilavia.interfer;

public interface OnMybagreordListener {
    public void setOnPayRecord(OnPayrecordListener onPayrecordListener);
}
