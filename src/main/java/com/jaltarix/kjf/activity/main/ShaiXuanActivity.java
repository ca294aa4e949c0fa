/*
 * Screen with an underlined link. Clicking it posts a KAITONG_VIP EventEntity carrying a
 * TypeEntity of type "1" on the default EventBus, then closes the screen.
 */
package com.jaltarix.kjf.activity.main;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.BaseActivity;
import com.jaltarix.kjf.model.EventEntity;
import com.jaltarix.kjf.model.TypeEntity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.saixuan_activity)
public class ShaiXuanActivity extends BaseActivity {

    @ViewInject(R.id.kaitongvip)
    private TextView kaitongvip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setFlags replaces the whole paint flag set, which clears anti-aliasing, so setAntiAlias
        // has to come after it to turn that back on.
        kaitongvip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        kaitongvip.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.kaitongvip:
                TypeEntity typeEntity = new TypeEntity();
                typeEntity.setType("1");
                EventEntity eventEntity = new EventEntity(EventEntity.KAITONG_VIP, typeEntity);
                // Handled by whichever subscriber listens for KAITONG_VIP. This screen does not
                // subscribe and simply finishes.
                EventBus.getDefault().post(eventEntity);
                finish();
                break;
        }
    }

}
