/*
 * Changes the user's password from the title bar's confirm button: it reads both fields and, if a
 * new password was typed, passes the old and new ones to UserFactory.changepsw, otherwise it shows
 * a toast.
 */
package com.jaltarix.kjf.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.UserFactory;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.modifypsw_activity)
public class PasswordActivity extends XActivity {
        @ViewInject(R.id.oldpsw)
        private EditText ed_oldpsw;
        @ViewInject(R.id.newpsw)
        private EditText ed_newpsw;
        String oldpsw;
        String newpsw;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                btn_left.setText(R.string.ic_back);
                setTitle(R.string.mima);
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText(R.string.sure);
        }

        @Override
        public void onBtnClick(View v) {
                super.onBtnClick(v);
                switch (v.getId()) {
                case R.id.btn_right:
                        newpsw = ed_newpsw.getText().toString();
                        oldpsw = ed_oldpsw.getText().toString();
                        // Only the new password must be non-empty; the old one is sent as typed
                        // even when empty, and whitespace-only input counts as a new password.
                        if (newpsw == null || newpsw.equals("")) {
                                XToastUtil.showToast(this, "请填写密码");
                        } else {
                                UserFactory.changepsw(this, oldpsw, newpsw);
                        }

                        break;

                default:
                        break;
                }
        }
}
