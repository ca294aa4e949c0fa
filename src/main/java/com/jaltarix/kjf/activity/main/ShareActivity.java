/*
 * Loads the share title, image, text and link from the server once in onCreate, then on a click
 * sends them to one of four targets. Two targets go through SharePlatformUtils.showShare with the
 * WechatMoments and Wechat platform names; the QQ friend and Qzone targets use the Tencent
 * instance built in onCreate. Every target gets the same link with the current user's uid added as
 * a query parameter, and the image path joined onto IMG_URL.
 */
package com.jaltarix.kjf.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.http.XResult;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.tencent.tauth.Tencent;
import com.jaltarix.kjf.MyApp;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.ShareFactory;
import com.jaltarix.kjf.model.ShareEntity;
import com.jaltarix.kjf.util.BaseUiListener;
import com.yykj.mob.SharePlatformUtils;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.share_activity)
public class ShareActivity extends XActivity {


    /**
     * The four share fields are set only on the success path of loadData when the code is 0. Until
     * then they are null.
     */
    String title;
    String pic;
    String content;
    String url;

    @ViewInject(R.id.pengyouquan)
    LinearLayout ll_pengyouquan;
    @ViewInject(R.id.weixinhaoyou)
    LinearLayout ll_weixinhaoyou;
    @ViewInject(R.id.qqkongjian)
    LinearLayout ll_kongjian;
    @ViewInject(R.id.qqhaoyou)
    LinearLayout ll_qqhaoyou;
    String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Built in onCreate from APP_ID and the application context. Both QQ targets use it.
     */
    Tencent mTencent;
    private String IMG_URL = "http://img.example:8084/app";
    /**
     * Read once in onCreate and added to every share link.
     */
    int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
        // getCurrentUser must return a user here, because uid goes into every share link.
        uid = MyApp.getInstance().getCurrentUser().uid;
        loadData();


    }

    private void loadData() {
        ShareFactory.getshareinfo(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Code 0 copies the four share fields. Any other code shows the server's msg and
                // leaves the fields as they were.
                XResult<ShareEntity> xResult = XResult.fromJson(s, ShareEntity.class);
                if (xResult.code == 0) {
                    ShareEntity shareEntity = xResult.getData();
                    title = shareEntity.getTitle();
                    pic = shareEntity.getPic();
                    content = shareEntity.getContent();
                    url = shareEntity.getUrl();
                } else {
                    XToastUtil.showToast(ShareActivity.this, xResult.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                XToastUtil.showToast(ShareActivity.this, "连接服务器失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.pengyouquan:
                // For example, url ".../s" with uid 42 gives ".../s?uid=42". pic is appended to
                // IMG_URL as it stands, with no separator added.
                SharePlatformUtils.showShare(ShareActivity.this, WechatMoments.NAME, title, url + "?uid=" + uid, IMG_URL + pic, "", content);
                break;
            case R.id.weixinhaoyou:
                SharePlatformUtils.showShare(ShareActivity.this, Wechat.NAME, title, url + "?uid=" + uid, IMG_URL + pic, "", content);
                break;
            case R.id.qqkongjian:
                XToastUtil.showToast(ShareActivity.this, "分享操作正在后台进行...");
                shareToQzone();
                break;
            case R.id.qqhaoyou:
                XToastUtil.showToast(ShareActivity.this, "分享操作正在后台进行...");
                // The QQ friend share uses req_type 1, one image URL string and a fixed app name.
                // Its result goes to a new BaseUiListener.
                final Bundle params = new Bundle();
                params.putInt("req_type", 1); //类型
                params.putString("title", title); //标题
                params.putString("summary", content); //描述
                params.putString("targetUrl", url + "?uid=" + uid); //跳转链接
                params.putString("imageUrl", IMG_URL + pic); //图片链接url
                params.putString("appName", "快加粉"); //app名称
                mTencent.shareToQQ(this, params, new BaseUiListener());
                break;
        }
    }

    /**
     * Unlike the QQ friend bundle, this one passes imageUrl as a one-element string list rather
     * than a single string, and it sets no app name.
     */
    private void shareToQzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url + "?uid=" + uid);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(IMG_URL + pic);
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(this, params, new BaseUiListener());
    }
}
