/*
 * Dialog-style activity shown when there are no potential customers. It displays a message passed
 * in by the caller. It offers two exits: one goes to the share screen and the other goes to
 * MainJfActivity. Either exit closes this dialog.
 */
package com.jaltarix.kjf.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.BaseActivity;
import com.jaltarix.kjf.activity.MainJfActivity;
import com.jaltarix.kjf.activity.main.ShareActivity;
import com.jaltarix.kjf.view.MyTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 没有潜在客户   弹出对话框
 */
@ContentView(R.layout.activity_meiminge)
public class NoAddFansActivity extends BaseActivity {
    @ViewInject(R.id.lijiyaoqing)
    private TextView yaoqing;
    @ViewInject(R.id.lijikaitong)
    private TextView kaitong;
    @ViewInject(R.id.wenxintishi)
    private MyTextView tishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller supplies the message as the "content" string extra, and it replaces whatever
        // text the layout gave the MyTextView.
        String content = getIntent().getStringExtra("content");
        tishi.setText(content);
    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.lijiyaoqing:
                Intent intent = new Intent(NoAddFansActivity.this, ShareActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.lijikaitong:
                // The "type" extra is passed as the string "1", not an int, so the receiver must
                // read it with getStringExtra.
                Intent intent2 = new Intent(NoAddFansActivity.this, MainJfActivity.class);
                intent2.putExtra("type", "1");
                startActivity(intent2);
                finish();
                break;

        }
    }


}
