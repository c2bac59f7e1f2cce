/*
 * Builds one slider page that holds a grid of home-screen buttons from a list of HomeListItem, and
 * sends each tap to an activity by matching the tapped item's title text. The list comes from the
 * constructor and is passed to a new HomeListAdapter each time getView inflates the page. The
 * title that opens AccountRechargeActivity needs no check. Every other title first needs
 * MApplication's getUser_2() to be non-null; otherwise the login screen opens instead.
 */
package com.evrera.uaandroid.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hw.common.ui.marquee.library.SliderTypes.BaseSliderView;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.activity.AccountRechargeActivity;
import com.evrera.uaandroid.activity.CarListActivity;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.ParkTimerActivity;
import com.evrera.uaandroid.activity.QueryCarInfoActivity;
import com.evrera.uaandroid.activity.RecordParkSpaceActivity;
import com.evrera.uaandroid.activity.SignInActivity;
import com.evrera.uaandroid.activity.WebViewActivity;
import com.evrera.uaandroid.adapter.HomeListAdapter;

import java.util.List;

public class HomeBtnsSliderView extends BaseSliderView {

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and getView then passes null to refresh.
     */
    private List<HomeListAdapter.HomeListItem> list;

    public HomeBtnsSliderView(Context context) {
        super(context);
    }

    public HomeBtnsSliderView(Context context, List<HomeListAdapter.HomeListItem> list) {
        super(context);
        this.list = list;
    }

    @Override public View getView() {
        // Each call inflates a fresh page and builds a new adapter, so nothing from an earlier
        // page is reused.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.include_home_btn, null);
        final GridView gv_home_slider = (GridView) v.findViewById(R.id.gv_home_slider);
        // Kept in a field so the click listener reads items by position from the same adapter that
        // the grid displays.
        homeListAdapter = new HomeListAdapter(mContext, R.layout.item_home_lv_h);
        homeListAdapter.refresh(list);
        gv_home_slider.setAdapter(homeListAdapter);
        //点击事件
        gv_home_slider.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MLogUtil.e("position " + position);
                MLogUtil.e("position " + ((HomeListAdapter.HomeListItem) homeListAdapter.getItem(position)).getTilte());
                // Titles are matched exactly with equals, so the text of each HomeListItem must
                // equal these literals. A null title would throw a NullPointerException here.
                if (((HomeListAdapter.HomeListItem) homeListAdapter.getItem(position)).getTilte().equals("充值缴费")) {
                    mContext.startActivity(new Intent(mContext, AccountRechargeActivity.class));
                } else {

                    // Login gate for every button except recharge: when getUser_2 returns null,
                    // LoginActivity starts and the tapped target is not opened afterwards, even
                    // after the user logs in.
                    if (MApplication.getApplication().getUser_2() == null) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }

                    // A title that matches no case falls out of the switch, so the tap does
                    // nothing beyond the log lines.
                    switch (((HomeListAdapter.HomeListItem) homeListAdapter.getItem(position)).getTilte()) {
                        case "我的车辆":
                            mContext.startActivity(new Intent(mContext, CarListActivity.class));
                            return;
                        case "违章查询":
                            mContext.startActivity(new Intent(mContext, QueryCarInfoActivity.class));
                            return;
                        case "停车计时":
                            mContext.startActivity(new Intent(mContext, ParkTimerActivity.class));
                            return;
                        case "停车拍照":
                            mContext.startActivity(new Intent(mContext, RecordParkSpaceActivity.class));

                            return;
                        case "摇一摇":
                            // The page is an HTML file bundled in the app assets; WebViewActivity
                            // receives it through the "title" and "url" extras.
                            Intent inte = new Intent(mContext, WebViewActivity.class);
                            inte.putExtra("title", "摇一摇");
                            inte.putExtra("url", "file:///android_asset/content/shake.html");
                            mContext.startActivity(inte);
                            return;
                        case "签到":
                            mContext.startActivity(new Intent(mContext, SignInActivity.class));
                            return;
                    }
                }

            }
        });

        return v;
    }

    /**
     * Replaced on every getView call, so a listener from an older page reads whichever adapter was
     * created last.
     */
    private HomeListAdapter homeListAdapter;
}
