/*
 * Shows parking reservations through ParkReserveAdapter, whose rows call back into naviListener to
 * start navigation; loadData fetches nothing itself.
 */
package com.evrera.uaandroid.activity;

import android.widget.ListView;

import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.ParkReserveAdapter;
import com.evrera.uaandroid.utils.BaiduNaviUtil;

public class ParkReserveActivity extends BaseActivity implements
        ParkReserveAdapter.OnNaviListener {

    private ListView lv_park_reserve_content;

    private ParkReserveAdapter adapter;

    @Override
    protected void init() {
        setTitle("车位预约");

        adapter = new ParkReserveAdapter(this);
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_park_reserve);

        lv_park_reserve_content = (ListView) findViewById(R.id.lv_park_reserve_content);
        lv_park_reserve_content.setAdapter(adapter);

    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setEvent() {

        adapter.setOnNaviListener(this);
    }

    @Override
    public void naviListener(double endLat, double endLng) {
        // The start point is the fixed pair 36.082373, 120.422067, not the device location. Only
        // the destination comes from the tapped row.
        BaiduNaviUtil.getInstance(this).start(this,
                36.082373, 120.422067,
                endLat, endLng);
    }

}
