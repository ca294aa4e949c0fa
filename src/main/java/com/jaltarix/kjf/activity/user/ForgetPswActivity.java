/*
 * Lets a user reset a forgotten password with a phone number, an SMS code and a new password
 * entered twice, using the register layout. The activity watches all four fields as a TextWatcher
 * and enables the confirm button only when none is empty. The SMS button asks UserFactory to send
 * a code and starts a countdown on itself. Confirm runs resetPassword, which checks the two
 * passwords before calling UserFactory.forgetpsw.
 */
package com.jaltarix.kjf.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvatra.jaltarix.utils.CountdownUtil;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.BaseActivity;
import com.jaltarix.kjf.factory.UserFactory;
import com.jaltarix.kjf.model.UserEntity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class ForgetPswActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.btn_register)
    private Button btn_ok;
    @ViewInject(R.id.btn_smsCode)
    private TextView btn_smsCode;
    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.et_surepassword)
    private EditText et_surepassword;
    /**
     * Created once in onCreate and filled field by field in resetPassword on each attempt, so the
     * same object is reused across attempts.
     */
    UserEntity userEntity;
    String parentuserid ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.zhaohuimima);
        Intent intent = getIntent();
        btn_left.setText(R.string.ic_back);
        parentuserid = intent.getStringExtra("parentuserid");
        userEntity = new UserEntity();
        et_mobile.addTextChangedListener(this);
        et_code.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_surepassword.addTextChangedListener(this);
        // Starts disabled because afterTextChanged has not yet run on the empty fields.
        btn_ok.setEnabled(false);
        loadData();
    }

    private void loadData() {
    }

    private void resetPassword() {

        userEntity.mobile = et_mobile.getText().toString();
        userEntity.code = et_code.getText().toString();
        String pwd = et_password.getText().toString();
        String surepwd = et_surepassword.getText().toString();
        // The match check comes first, so mismatched entries are rejected before their length is
        // looked at.
        if (!surepwd.equals(pwd)) {
            XToastUtil.showToast(ForgetPswActivity.this, getString(R.string.surepsw));
            return;
        }else
        if (!TextUtils.isEmpty(pwd)) {
            // Accepts 6 to 16 characters: a 5-character password is rejected with pwdInfo, while a
            // 16-character one is kept.
            if (pwd.length() > 5 && pwd.length() < 17) {
                userEntity.password = et_password.getText().toString();
            } else {
                XToastUtil.showToast(ForgetPswActivity.this, getString(R.string.pwdInfo));
                return;
            }
        }
        // Reached only when the two passwords match and are either empty or of valid length.
        // Because the button needs every field filled, they are normally non-empty here.
        UserFactory.forgetpsw(this, userEntity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.btn_smsCode:// 获取SMS验证码
                // The mobile text is sent as typed, and the CountdownUtil is given the button and
                // its original label.
                UserFactory.forgetSendSmsCode(this,
                        et_mobile.getText().toString(),
                        new CountdownUtil(btn_smsCode, getString(R.string.sendSmsCode)));
                break;
            case R.id.btn_register:
                resetPassword();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks the fields in order and stops at the first empty one, so isall is true only when
        // all four have text. An edit in any field reruns the check.
        boolean isall = true;
        if (!et_mobile.getText().toString().equals("")) {
            isall = true;
        } else {
            isall = false;
        }
        if (isall){
            if (!et_code.getText().toString().equals("")) {
                isall = true;
            } else {
                isall = false;
            }
        }
        if (isall){
            if (!et_password.getText().toString().equals("")) {
                isall = true;
            } else {
                isall = false;
            }
        }
        if (isall){
            if (!et_surepassword.getText().toString().equals("")) {
                isall = true;
            } else {
                isall = false;
            }
        }
        btn_ok.setEnabled(isall);
    }
}
