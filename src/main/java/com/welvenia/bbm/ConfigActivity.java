/*
 * Shows the preference screen defined in one XML resource; PreferenceActivity itself saves each
 * change, so no code here handles values.
 */
package com.welvenia.bbm;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Its preferences (res/xml/pref_settings.xml) are saved in the default
 * shared preferences, where MyBbmApplication reads them.
 */
public class ConfigActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);
    }
}
