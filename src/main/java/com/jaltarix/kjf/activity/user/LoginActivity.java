/*
 * Signs a user in with username and password, and routes to registration, password recovery or
 * back to the main screen. onCreate underlines the two link buttons, opens the private "user"
 * preferences and registers with EventBus. loginUser checks both fields, saves the username as
 * "mobile" and hands off to UserFactory.login. A FINISH event carrying a TypeEntity whose finish
 * value is "1" closes the screen, and the subscription ends in onDestroy.
 */
package com.jaltarix.kjf.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.MainJfActivity;
import com.jaltarix.kjf.factory.UserFactory;
import com.jaltarix.kjf.model.EventEntity;
import com.jaltarix.kjf.model.TypeEntity;
import com.jaltarix.kjf.model.UserEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends XActivity {
    @ViewInject(R.id.et_username)
    private EditText et_username;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.btn_login)
    private TextView bt_login;
    @ViewInject(R.id.btn_forgetPassword)
    private TextView btn_forgetPassword;
    @ViewInject(R.id.btn_reg)
    private TextView btn_reg;
    String status;
    /**
     * Points to the private preferences file "user"; this class writes only the "mobile" key.
     */
    private SharedPreferences usershared;

    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login);
        btn_left.setText(R.string.ic_back);
        btn_forgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btn_forgetPassword.getPaint().setAntiAlias(true);
        btn_reg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btn_reg.getPaint().setAntiAlias(true);
        usershared = getSharedPreferences("user", MODE_PRIVATE);
        EventBus.getDefault().register(this);
        status = getIntent().getStringExtra("status");
        // A status of "1" shows the toast saying the account was logged in elsewhere; any other
        // value, or none, shows nothing.
        if (!TextUtils.isEmpty(status)){
            if (status.equals("1")){
                XToastUtil.showToast(LoginActivity.this, "账号已在其他地方登录，请重新登录");
            }
        }
    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                loginUser();
                break;
            case R.id.btn_reg:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.btn_forgetPassword:
                startActivity(new Intent(LoginActivity.this, ForgetPswActivity.class));
                break;
            // Back opens MainJfActivity with type "2" instead of just popping this screen, then
            // finishes it.
            case R.id.btn_left:
                Intent intent = new Intent(LoginActivity.this, MainJfActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventEntity eventEntity) {
        switch (eventEntity.getType()) {
            case EventEntity.FINISH:
                if (eventEntity.getMsg() instanceof TypeEntity) {
                    TypeEntity typeEntity = (TypeEntity) eventEntity.getMsg();
                    // Any FINISH event without a TypeEntity payload, or with another finish value,
                    // is ignored.
                    if (typeEntity.getFinish().equals("1")) {
                        finish();
                    }
                }
                break;
        }
    }

    private void loginUser() {
        UserEntity userEntity = new UserEntity();
        userEntity.username = et_username.getText().toString();
        userEntity.password = et_password.getText().toString();
        if (TextUtils.isEmpty(userEntity.username) || TextUtils.isEmpty(userEntity.password)) {
            XToastUtil.showToast(this, getString(R.string.input_num_pwd));
            return;
        }
        // The username is saved under "mobile" before login is attempted, so it is stored whatever
        // the login outcome; commit writes synchronously.
        SharedPreferences.Editor editor = usershared.edit();
        editor.putString("mobile", userEntity.username);
        editor.commit();
        UserFactory.login(this, userEntity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
