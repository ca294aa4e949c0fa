/*
 * Shows the signed-in user's profile and opens an edit screen with the same values. onCreate
 * registers on the default EventBus and, only when the current user's uid is above zero, calls
 * loadData. loadData fetches a UserInfoEntity through UserFactory.getUserInfo and fills both the
 * five text views and the five fields. The fields are what the edit button passes on as extras,
 * and helloEventBus overwrites fields and views when a CHANGE event carries a MyMsgEntity, so
 * edits made elsewhere show here without a reload. Registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.jaltarix.kjf.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.MyApp;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.user.ChangeMsgActivity;
import com.jaltarix.kjf.factory.UserFactory;
import com.jaltarix.kjf.model.EventEntity;
import com.jaltarix.kjf.model.MyMsgEntity;
import com.jaltarix.kjf.model.UserInfoEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mymsg)
public class MyMsgActivity extends XActivity {
        @ViewInject(R.id.mymsg_name)
        private TextView tv_name;
        @ViewInject(R.id.mymsg_age)
        private TextView tv_age;
        @ViewInject(R.id.mymsg_sex)
        private TextView tv_sex;
        @ViewInject(R.id.mymsg_mobile)
        private TextView tv_mobile;
        @ViewInject(R.id.mymsg_city)
        private TextView tv_city;
        /**
         * Current profile values, set by loadData or a CHANGE event and read by the edit button;
         * null until one of them runs.
         */
        private String age;
        private String name;
        private String sex;
        private String mobile;
        private String city;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                btn_left.setText(R.string.ic_back);
                setTitle(R.string.mymsg);
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText(R.string.bianji);
                // Registered for the life of the activity so CHANGE events posted while this
                // screen exists reach helloEventBus; onDestroy unregisters it so a destroyed
                // activity gets no events.
                EventBus.getDefault().register(this);
                // A uid of zero or less counts as signed out: no request is made and a toast asks
                // the user to sign in.
                if (MyApp.getInstance().getCurrentUser().uid > 0) {
                        // Any exception from starting the request is swallowed, leaving the views
                        // empty.
                        try {
                                loadData();
                        } catch (Exception e) {
                        }
                } else {
                        XToastUtil.showToast(MyMsgActivity.this, "请登录");
                }
        }


        @Override
        public void onBtnClick(View v) {
                super.onBtnClick(v);
                switch (v.getId()) {
                case R.id.btn_right:
                        // Passes the stored fields, not the view text, so sex goes as the raw
                        // value from the server, e.g. "1", while the view may show its mapped
                        // label.
                        Intent intent = new Intent(this,
                                        ChangeMsgActivity.class);
                        intent.putExtra("age", age);
                        intent.putExtra("name", name);
                        intent.putExtra("sex", sex);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("city", city);
                        startActivity(intent);
                        break;

                default:
                        break;
                }
        }

        /**
         * Delivered on the main thread, so views can be set directly; events of other types, and
         * CHANGE events whose payload is not a MyMsgEntity, are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void helloEventBus(EventEntity eventEntity) {
                switch (eventEntity.getType()) {
                case EventEntity.CHANGE:
                        if (eventEntity.getMsg() instanceof MyMsgEntity) {
                                MyMsgEntity myMsgEntity = (MyMsgEntity) eventEntity.getMsg();

                                // The event's values are stored and shown as given, with no
                                // mapping of the sex value.
                                age = myMsgEntity.getAge();
                                name = myMsgEntity.getName();
                                sex = myMsgEntity.getSex();
                                mobile = myMsgEntity.getPhone();
                                city = myMsgEntity.getCity();
                                tv_age.setText(age);
                                tv_name.setText(name);
                                tv_sex.setText(sex);
                                tv_mobile.setText(mobile);
                                tv_city.setText(city);
                        }
                        break;
                default:
                        break;
                }
        }

        private void loadData() {
                UserFactory.getUserInfo(this, new XCallback<UserInfoEntity>() {
                        @Override
                        public void onSuccess(UserInfoEntity result) {
                                try {
                                        age = result.getAge_list_name();
                                        name = result.getName();
                                        sex = result.getSex();
                                        mobile = result.getMobile();
                                        city = result.getArea_list_name();
                                        tv_age.setText(age);
                                        tv_name.setText(name);
                                        tv_mobile.setText(mobile);
                                        tv_city.setText(result.getArea_list_name());
                                        // Sex mapping: "1" and "2" get the two labels and any
                                        // other value gets the third; a null sex throws here, and
                                        // the catch below drops it silently after the other views
                                        // were already set.
                                        if (result.getSex().equals("1"))
                                                tv_sex.setText("男");
                                        else if (result.getSex().equals("2"))
                                                tv_sex.setText("女");
                                        else
                                                tv_sex.setText("不限");
                                } catch (Exception e) {
                                }
                        }

                        @Override
                        public void onFinished() {
                        }
                });
        }


        @Override
        protected void onDestroy() {
                super.onDestroy();
                EventBus.getDefault().unregister(this);
        }


}
