/*
 * Only inflates the static activity_help layout; it reads no intent extras and keeps no state of
 * its own.
 */
package org.alvezo.asana;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Tells how to get an API key and where to enter it.
 */
public class HelpActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
