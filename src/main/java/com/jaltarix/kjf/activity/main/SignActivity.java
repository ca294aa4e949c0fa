/*
 * Shows a sign-in result in two text views, a day count and a status string. setData fills them
 * from the launching Intent. sign can fill the same views from a MainFactory.sign response. The
 * underlined link posts a KAITONG_VIP event and closes the screen.
 */
package com.jaltarix.kjf.activity.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.http.XResult;
import com.elvatra.jaltarix.http.XResultNoData;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.MainFactory;
import com.jaltarix.kjf.model.EventEntity;
import com.jaltarix.kjf.model.SignEntity;
import com.jaltarix.kjf.model.TypeEntity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 签到成功的通知页面
 */
@ContentView(R.layout.qiandao_activity)
public class SignActivity extends XActivity {

    @ViewInject(R.id.days)
    TextView textView;

    @ViewInject(R.id.type)
    TextView type;

    /**
     * Copied from the Intent extras in setData.
     */
    String status;
    String day;
    SignEntity signEntity;

    @ViewInject(R.id.kaitongvip)
    TextView kaitongvip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setData();
        // setFlags clears the other paint flags, so the anti-alias call has to follow it.
        kaitongvip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        kaitongvip.getPaint().setAntiAlias(true);//抗锯齿
    }

    private void setData() {
        Intent intent = getIntent();
        status = intent.getStringExtra("status");
        day = intent.getStringExtra("day");
        // The Intent must carry a "status" extra, because equals is called on it. "2" shows the
        // yijinqiandao string, while "1" and every other value show qiandaochenggong. day is shown
        // in every case.
        if (status.equals("1")) {
            textView.setText(day);
            type.setText(R.string.qiandaochenggong);
        } else if (status.equals("2")) {
            textView.setText(day);
            type.setText(R.string.yijinqiandao);
        } else {
            textView.setText(day);
            type.setText(R.string.qiandaochenggong);
        }
    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.kaitongvip:
                TypeEntity typeEntity = new TypeEntity();
                typeEntity.setType("1");
                EventEntity eventEntity = new EventEntity(EventEntity.KAITONG_VIP, typeEntity);
                EventBus.getDefault().post(eventEntity);
                finish();
                break;
        }
    }


    /**
     * Reads the reply as XResultNoData for code and msg, then as XResult for the SignEntity.
     * Status "1" shows qiandaochenggong and toasts the server's msg, "2" shows yijinqiandao, and
     * "3" shows qiandaochenggong with no toast. Any other status leaves both views unchanged, and
     * a non-zero code only toasts msg.
     */
    private void sign() {
        MainFactory.sign(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                XResultNoData resultNoData = new XResultNoData(s);
                if (resultNoData.code == 0) {
                    XResult<SignEntity> xResult = XResult.fromJson(s, SignEntity.class);
                    signEntity = xResult.data;
                    if (signEntity.getStatus().equals("1")) {
                        textView.setText(signEntity.getDays());
                        type.setText(R.string.qiandaochenggong);
                        XToastUtil.showToast(SignActivity.this, xResult.msg);
                    } else if (signEntity.getStatus().equals("2")) {
                        textView.setText(signEntity.getDays());
                        type.setText(R.string.yijinqiandao);
                    } else if (signEntity.getStatus().equals("3")) {
                        textView.setText(signEntity.getDays());
                        type.setText(R.string.qiandaochenggong);
                    }
                } else {
                    XToastUtil.showToast(SignActivity.this, resultNoData.msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }
}
