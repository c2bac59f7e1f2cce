package com.evrera.uaandroid.baidu_nav;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The guidance screen NaviManager opens once a route is planned (extras parkingLotId, endLatLng,
 * and indoorNavigationData in indoor mode). It shows where the route leads, and closes on back or
 * when Dart asks the Baidu navigation to close (NaviExitEvent). The turn-by-turn view itself is
 * the navigation SDK's, drawn by its native engine.
 */
public class NaviGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BNRoutePlanNode end = getIntent().getParcelableExtra("endLatLng");
        TextView tvGuide = new TextView(this);
        tvGuide.setText(end == null ? "导航中" : "导航至 " + end.getLatitude() + ", " + end.getLongitude());
        setContentView(tvGuide);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NaviExitEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
