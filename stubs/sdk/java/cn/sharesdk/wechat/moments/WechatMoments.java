// Stand-in for ShareSDK's WeChat moments platform (cn.sharesdk), which no registry serves: only its name,
// which the app hands to SharePlatformUtils.showShare.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
