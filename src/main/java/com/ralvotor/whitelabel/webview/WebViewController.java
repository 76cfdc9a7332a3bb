/*
 * Binds the web page card: it finds the card's WebView, keeps link navigation inside it with a
 * plain WebViewClient, enables JavaScript and loads the url of the section at sectionIndex.
 */
package com.ralvotor.whitelabel.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.Category;

import java.util.ArrayList;

/**
 * The web page card: shows the section's url.
 */
public class WebViewController {
    public WebViewController(Activity activity) {
    }

    public void bind(View view, int sectionIndex, ArrayList<Category> sections) {
        WebView webView = (WebView) view.findViewById(R.id.cardWebView);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // sectionIndex must be a valid index into sections.
        webView.loadUrl(sections.get(sectionIndex).url);
    }
}
