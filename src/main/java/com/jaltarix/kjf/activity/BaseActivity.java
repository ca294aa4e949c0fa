/*
 * Base activity that adds itself to MyApp's activity list when created and removes itself when
 * destroyed, so MyApp.exit can finish every open one.
 */
package com.jaltarix.kjf.activity;

import android.os.Bundle;

import com.elvatra.jaltarix.activity.XActivity;
import com.jaltarix.kjf.MyApp;

public class BaseActivity extends XActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
  		((MyApp)getApplication()).setAddActivities(this);
	}
	
	@Override
	protected void onDestroy() {
  		((MyApp)getApplication()).removeActivity(this);
		super.onDestroy();
	}
}
