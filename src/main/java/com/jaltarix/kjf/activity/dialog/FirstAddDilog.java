/*
 * Two-step prompt shown the first time fans are added. The only behaviour here is in onBtnClick. A
 * tap on the view with id next opens TwiceAddDilog, which holds the actual adding step. This
 * prompt then closes itself.
 */
package com.jaltarix.kjf.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvatra.jaltarix.activity.XActivity;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.model.StudentEntity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 第一次加粉提示
 */
@ContentView(R.layout.firstaddfans_activity)
public class FirstAddDilog extends XActivity {

    StudentEntity studentEntity;
    @ViewInject(R.id.next)
    private TextView next;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.next:
                // finish() after startActivity drops this prompt from the back stack, so Back from
                // TwiceAddDilog does not return here.
                Intent intent =new Intent(FirstAddDilog.this,TwiceAddDilog.class);
                startActivity(intent);
                finish();
                break;
        }
    }


}
