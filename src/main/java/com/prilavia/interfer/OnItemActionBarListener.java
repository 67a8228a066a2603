/*
 * Receives next and back actions from an item action bar.
 */
package com.prilavia.interfer;

public interface OnItemActionBarListener {
    public void onNext();
    public void OnBack();
}
