// Stand-in for the Aliyun number-auth SDK's TokenResultListener (carrier one-tap sign-in, not served).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
