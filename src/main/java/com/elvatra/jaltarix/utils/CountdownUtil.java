package com.elvatra.jaltarix.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.elvatra.jaltarix.http.XCallback;

/**
 * Callback for an SMS code request. When the code is sent, the button is disabled and shows the
 * seconds left; after 60 seconds it is enabled again with its text.
 */
public class CountdownUtil implements XCallback<Boolean> {

    private final TextView button;
    private final String text;

    public CountdownUtil(TextView button, String text) {
        this.button = button;
        this.text = text;
    }

    @Override
    public void onSuccess(Boolean sent) {
        // sent must not be null, because it is unboxed here.
        if (!sent) {
            return;
        }
        button.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded because ticks land a little early. 58,996 ms shows 59, where truncation
                // would show 58.
                button.setText(Math.round(millisUntilFinished / 1000.0) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void onFinished() {
    }
}
