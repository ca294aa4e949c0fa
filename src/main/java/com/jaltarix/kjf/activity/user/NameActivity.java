/*
 * Single-field screen that returns the typed name to its caller. The confirm button on the right
 * puts the text under "name" and sets result code 0, which ChangeMsgActivity's onActivityResult
 * reads as a name. It then finishes.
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

@ContentView(R.layout.name_activity)
public class NameActivity extends BaseActivity {
	String name;
	@ViewInject(R.id.name)
	private EditText ed_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btn_right.setVisibility(View.VISIBLE);
		setTitle(R.string.mname);
		btn_right.setText(R.string.sure);
		btn_left.setText(R.string.ic_back);
	}

	@Override
	public void onBtnClick(View v) {
		super.onBtnClick(v);
		switch (v.getId()) {
		// An empty name is returned as is, since no check happens here.
		case R.id.btn_right:
			name = ed_name.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("name", name);
			setResult(0, intent);
			finish();
			break;
		}
	}

}
