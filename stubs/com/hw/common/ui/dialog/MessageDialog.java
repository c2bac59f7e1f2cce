// Stand-in for the in-house library com.hw.common (not served): a dialog with a title, a message
// and a left ("取消") and right ("确定") button; each button dismisses it until given a listener.
package com.hw.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageDialog extends Dialog {

    protected final LinearLayout mBody;
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mLeftBtn;
    private final Button mRightBtn;
    boolean mLeftHidden;
    private boolean mRightHidden;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mBody = new LinearLayout(context);
        mBody.setOrientation(LinearLayout.VERTICAL);
        mBody.setBackgroundColor(Color.WHITE);
        mBody.setPadding(pad, pad, pad, pad / 2);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setVisibility(View.GONE);
        mBody.addView(mTitle);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setPadding(0, pad, 0, pad);
        mBody.addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        mLeftBtn = button(context, "取消", buttons);
        mRightBtn = button(context, "确定", buttons);
        mBody.addView(buttons);
        setContentView(mBody);
    }

    private Button button(Context context, String text, LinearLayout row) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        row.addView(button);
        return button;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setLeftBtn(String text, View.OnClickListener listener) {
        mLeftBtn.setText(text);
        mLeftBtn.setOnClickListener(listener);
    }

    public void setRightBtn(String text, View.OnClickListener listener) {
        mRightBtn.setText(text);
        mRightBtn.setOnClickListener(listener);
    }

    /** Hides the right button for good, even if it is set later. */
    public void hiddenLRightBtn() {
        mRightHidden = true;
    }

    @Override
    public void show() {
        mLeftBtn.setVisibility(mLeftHidden ? View.GONE : View.VISIBLE);
        mRightBtn.setVisibility(mRightHidden ? View.GONE : View.VISIBLE);
        super.show();
    }

    void hideMessage() {
        mMessage.setVisibility(View.GONE);
    }
}
