/*
 * Two-button dialog whose texts and listeners are fixed at construction and applied to the
 * custom_dialog layout when the dialog creates its views. Both buttons go through bind, so a tap
 * always dismisses first and then runs the caller's listener, and a null listener leaves that
 * button as a plain close button.
 */
package com.evrera.uaandroid.baidu_nav;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrera.uaandroid.R;

/**
 * A question with two answers: a title, a message, and a left and a right button. A button closes
 * the dialog, then runs its listener.
 */
public class CustomDialog extends Dialog {

    private final String title;
    private final String message;
    private final View.OnClickListener leftListener;
    private final View.OnClickListener rightListener;
    private final String leftText;
    private final String rightText;

    /**
     * The argument order is title, message, left listener, right listener, then left text and
     * right text, so the listeners come before the texts they belong to.
     */
    public CustomDialog(Context context, String title, String message, View.OnClickListener leftListener,
                        View.OnClickListener rightListener, String leftText, String rightText) {
        super(context);
        this.title = title;
        this.message = message;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        ((TextView) findViewById(R.id.tvDialogMessage)).setText(message);
        bind(findViewById(R.id.btnDialogLeft), leftText, leftListener);
        bind(findViewById(R.id.btnDialogRight), rightText, rightListener);
    }

    private void bind(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        // Dismissing before the null check means the dialog closes whichever button is tapped,
        // even when no listener was given.
        button.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        });
    }
}
