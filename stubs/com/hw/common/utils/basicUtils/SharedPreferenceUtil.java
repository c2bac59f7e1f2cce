// Stand-in for the in-house library com.hw.common (not served): values kept in SharedPreferences.
// Objects are stored with Java serialization as Base64 text, so they must be Serializable.
package com.hw.common.utils.basicUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPreferenceUtil {

    private static final String NAME = "hw_common";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveSharedPreBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The stored value, or false when none is stored. */
    public static boolean getSharedPreBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /** Stores the text; null removes the key. */
    public static void saveSharedPreString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored text, or null when none is stored. */
    public static String getSharedPreString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** Stores a Serializable object; null removes the key. */
    public static void saveSharedPreObject(Context context, String key, Object value) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            MLogUtil.e("saveSharedPreObject " + key + ": " + e);
        }
    }

    /** The object stored under the key, or null when none is stored or it is not of that class. */
    public static <T> T getSharedPreObject(Context context, String key, Class<T> cls) {
        String text = prefs(context).getString(key, null);
        if (text == null) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            return cls.isInstance(value) ? cls.cast(value) : null;
        } catch (Exception e) {
            MLogUtil.e("getSharedPreObject " + key + ": " + e);
            return null;
        }
    }
}
