// Stand-in for the Weibo SDK's SsoHandler (not served; the real one signs in through the Weibo app
// or Weibo's web page). Neither can be reached here: sign-in answers failure through the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    private static final String NOT_INSTALLED = "未安装微博";

    public SsoHandler(Activity activity) {
    }

    /** The older form, for the older WeiboAuthListener. */
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("-1", NOT_INSTALLED));
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException(NOT_INSTALLED));
    }

    /** No Weibo screen was opened, so there is no result to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
