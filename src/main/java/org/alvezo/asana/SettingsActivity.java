/*
 * Shows the preference screen from res/xml/preferences.xml through the older PreferenceActivity
 * method, hence the deprecation suppression; Utils.getApiKey reads the stored value back.
 */
package org.alvezo.asana;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Lets the user enter the API key. The key is stored in the default shared preferences under
 * KEY_API_KEY, the key that res/xml/preferences.xml also uses.
 */
public class SettingsActivity extends PreferenceActivity {
    public static final String KEY_API_KEY = "api_key";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
