package com.jaltarix.kjf.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvatra.jaltarix.activity.XActivity;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.util.WebViewUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the page of the "url" extra, with the "title" extra in the title bar.
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends XActivity {

    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // btn_left and fi_title belong to XActivity's title bar.
        btn_left.setText(R.string.ic_back);
        // A missing "title" extra leaves the title empty.
        fi_title.setText(getIntent().getStringExtra("title"));
        // The settings are applied before loadUrl, so the first page already loads with them.
        WebViewUtils.setWebSettings(webView);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
