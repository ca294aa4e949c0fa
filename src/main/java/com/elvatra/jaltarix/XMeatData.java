/*
 * Reads the server host URL from the application's manifest meta-data and shares it through one
 * lazily created instance. The constructor picks the meta-data key: debug builds let HOST_TYPE
 * choose a test, alternate or default URL, while release builds read HOST_URL. getHostUrl and
 * getUrlAll both go through getInstance, so the first call performs the package-manager lookup.
 */
package com.elvatra.jaltarix;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.orhanobut.logger.Logger;

import org.xutils.x;

public class XMeatData {
	
	public static XMeatData xMeatData;
	
	public String HOST_URL = null;


	public XMeatData(){
		ApplicationInfo appInfo = null;
		try {
			appInfo = x.app().getPackageManager().getApplicationInfo(x.app().getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("获取HOST_URL错误", e);
		}
		
		if(appInfo != null){
			int type = appInfo.metaData.getInt("HOST_TYPE", 0);
			// Example: a debug build with HOST_TYPE 2 reads HOST_RAP_URL; any other value except
			// 1, including the default 0 when the key is absent, falls to HOST_URL.
			if (BuildConfig.DEBUG) {
				switch (type) {
					case 1:
						HOST_URL = appInfo.metaData.getString("HOST_TEST_URL");
						break;
					case 2:
						HOST_URL = appInfo.metaData.getString("HOST_RAP_URL");
						break;
					default:
						HOST_URL = appInfo.metaData.getString("HOST_URL");
				}
			}else{
				HOST_URL = appInfo.metaData.getString("HOST_URL");
			}
		}
	}
	
	public final static XMeatData getInstance(){
		if(xMeatData == null){
			xMeatData = new XMeatData();
		}
		return xMeatData;
	}
	
	public final static String getHostUrl(){
		Logger.d("服务器地址:" + getInstance().HOST_URL);
		return getInstance().HOST_URL;
	}


	public final static String getUrlAll(String url){
		if(url == null || url.equals("")){
			return "";
		}
		String lowerUrl = url.toLowerCase();
		if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")) {
			// A single leading slash is dropped, so "/a/b" becomes host + "a/b"; a lone "/" is
			// kept because the length check requires more than one character.
			if(url.length() > 1 && url.substring(0, 1).equals("/"))
			{
				url = url.substring(1, url.length());
			}
			return  getHostUrl() + url;
		}
		return url;
	}
	
}
