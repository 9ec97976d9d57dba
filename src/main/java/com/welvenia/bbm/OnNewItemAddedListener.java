/*
 * Callback that receives one newly added item as a string.
 */
package com.welvenia.bbm;

public interface OnNewItemAddedListener {
    public void onNewItemAdded(String newItem);
}
