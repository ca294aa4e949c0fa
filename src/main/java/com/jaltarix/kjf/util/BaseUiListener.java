package com.jaltarix.kjf.util;

import com.elvatra.jaltarix.utils.XToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.xutils.x;

/**
 * Listener of the QQ and Qzone shares: tells the user the outcome with a toast.
 */
public class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object o) {
        // The application from xUtils is used rather than an activity, so the toast still shows
        // after the sharing screen has gone.
        XToastUtil.showToast(x.app(), "分享成功");
    }

    @Override
    public void onError(UiError e) {
        XToastUtil.showToast(x.app(), "分享失败：" + e.errorMessage);
    }

    @Override
    public void onCancel() {
        XToastUtil.showToast(x.app(), "分享已取消");
    }
}
