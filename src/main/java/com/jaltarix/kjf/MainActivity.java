/*
 * Launch screen that immediately opens MainJfActivity and closes itself.
 */
package com.jaltarix.kjf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.jaltarix.kjf.activity.MainJfActivity;
import com.jaltarix.kjf.factory.UserFactory;

public class MainActivity extends Activity {
    Button btn, del;
    String parentuserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both branches start MainJfActivity, so login state does not change where the app goes.
        if (UserFactory.isLogin()) {
            startActivity(new Intent(this, MainJfActivity.class));
        } else {

                Intent intent = new Intent(this, MainJfActivity.class);
                startActivity(intent);

        }
        // Finishing here keeps this screen out of the back stack, so Back from MainJfActivity does
        // not return to it.
        finish();
    }
}
