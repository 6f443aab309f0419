/*
 * Shows the page given by the "doubanlink" extra in a JavaScript-enabled WebView under a toolbar
 * with an up arrow. BooksAdapter sets that extra from a book's getDoubanUrl. A missing or empty
 * extra loads a short inline HTML apology instead. The nested client shows the loading indicator
 * when a page starts and hides it when the page finishes, so avi must be set before any load
 * begins.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wang.avi.AVLoadingIndicatorView;

public class DoubanActivity extends AppCompatActivity {

    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_douban);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi_douban);
        WebView webView = (WebView) findViewById(R.id.doubanWeb);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new DoubanWebViewClient());
        Intent intent = getIntent();
        // Null is tested first, so equals is never reached on a missing extra. An empty string
        // falls through to the fallback page just like null.
        if (intent.getStringExtra("doubanlink") != null && !intent.getStringExtra("doubanlink").equals("")) {
            webView.loadUrl(intent.getStringExtra("doubanlink"));
        } else {
            String summary = "<html><body>Sorry, cannot open this link.</body></html>";
            webView.loadData(summary, "text/html", null);
        }
    }

    private class DoubanWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            avi.hide();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            avi.show();
            super.onPageStarted(view, url, favicon);
        }
    }
}
