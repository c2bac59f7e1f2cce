// Stand-in for the QQ open SDK's UserInfo (not served; the real one asks QQ's servers). No QQ
// server is here: the request answers failure through the listener.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ用户信息不可用", null));
    }
}
