package com.jaltarix.kjf.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvatra.jaltarix.activity.XActivity;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.IncomeFactory;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Pays for the VIP plan that VipHolder passes as the extras content, money and groupid.
 */
@ContentView(R.layout.activity_pay)
public class PayActivity extends XActivity {

    @ViewInject(R.id.content)
    private TextView tv_content;
    @ViewInject(R.id.money)
    private TextView tv_money;
    private String groupid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_pay must include the title bar, or these views are null here.
        btn_left.setText(R.string.ic_back);
        fi_title.setText("开通会员");
        tv_content.setText(getIntent().getStringExtra("content"));
        // The extra is shown as sent, followed by the yuan sign.
        tv_money.setText(getIntent().getStringExtra("money") + "元");
        groupid = getIntent().getStringExtra("groupid");
    }

    @Override
    public void onBtnClick(View v) {
        // super closes the screen for the back button, and only btn_pay is handled here.
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                // The only answer is the server's message in a toast.
                IncomeFactory.pay(this, groupid);
                break;
        }
    }
}
