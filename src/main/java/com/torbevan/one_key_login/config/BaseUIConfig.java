package com.torbevan.one_key_login.config;

import android.app.Activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * A style of the one-tap login page. init picks it by the type that Dart sends: "1" CustomXmlConfig,
 * "2" CustomXmlConfig2, "3" CustomXmlConfig3; any other type keeps the SDK's own page (null).
 */
public abstract class BaseUIConfig {

    protected Activity mActivity;
    protected PhoneNumberAuthHelper mAuthHelper;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mAuthHelper = authHelper;
    }

    public static BaseUIConfig init(String type, Activity activity, PhoneNumberAuthHelper authHelper) {
        if ("1".equals(type)) {
            return new CustomXmlConfig(activity, authHelper);
        } else if ("2".equals(type)) {
            return new CustomXmlConfig2(activity, authHelper);
        } else if ("3".equals(type)) {
            return new CustomXmlConfig3(activity, authHelper);
        }
        return null;
    }

    public abstract void configAuthPage();

    public void onResume() {
    }
}
