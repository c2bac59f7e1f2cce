/*
 * Shows parking notifications in a ListView through ParkingNotificationAdapter, with each row
 * using the item_pay_notification layout.
 */
package com.evrera.uaandroid.activity;

import android.widget.ListView;

import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.ParkingNotificationAdapter;

import java.util.Arrays;

public class ParkingNotificationActivity extends BaseActivity {
	private ListView lv_parking_notification;
	private ParkingNotificationAdapter parkingNotificationAdapter;

	@Override
	protected void init() {
		parkingNotificationAdapter = new ParkingNotificationAdapter(this, R.layout.item_pay_notification);
	}

	@Override
	protected void initView() {
		addContentView(R.layout.activity_parking_notification);
		lv_parking_notification = (ListView) findViewById(R.id.lv_parking_notification);
		lv_parking_notification.setAdapter(parkingNotificationAdapter);
		// Fills the list with four literal strings; loadData and setEvent are empty, so no other
		// data reaches it.
		parkingNotificationAdapter.add(Arrays.asList("aaa", "vbbbbbb", "asdasdas", "asdasdas"));
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void setEvent() {

	}

}
