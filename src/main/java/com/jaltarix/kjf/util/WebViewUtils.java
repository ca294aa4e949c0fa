package com.jaltarix.kjf.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {


	/**
	 * Applies this app's WebView settings. Call it before loading a page so they take effect.
	 */
	public static void seWebSettingst(WebView webView){
		WebSettings webseting = webView.getSettings();
		webseting.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes, which is 8 MB.
		webseting.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCacheDir = webView.getContext().getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webseting.setAppCachePath(appCacheDir);
		webseting.setDefaultTextEncodingName("UTF-8");
		webseting.setAllowFileAccess(true);
		webseting.setAppCacheEnabled(true);
		webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webseting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webseting.setDomStorageEnabled(true);
		webseting.setJavaScriptEnabled(true);
		webseting.setSupportZoom(true); // 设置可以支持缩放
		webseting.setUseWideViewPort(true);
		// Together with wide viewport, this zooms a wide page out to fit the screen width.
		webseting.setLoadWithOverviewMode(true);
	}
}
