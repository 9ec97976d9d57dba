/*
 * An activity acting as a long-click listener that returns false, so long clicks are never
 * consumed.
 */
package com.welvenia.bbm.tools;

import android.support.v7.app.ActionBarActivity;
import android.view.View;

public class MyContextMenu extends ActionBarActivity implements View.OnLongClickListener{


    @Override
    public boolean onLongClick(View view) {

        return false;

    }

}
