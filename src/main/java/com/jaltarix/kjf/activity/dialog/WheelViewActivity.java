/*
 * Picker for an age bracket on a wheel, shown without a title bar. It returns the choice to the
 * caller. The wheel holds three labels. On confirm, the selected label is mapped to an "age" label
 * and an "agetype" code of "1", "2" or "3". Both go back with result code 1, and the activity then
 * finishes.
 */
package com.jaltarix.kjf.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.jaltarix.kjf.R;

import java.util.ArrayList;
import java.util.List;

public class WheelViewActivity extends Activity
{
    WheelView wheelView;
    Button btn_sure;
    Object age;
    String agee;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, as Android rejects window features
        // once content is set.
        setContentView(R.layout.wheelview);
        initView();
        // Must run after initView, which looks up wheelView.
        setWheel();
    }
    private void initView() {
        wheelView =  findViewById(R.id.wwheelview);
        btn_sure =  findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The selection is compared by equals with the label strings, so it must be the
                // same String values added in setWheel.
                age = wheelView.getSelectionItem();
                Intent i = new Intent();
                if(age.equals("80后")){
                    i.putExtra("age", "80后");
                    i.putExtra("agetype", "1");
                    // The result code is 1, not RESULT_OK, so the calling activity must check for
                    // 1 to read "age" and "agetype".
                    WheelViewActivity.this.setResult(1, i);
                    finish();

                }else if(age.equals("90后")){
                    i.putExtra("age", "90后");
                    i.putExtra("agetype", "2");
                    WheelViewActivity.this.setResult(1, i);
                    finish();
                }else {
                    i.putExtra("age", "00后");
                    i.putExtra("agetype", "3");
                    WheelViewActivity.this.setResult(1, i);
                    finish();
                }
            }
        });
    }
    private void setWheel() {
        // Order of this list sets the wheel order, top to bottom: "80后", "90后", "00后".
        List<String> data = new ArrayList<>();
        data.add("80后");
        data.add("90后");
        data.add("00后");
        wheelView.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        wheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        wheelView.setWheelData(data); // 数据集合
    }
}
