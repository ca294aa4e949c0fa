/*
 * Profile form that gathers name, age, phone, area and sex and posts them through
 * UserFactory.postmsg. Name, age and phone come back from child activities through
 * onActivityResult, and sex comes from the radio group. The area arrives in two parts: a POST_CITY
 * EventBus event supplies the city name, and a sticky AreaEntity read in onResume supplies the
 * area name and id. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * so helloEventBus receives events only during that span.
 */
package com.jaltarix.kjf.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.BaseActivity;
import com.jaltarix.kjf.activity.dialog.WheelViewActivity;
import com.jaltarix.kjf.factory.UserFactory;
import com.jaltarix.kjf.model.AreaEntity;
import com.jaltarix.kjf.model.EventEntity;
import com.jaltarix.kjf.view.TextImgView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message)
public class UserMsgActivity extends BaseActivity {
    @ViewInject(R.id.rb1)
    private RadioButton rb1;
    @ViewInject(R.id.rb2)
    private RadioButton rb2;
    @ViewInject(R.id.rb3)
    private RadioButton rb3;
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.btn_ok)
    private Button btn;
    @ViewInject(R.id.ti_name)
    private TextImgView tv_name;
    @ViewInject(R.id.user_phone)
    private TextImgView tv_phone;
    @ViewInject(R.id.age)
    private TextImgView tv_age;
    @ViewInject(R.id.area)
    private TextImgView tv_area;
    /**
     * Filled piecemeal by the result and event handlers; all except agetype and city must be
     * non-empty before submitting.
     */
    String name,area_id,phone,agetype,age,city;
    /**
     * Stays null until a radio button is checked; then it is "1" for rb1, "2" for rb2 and "0" for
     * any other id.
     */
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.inputmsg);
        initView();
        btn_left.setText(R.string.ic_back);
        EventBus.getDefault().register(this);
    }

    private void initView() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                     if(rb1.getId()==checkedId){
                         sex="1";
                     }else if(rb2.getId()==checkedId){
                         sex="2";
                     }else{
                         sex="0";
                     }
            }
        });
    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.ti_name:
                Intent i_name = new Intent(this, NameActivity.class);
                // onActivityResult branches on the result code rather than these request codes, so
                // each child has to return 0, 1 or 2 to have its value picked up.
                startActivityForResult(i_name, 0);

                break;
            case R.id.age:
                Intent i_age = new Intent(this, WheelViewActivity.class);
                startActivityForResult(i_age, 1);

                break;
            case R.id.user_phone:
                Intent i_phone = new Intent(this, PhoneActivity.class);

                startActivityForResult(i_phone, 2);
                break;
            case R.id.area:
                // Started without a result; the chosen area comes back as a sticky event that
                // onResume reads.
                startActivity(new Intent(this,AreaActivity.class));
                break;
            case R.id.btn_ok:
                // agetype is not checked itself, but it is read in the same branch that sets age.
                if(TextUtils.isEmpty(area_id)||TextUtils.isEmpty(phone)||TextUtils.isEmpty(age)||TextUtils.isEmpty(sex)||TextUtils.isEmpty(name)){
                    XToastUtil.showToast(this,"请填写完整信息");
                }
                else
               UserFactory.postmsg(this,area_id,phone,agetype,sex,name);
                break;

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventEntity eventEntity) {
        switch (eventEntity.getType()) {

            case EventEntity.POST_CITY:
                // POST_CITY events whose payload is not an AreaEntity are ignored.
                if (eventEntity.getMsg() instanceof AreaEntity) {
                    AreaEntity areaEntity = (AreaEntity) eventEntity.getMsg();
                    city=areaEntity.getArea_name();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 0:
                // Any exception, such as null data from a child that finished without an intent,
                // is swallowed and leaves the field unchanged.
                try{
                    name = data.getExtras().getString("name");
                    tv_name.setText(name);
                }catch (Exception e){
                }
                break;
            case 1:
                try {
                    age= data.getExtras().getString("age");
                    tv_age.setText(age);
                    agetype=data.getExtras().getString("agetype");
                }catch (Exception e){
                }
                break;
            case 2:
                try {
                    phone= data.getExtras().getString("phone");
                    tv_phone.setText(phone);
                }catch (Exception e){
                }
                break;

        }
    }



    /**
     * The empty body skips super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    AreaEntity areaEntity;
    @Override
    protected void onResume() {
        super.onResume();
        // Every sticky event is cleared right after reading, so the same AreaEntity is not applied
        // again on a later resume.
        areaEntity = EventBus.getDefault().getStickyEvent(AreaEntity.class);
        EventBus.getDefault().removeAllStickyEvents();
        if(areaEntity!=null){
            // Shows, for example, "CityA,AreaB": the city name from the POST_CITY event, then the
            // sticky area's name.
            tv_area.setText(city+","+areaEntity.getArea_name());
            area_id=areaEntity.getArea_id();
        }





    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
