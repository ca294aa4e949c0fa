// Stand-in for the ShareSDK share helper (com.yykj.mob), which no registry serves: the share service is not
// rebuilt, so nothing leaves the machine; the last share asked for is kept for tests to read.
package com.yykj.mob;

import android.content.Context;

public class SharePlatformUtils {
    public static String lastPlatform;
    public static String lastTitle;
    public static String lastUrl;
    public static String lastImageUrl;
    public static String lastText;

    /** imagePath is a local image, which the app leaves empty. */
    public static void showShare(Context context, String platform, String title, String url, String imageUrl,
            String imagePath, String text) {
        lastPlatform = platform;
        lastTitle = title;
        lastUrl = url;
        lastImageUrl = imageUrl;
        lastText = text;
    }
}
