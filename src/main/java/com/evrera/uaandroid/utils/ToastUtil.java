/*
 * Shows a short toast using the application context, from any thread. Off the main thread it posts
 * the same call to the main looper, where it then takes the direct branch.
 */
package com.evrera.uaandroid.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evrera.uaandroid.MApplication;

/** Short messages; callable from any thread. */
public class ToastUtil {

    public static void showShort(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showShort(msg);
                }
            });
        }
    }
}
