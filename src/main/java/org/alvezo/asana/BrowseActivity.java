package org.alvezo.asana;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at "extra_url_path" in a WebView, titled with "extra_text".
 */
public class BrowseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        String url = intent.getStringExtra("extra_url_path");
        setTitle(intent.getStringExtra("extra_text"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // There is nothing to show without a URL.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        // Keeps redirects and links inside this WebView instead of handing them to a browser. The
        // attachment pages need JavaScript.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else return super.onOptionsItemSelected(item);
    }
}
