// Stand-in for the Weibo SDK's WbSdk (not served; the served 11.x needs native libraries): set-up
// (no-op).
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
