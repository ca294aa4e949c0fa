/*
 * Collects a withdrawal request. The balance arrives as the "sum" string extra, and a grid offers
 * three fixed amounts and a whole-balance option. The confirm button checks the form before
 * handing the payout account, name and amount to IncomeFactory.cash. The chosen amount lives in
 * the money field, which only onItemClick writes and the button handler reads, so a grid pick must
 * come before submitting.
 */
package com.jaltarix.kjf.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.adapter.CashAdapter;
import com.jaltarix.kjf.factory.IncomeFactory;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cash)
public class CashActivity extends XActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.btn_cash)
    private Button btn_cash;
    @ViewInject(R.id.sum)
    private TextView tv_sum;
    @ViewInject(R.id.zhifubao)
    private EditText ed_zhifubao;
    @ViewInject(R.id.name)
    private EditText ed_name;
    private GridView gridview;
    /**
     * Grid labels in display order; onItemClick maps each index to the amount that is sent, not to
     * this text.
     */
    private ArrayList<String> mList;
    private Context mContext;
    private CashAdapter adapter;
    private String zhifubao;
    private String name;
    private String money;
    String sum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tixian);
        btn_left.setText(R.string.ic_back);
        // Null if the caller gave no extra; the same string is shown and later sent as the
        // whole-balance amount.
        sum = getIntent().getStringExtra("sum");
        tv_sum.setText(sum);
        initView();
    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.btn_cash:
                zhifubao = ed_zhifubao.getText().toString();
                name = ed_name.getText().toString();
                // Both fields and an amount must be given before the balance is checked.
                // Whitespace-only input still passes.
                if (zhifubao.isEmpty() || name.isEmpty() || money == null) {
                    XToastUtil.showToast(this, "请填写正确信息");
                } else {
                    // Compared as text, so only the exact string "0.00" counts as zero: "12.50"
                    // reaches the cash call, and so do "0" or "0.0".
                    if ("0.00".equals(sum)) {
                        XToastUtil.showToast(this, "余额为零");
                    } else {
                        // money holds the last grid pick.
                        IncomeFactory.cash(this, zhifubao, name, money);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void initView() {
        mContext = this;
        gridview = findViewById(R.id.gridView1);
        mList = new ArrayList<String>();
        mList.add("20元");
        mList.add("50元");
        mList.add("100元");
        mList.add("全部");
        adapter = new CashAdapter(mList, mContext);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
    }

    /**
     * Highlights the tapped cell through the adapter's selection, then sets money from the index:
     * 0 gives "20", 1 gives "50", 2 gives "100", and 3 gives the balance string from the intent,
     * e.g. "35.80"; a later tap replaces the earlier pick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();
        money = mList.get(position);
        // The last entry withdraws the whole balance
        if (position == 3) {
            money = sum;
        } else if (position == 0) {
            money = "20";
        } else if (position == 1) {
            money = "50";
        } else {
            money = "100";
        }
    }
}
