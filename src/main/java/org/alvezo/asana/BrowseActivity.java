/*
 * Shows a web page in a WebView built in code, with no layout resource; the intent supplies both
 * the title and the URL, and a missing extra passes null to setTitle or loadUrl.
 */
package org.alvezo.asana;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;

/**
 * Shows the page at "extra_url_path" in a WebView, titled with "extra_text".
 */
public class BrowseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("extra_text"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(intent.getStringExtra("extra_url_path"));
    }
}
