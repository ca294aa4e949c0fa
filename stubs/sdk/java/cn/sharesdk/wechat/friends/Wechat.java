// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk), which no registry serves: only its name,
// which the app hands to SharePlatformUtils.showShare.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
