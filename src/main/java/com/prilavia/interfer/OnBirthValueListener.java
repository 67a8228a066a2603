/*
 * Receives a year, month and day picked in a LbcBirthFragment, or a cancellation.
 */
package com.prilavia.interfer;

import com.prilavia.fragment.LbcBirthFragment;

public interface OnBirthValueListener {
    public void setBirthValue(LbcBirthFragment LbcBirthFragment,String Year,String Month, String Day);
    public void setCancel();
}
