/*
 * Holds the server base addresses, share address and app ID as constants, with getters for the two
 * host addresses.
 */
package com.jaltarix.kjf;

public class Const {

	/** 服务器地址 */
	public final static String HOST_URL = "http://server.example/";
		public final static String HOST_URL1 = "http://backend.example:8084";

    public static String getHostUrl() {
        return HOST_URL;
    }

    public static String getHostUrl1() {
        return HOST_URL1;
    }

	/**
	 * 分享地址
	 */
	public final static String SHARE="http://share.example/app";
	/**
	 * 微信 AppID
	 */
	public final static String Wx_APP_ID="";

	/**
	 * Not final, so it can be assigned at runtime.
	 */
	public static String XAESpassword = "";
}
