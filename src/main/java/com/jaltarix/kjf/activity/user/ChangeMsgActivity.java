/*
 * Edits the user's profile: name, age group, sex, phone and city/district, prefilled from intent
 * extras and sent to the server with the confirm button. Name, age and phone come back from
 * NameActivity, WheelViewActivity and PhoneActivity through onActivityResult, keyed by result
 * code. The city arrives as a type 2 EventBus event from AreaNextActivity, and the district as a
 * sticky AreaEntity read in onResume. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, so it still hears events while other screens are on top.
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
import com.jaltarix.kjf.model.MyMsgEntity;
import com.jaltarix.kjf.view.TextImgView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 姓名：
 * <p>
 * 年龄：
 * <p>
 * 性别：
 * <p>
 * 电话：
 * <p>
 * 所在城市：
 * <p>
 * 所在地区：
 */
@ContentView(R.layout.activity_message)
public class ChangeMsgActivity extends BaseActivity {
    @ViewInject(R.id.ti_name)
    private TextImgView tv_name;
    @ViewInject(R.id.age)
    private TextImgView tv_age;
    @ViewInject(R.id.area)
    private TextImgView tv_area;
    @ViewInject(R.id.btn_ok)
    private Button btn;
    @ViewInject(R.id.user_phone)
    private TextImgView tv_phone;
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.rb1)
    private RadioButton rb1;
    @ViewInject(R.id.rb2)
    private RadioButton rb2;
    @ViewInject(R.id.rb3)
    private RadioButton rb3;
    /**
     * agetype and sex hold the codes sent to the server. diqu is the district name and area_id its
     * id; both are set only from the sticky area in onResume.
     */
    String name, age, agetype, phone, city, diqu, area_id;
    private String sex;
    AreaEntity areaEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.inputmsg);
        initView();
        btn_left.setText(R.string.ic_back);
        EventBus.getDefault().register(this);
        setData();
    }

    private void setData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        age = intent.getStringExtra("age");
        sex = intent.getStringExtra("sex");
        // The phone arrives in the "mobile" extra but comes back from PhoneActivity under "phone".
        phone = intent.getStringExtra("mobile");
        city = intent.getStringExtra("city");
        // Worked example: age "90后" gives agetype "2"; any other text leaves agetype unchanged.
        tv_age.setText(age);
        // The age type that WheelViewActivity gives with the age shown.
        if ("80后".equals(age)) {
            agetype = "1";
        } else if ("90后".equals(age)) {
            agetype = "2";
        } else if ("00后".equals(age)) {
            agetype = "3";
        }
        tv_area.setText(city);
        tv_phone.setText(phone);
        tv_name.setText(name);
        // sex "1" checks rb1, and any other non-empty code, including "0", checks rb2. An empty
        // string leaves every button unchecked, and setData never checks rb3.
        if (!sex.equals("")) {
            if (sex.equals("1")) {
                rb1.setChecked(true);
            } else {
                rb2.setChecked(true);
            }
        }

    }

    private void initView() {
        // Keeps sex in step with the radio choice: rb1 gives "1", rb2 gives "2", and rb3 or
        // anything else gives "0".
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb1.getId() == checkedId) {
                    sex = "1";
                } else if (rb2.getId() == checkedId) {
                    sex = "2";
                } else {
                    sex = "0";
                }
            }
        });
    }

    /**
     * The empty body means the system back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.ti_name:
                startActivityForResult(new Intent(this, NameActivity.class), 0);
                break;
            case R.id.age:
                startActivityForResult(new Intent(this, WheelViewActivity.class), 1);
                break;
            case R.id.user_phone:
                startActivityForResult(new Intent(this, PhoneActivity.class), 2);
                break;
            case R.id.area:
                startActivity(new Intent(this, AreaActivity.class));
                break;

            case R.id.btn_ok:
                // Only phone, age and name are required, so area_id is still null when no district
                // was picked.
                if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(age)||TextUtils.isEmpty(name)){
                    XToastUtil.showToast(ChangeMsgActivity.this, "请填写完整信息");
                }else {
                    UserFactory.postmsg(this, area_id, phone, agetype, sex, name);
                    MyMsgEntity myMsgEntity = new MyMsgEntity();
                    // Example: city "A" with district "B" is stored as "A,B"; with no district
                    // only "A" is stored.
                    if (TextUtils.isEmpty(diqu)) {
                        myMsgEntity.setCity(city);
                    } else {
                        myMsgEntity.setCity(city + "," + diqu);
                    }
                    myMsgEntity.setPhone(phone);
                    myMsgEntity.setAge(age);
                    // The display label is derived from the code; "0" or any other value is
                    // labeled "不限".
                    if (sex.equals("1")) {
                        myMsgEntity.setSex("男");
                    } else if (sex.equals("2")) {
                        myMsgEntity.setSex("女");
                    } else {
                        myMsgEntity.setSex("不限");
                    }
                    myMsgEntity.setName(name);
                    EventEntity eventEntity = new EventEntity(EventEntity.CHANGE, myMsgEntity);
                    EventBus.getDefault().post(eventEntity);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branches on resultCode, not requestCode. NameActivity sets 0 and PhoneActivity sets
        // 2, and a result of 1 is read as age plus agetype.
        switch (resultCode) {
            case 0:
                // If data or its extras are null, the exception is swallowed and the field keeps
                // its old value.
                try {
                    name = data.getExtras().getString("name");
                    tv_name.setText(name);
                } catch (Exception e) {

                }
                break;
            case 1:
                try {
                    age = data.getExtras().getString("age");
                    agetype = data.getExtras().getString("agetype");
                    tv_age.setText(age);
                } catch (Exception e) {

                }
                break;
            case 2:
                try {
                    phone = data.getExtras().getString("phone");
                    tv_phone.setText(phone);
                } catch (Exception e) {

                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventEntity eventEntity) {
        // Type 2 is what AreaNextActivity posts with the chosen area name. Only the city field
        // changes here; tv_area is updated in onResume together with the district.
        switch (eventEntity.getType()) {
            case 2:
                if (eventEntity.getMsg() instanceof AreaEntity) {
                    AreaEntity areaEntity = (AreaEntity) eventEntity.getMsg();
                    city = areaEntity.getArea_name();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        areaEntity = EventBus.getDefault()
                .getStickyEvent(AreaEntity.class);
        // Every sticky event is cleared right after reading, so the pick is used once and a later
        // onResume, here or in AreaActivity, will not see it again.
        EventBus.getDefault().removeAllStickyEvents();
        if (areaEntity != null) {
            diqu = areaEntity.getArea_name();
            // Example: city "A" from the type 2 event and district "B" are shown as "A,B".
            tv_area.setText(city + "," + diqu);
            area_id = areaEntity.getArea_id();
        }


    }
}
