package com.elvatra.jaltarix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elvatra.jaltarix.R;
import com.elvatra.jaltarix.view.FontIconView;

import org.xutils.x;

/**
 * Base screen: xUtils sets the @ContentView layout and the @ViewInject fields. The title bar views
 * stay null on screens whose layout has no title bar.
 */
public class XActivity extends Activity {

    /**
     * These are null on screens without a title bar, so check them before use, as setTitle does.
     */
    protected FontIconView btn_left;
    protected FontIconView btn_right;
    protected FontIconView fi_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first. inject sets the @ContentView layout, and findViewById before it
        // finds nothing.
        x.view().inject(this);
        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);
        fi_title = findViewById(R.id.fi_title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (fi_title != null) {
            fi_title.setText(titleId);
        }
    }

    /**
     * Named by android:onClick in the layouts; screens override it and call super. The back
     * button closes the screen.
     */
    public void onBtnClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
