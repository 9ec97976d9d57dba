/*
 * Callback that receives the directory path chosen in a file chooser.
 */
package com.welvenia.bbm.tools.filechooser;

public interface GmbFileSelectListner {
    public void onChosenDir(String chosenDir);
}
