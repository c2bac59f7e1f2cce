package com.evrera.uaandroid.QQ;

import android.app.Activity;

import com.tencent.tauth.Tencent;

/**
 * Holds QQ login and share state for one activity, as SinaUtil does for Weibo. register must run
 * first: it keeps the activity and makes the QQ SDK instance for the app id.
 */
public class QQUtil {

    private static QQUtil qqUtil = null;

    private Activity _activity_;

    private Tencent mTencent;

    private QQUtil() {}

    public static QQUtil getInstance() {
        if (qqUtil == null) {
            qqUtil = new QQUtil();
        }
        return qqUtil;
    }

    public void register(Activity activity, String appId) {
        _activity_ = activity;
        mTencent = Tencent.createInstance(appId, activity.getApplicationContext());
    }
}
