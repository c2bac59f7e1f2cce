// Stand-in for the in-house library com.hw.common (not served): phone number and SMS code reading.
package com.hw.common.utils.basicUtils;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {

    /** The device's own number without a leading +86, or "" when it is unknown or not allowed. */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            if (number == null) return "";
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public interface onSmsListener {
        void onSmsSuccess();

        void onSmsonFailure();
    }

    /**
     * Watches the SMS store (register it on content://sms/). When an SMS that arrived after it was
     * made contains the keyword, the first 4 to 6 digit number in it goes into the EditText, the
     * listener hears onSmsSuccess and the observer stops watching. onSmsonFailure when the store
     * can't be read.
     */
    public static class SmsContent extends ContentObserver {

        private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

        private final Activity activity;
        private final EditText editText;
        private final String keyword;
        private final onSmsListener listener;
        private final long since = System.currentTimeMillis() - 60 * 1000;

        public SmsContent(Activity activity, Handler handler, EditText editText, String keyword, onSmsListener listener) {
            super(handler);
            this.activity = activity;
            this.editText = editText;
            this.keyword = keyword;
            this.listener = listener;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String body = null;
            try {
                Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                        new String[]{"body"}, "body like ? and date > ?",
                        new String[]{"%" + keyword + "%", String.valueOf(since)}, "date desc");
                if (cursor != null) {
                    if (cursor.moveToFirst()) body = cursor.getString(0);
                    cursor.close();
                }
            } catch (RuntimeException e) {
                if (listener != null) listener.onSmsonFailure();
                return;
            }
            if (body == null) return;
            Matcher matcher = CODE.matcher(body);
            if (matcher.find()) {
                editText.setText(matcher.group());
                editText.setSelection(editText.getText().length());
                activity.getContentResolver().unregisterContentObserver(this);
                if (listener != null) listener.onSmsSuccess();
            }
        }
    }
}
