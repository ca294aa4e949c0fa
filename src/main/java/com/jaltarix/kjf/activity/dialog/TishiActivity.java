/*
 * Notice shown when the quota is used up and fan adding is paused. onCreate highlights the pause
 * note inside the layout's own text. Tapping jihuo asks the server, through
 * MainFactory.addfanstype, to switch the type to "1". On a zero result code the new type goes out
 * on EventBus and the dialog closes. Any other code only shows the server's message and leaves the
 * dialog open.
 */
package com.jaltarix.kjf.activity.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvatra.jaltarix.http.XResultNoData;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.BaseActivity;
import com.jaltarix.kjf.factory.MainFactory;
import com.jaltarix.kjf.model.TypeEntity;
import com.jaltarix.kjf.view.MyTextView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 名额已使用完  暂停加粉的提示框
 */
@ContentView(R.layout.activity_zhanting)
public class TishiActivity extends BaseActivity {
    @ViewInject(R.id.jihuo)
    TextView jihuo;
    @ViewInject(R.id.wenxintishi)
    MyTextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSpecifiedTextsColor is given the current text and the note substring, so the note is
        // colored only if the layout text contains it exactly.
        textView.setSpecifiedTextsColor(textView.getText().toString(), "(注：暂停期间将不会有人再加您)", Color.parseColor("#FF4878"));
    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.jihuo:
                MainFactory.addfanstype(this, "1", new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        XResultNoData resultNoData = new XResultNoData(s);
                        // Code 0 is the only value treated as success; for any other code msg is
                        // shown and the notice stays up.
                        if (resultNoData.code == 0) {

                            TypeEntity typeEntity =new TypeEntity();
                            typeEntity.setType("1");
                            // postSticky keeps the TypeEntity on the bus, so subscribers that
                            // register after this activity finishes still receive type "1".
                            EventBus.getDefault().postSticky(typeEntity);
                            XToastUtil.showToast(TishiActivity.this, resultNoData.msg);
                            finish();
                        } else {
                            XToastUtil.showToast(TishiActivity.this, resultNoData.msg);
                        }
                    }

                    // Network errors and cancellation show nothing and leave the notice open.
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
                break;
        }
    }
}
