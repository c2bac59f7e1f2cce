// Stand-in for the Aliyun number-auth SDK's AbstractPnsViewDelegate (carrier one-tap sign-in, not served).
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
