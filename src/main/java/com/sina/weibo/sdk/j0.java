/*
 * Click listener tied to a WebActivity: each click sets the activity's field a to GONE (8) and its
 * field d to VISIBLE (0), calls reload() on d, then reports the click to the Sensors Data
 * auto-track helper.
 */
package com.sina.weibo.sdk;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sina.weibo.sdk.web.WebActivity;

public final class j0 implements View.OnClickListener {
    public final WebActivity a;

    public j0(WebActivity webActivity) {
        a = webActivity;
    }

    @Override
    public final void onClick(View v) {
        WebActivity webActivity = a;
        webActivity.a.setVisibility(8);
        webActivity.d.setVisibility(0);
        a.d.reload();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
