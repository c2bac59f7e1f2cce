package com.evrera.uaandroid.utils;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The countdown of a "get code" button after an SMS code was asked for: the button is disabled and
 * shows the seconds left, the code field takes the focus; at the end the button can ask again.
 */
public class TimeCount extends CountDownTimer {

    private final TextView button;
    private final EditText codeField;

    public TimeCount(long millisInFuture, long countDownInterval, TextView button, EditText codeField) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.codeField = codeField;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (button.isEnabled()) codeField.requestFocus();
        button.setEnabled(false);
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
