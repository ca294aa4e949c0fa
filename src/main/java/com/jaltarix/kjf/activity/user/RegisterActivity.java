/*
 * Registration screen that collects mobile number, SMS code, password and its confirmation, then
 * hands a filled UserEntity and a channel string to UserFactory.register. The activity is its own
 * TextWatcher on all four fields, so every edit re-runs afterTextChanged, which enables the
 * register button only when none of the fields is empty. The SMS button builds a CountdownUtil on
 * itself and passes it to UserFactory.sendSmsCode along with the typed mobile number. The channel
 * is read by scanning the installed APK for an entry under a fixed META-INF prefix.
 */
package com.jaltarix.kjf.activity.user;

import android.content.Context;
import android.content.pm.ApplicationInfo;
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

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.et_surepassword)
    private EditText et_surepassword;
    @ViewInject(R.id.btn_smsCode)
    private TextView btn_smsCode;
    @ViewInject(R.id.btn_register)
    private Button btn_ok;

    /**
     * Created once in onCreate and refilled in place on each register() call.
     */
    UserEntity userEntity;
    String parentuserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.register);
        // Taken from the launching intent, but register() overwrites it with getChannel's result
        // before sending.
        parentuserid=getIntent().getStringExtra("parentuserid");
        userEntity = new UserEntity();
        et_mobile.addTextChangedListener(this);
        et_code.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_surepassword.addTextChangedListener(this);
        // Starts disabled because every field is empty at launch; afterTextChanged switches it on
        // later.
        btn_ok.setEnabled(false);
        btn_left.setText(R.string.ic_back);
        loadData();
    }

    private void loadData() {

    }

    /**
     * The confirmation match is checked before the length, and either failure shows a toast and
     * returns without calling UserFactory.
     */
    private void register() {
        parentuserid=getChannel(this);
        userEntity.mobile = et_mobile.getText().toString();
        userEntity.code = et_code.getText().toString();
        String pwd =et_password.getText().toString();
        String surepwd =et_surepassword.getText().toString();
        if(!surepwd.equals(pwd)){
            XToastUtil.showToast(this,getString(R.string.surepsw));
            return;
        }
        // An empty password skips the length check and leaves userEntity.password as it was.
        if(!TextUtils.isEmpty(pwd)){
            // Only lengths 6 to 16 pass, so "12345" (5 characters) and any 17-character password
            // are rejected, while "123456" is accepted.
            if(pwd.length()<=5||pwd.length()>=17){
                XToastUtil.showToast(this,getString(R.string.pwdInfo));
                return;
            }
            userEntity.password = et_password.getText().toString();
        }
        UserFactory.register(this, userEntity,parentuserid);
    }
    /**
     * Opens the APK at sourceDir as a zip and returns whatever follows META-INF/recommend_ in the
     * first entry containing it, so an entry named "META-INF/recommend_abc" yields "abc".
     */
    public static String getChannel(Context context){
        String channel = null;
        if(channel==null){
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            String ret = "";
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName();
                    if (entryName.contains("META-INF/recommend_")) {
                        ret = entryName;
                        break;
                    }
                }
                // When no entry matched, ret is still "", so channel becomes empty and the
                // fallback below applies.
                channel = ret.replace("META-INF/recommend_", "");
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Covers both failure paths: an IOException leaves channel null, and no matching entry
            // leaves it empty.
            if(channel==null||channel.length()<=0){
                channel="000000000";
            }

        }
        return  channel;
    }
    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.btn_smsCode:
                // A fresh CountdownUtil is built on every click, bound to the SMS button and its
                // label text.
                CountdownUtil countdownUtil = new CountdownUtil(btn_smsCode, getString(R.string.sendSmsCode));
                UserFactory.sendSmsCode(this, et_mobile.getText().toString(), countdownUtil);
                break;
            case R.id.btn_register:
                register();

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
    public void afterTextChanged(Editable editable) {
        // Each later check runs only while isall is still true, so the first empty field settles
        // the result.
        boolean isall = true;
        if (et_mobile.getText().toString().equals("")) {
            isall = false;
        }

        if (isall && et_code.getText().toString().equals("")) {
            isall = false;
        }

        if (isall && et_password.getText().toString().equals("")) {
            isall = false;
        }
        if (isall && et_surepassword.getText().toString().equals("")) {
            isall = false;
        }
        btn_ok.setEnabled(isall);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
