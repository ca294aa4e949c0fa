/*
 * Applies one fixed set of WebSettings to a given WebView: DOM storage, an app cache in a private
 * directory, UTF-8 as the default text encoding, file access, JavaScript, zoom, and fitting wide
 * pages to the screen.
 */
package com.jaltarix.kjf.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {


	public static void setWebSettings(WebView webView){
		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cap on the app cache.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		// getDir returns the app-private "cache" directory and creates it if needed; the
		// application context is used so the path does not depend on the view's activity.
		String appCacheDir = webView.getContext().getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true); // 设置可以支持缩放
		// A wide viewport together with overview mode lays the page out at its declared width and
		// then zooms out so it fits the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	}
}
