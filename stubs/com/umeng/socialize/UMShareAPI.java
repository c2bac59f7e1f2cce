// Stand-in for Umeng social's UMShareAPI (not served: the served umeng common has no social part).
// A sign-in hands the user to the platform's app, and no such app is on this device: each sign-in
// is refused as Umeng refuses one whose app is not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Signs in on the platform and reads the user's profile (action 2). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, 2, new IllegalStateException("2008 没有安装应用"));
    }
}
