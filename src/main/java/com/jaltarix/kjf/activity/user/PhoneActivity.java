/*
 * Single-field screen that returns the typed phone number. The right-hand confirm button puts the
 * text under "phone" with result code 2, which ChangeMsgActivity reads as a phone number. It then
 * finishes.
 */
package com.jaltarix.kjf.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.phone_activity)
public class PhoneActivity extends BaseActivity {
	String phone;
	@ViewInject(R.id.phone)
	private EditText ed_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btn_right.setVisibility(View.VISIBLE);
		setTitle(R.string.phonenumber);
		btn_right.setText(R.string.sure);
		btn_left.setText(R.string.ic_back);
	}

	@Override
	public void onBtnClick(View v) {
		super.onBtnClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			phone= ed_phone.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("phone", phone);
			// Result code 2, not RESULT_OK, is what routes the value. No format check is made on
			// the number.
			setResult(2, intent);
			finish();
			break;
		}
	}

}
