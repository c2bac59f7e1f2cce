// Stand-in for the in-house library com.hw.common (not served): soft keyboard helper.
package com.hw.common.utils.viewUtils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BasicUiUtils {

    /** Hides the soft keyboard of the view's window, or of the activity's window when view is null. */
    public static void hiddenKeyboard(View view, Context context, Activity activity) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View focus = view != null ? view : activity.getCurrentFocus();
        IBinder token = focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken();
        if (token != null) imm.hideSoftInputFromWindow(token, 0);
    }
}
