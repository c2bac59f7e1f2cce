// Stand-in for Umeng's MobclickAgent (usage statistics; the served umeng common 9.8.9 has it, but
// its classes fail the JVM's bytecode verifier under Robolectric). Nothing is collected or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
