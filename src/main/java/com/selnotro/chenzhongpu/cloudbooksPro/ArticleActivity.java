/*
 * Shows the page named by the "articleLink" intent extra in a WebView with JavaScript enabled, and
 * falls back to a short inline HTML apology when that extra is missing or empty. The nested
 * WebViewClient drives the loading indicator: it is shown when a page starts and hidden when it
 * finishes. For this reason avi must be assigned before any load begins.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wang.avi.AVLoadingIndicatorView;

public class ArticleActivity extends AppCompatActivity {

    private AVLoadingIndicatorView avi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi_article);
        WebView webView = (WebView) findViewById(R.id.articleWeb);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new ArticleWebViewClient());
        Intent intent = getIntent();
        // Null is tested first so equals is never called on a missing extra, and an empty string
        // is treated the same as an absent one.
        if (intent.getStringExtra("articleLink") != null && !intent.getStringExtra("articleLink").equals("")) {
            webView.loadUrl(intent.getStringExtra("articleLink"));
        } else {
            String summary = "<html><body>Sorry, cannot open this link.</body></html>";
            webView.loadData(summary, "text/html", null);
        }
    }

    private class ArticleWebViewClient extends WebViewClient {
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
