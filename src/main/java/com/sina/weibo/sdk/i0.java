/*
 * Click listener tied to a WebActivity: each click calls b() on the activity's field g, then
 * reports the click to the Sensors Data auto-track helper.
 */
package com.sina.weibo.sdk;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sina.weibo.sdk.web.WebActivity;

public final class i0 implements View.OnClickListener {
	public final WebActivity a;

	public i0(WebActivity webActivity) {
		a = webActivity;
	}

	@Override
	public final void onClick(View v) {
		a.g.b();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
