// Stand-in for the in-house library com.hw.common (not served): one loading dialog at a time.
package com.hw.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtil {

    private static Dialog sLoading;

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, "加载中..");
    }

    /** Shows a spinner with the message over the activity, in place of any loading dialog shown. */
    public static void showLoadingDialog(Context context, String msg) {
        dismissLoadingDialog();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        sLoading = dialog;
    }

    public static void dismissLoadingDialog() {
        Dialog dialog = sLoading;
        sLoading = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its activity's window is already gone
            }
        }
    }
}
