/*
 * Shows the daily check-in screen: a month calendar grid, today's check-in state, the streak, the
 * points and four gift slots. initView hands the grid list built in init to the adapter. loadData
 * fetches the check-in status, marks each signed day in the adapter and fills the gift slots.
 * Tapping the sign area posts the current location to check in, switches the view to the signed
 * state and marks today. It then calls loadData again to refresh from the server. res_signIn holds
 * the last status response, and signIn reads it again.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.hw.common.ui.NoSvGridView;
import com.hw.common.ui.dialog.DialogUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.CalendarAdapter;
import com.evrera.uaandroid.bean.req.Req_SignIn;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_Calendar;
import com.evrera.uaandroid.bean.res.Res_Coupon;
import com.evrera.uaandroid.bean.res.Res_SignIn;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SignInActivity extends BaseActivity implements View.OnClickListener {
    private NoSvGridView gv_signin_calendar;
    private CalendarAdapter adapter;
    private LinearLayout ll_signin_sign;
    private TextView tv_has_sign;
    private TextView tv_sign_in_duration;
    private TextView tv_sign_in;
    private TextView tv_sign_in_year_month;
    private SimpleDateFormat simpleDateFormat;
    private List<Res_Calendar> mRes_Calendars;
    private TextView tv_sign_in_point;
    private LinearLayout ll_sign_in_gift;
    /**
     * Holds the last status received by loadData. It is null until a complete response arrives,
     * and signIn reads its streak count.
     */
    private Res_SignIn res_signIn;

    @Override
    protected void init() {
        setTitle("签到");
        adapter = new CalendarAdapter(this);
        // Formats the year-month heading shown above the calendar, using the Chinese locale.
        simpleDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        create();
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_signin);
        gv_signin_calendar = (NoSvGridView) findViewById(R.id.gv_signin_calendar);
        ll_signin_sign = (LinearLayout) findViewById(R.id.ll_signin_sign);
        tv_has_sign = (TextView) findViewById(R.id.tv_has_sign);
        tv_sign_in_duration = (TextView) findViewById(R.id.tv_sign_in_duration);
        tv_sign_in = (TextView) findViewById(R.id.tv_sign_in);
        tv_sign_in_year_month = (TextView) findViewById(R.id.tv_sign_in_year_month);
        tv_sign_in_point = (TextView) findViewById(R.id.tv_sign_in_point);
        ll_sign_in_gift = (LinearLayout) findViewById(R.id.ll_sign_in_gift);
        gv_signin_calendar.setAdapter(adapter);
        adapter.refresh(mRes_Calendars);
    }

    @Override
    protected void loadData() {
        DialogUtil.showLoadingDialog(this);
        tv_sign_in_year_month.setText(simpleDateFormat.format(new Date(System.currentTimeMillis())));
        HttpUtil.get("user/find_user_checkin_status", new BaseAjaxCallBack() {

            @Override
            public void onSuccess(Res_BaseBean t) {
                res_signIn = t.getData(Res_SignIn.class);
                // If the status, its signed-date list or its gift list is missing, returns without
                // touching the view, so the screen keeps its default state.
                if (res_signIn == null || res_signIn.getDateJsonArray() == null
                        || res_signIn.getCoupon() == null) {
                    return;
                }
                initSignInView(res_signIn);
                // 设置礼物
                for (int i = 0; i < 4; i++) {
                    try {
                        setGift((LinearLayout) ll_sign_in_gift.getChildAt(i), res_signIn.getCoupon()
                                .get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Needs a slot whose child 0 is an ImageView and child 1 a TextView. The icon shows whether
     * the coupon was claimed, and the text shows its coupon type. A null coupon leaves the slot as
     * it was.
     */
    private void setGift(LinearLayout linearLayout, Res_Coupon coupon) {
        // 0-未领取 1-已领取
        if (coupon != null) {
            // 未领取
            if ("0".equals(coupon.getIsGet())) {
                ((ImageView) linearLayout.getChildAt(0))
                        .setImageResource(R.drawable.icon_sign_gift7);
            } else
                // 已领取
                ((ImageView) linearLayout.getChildAt(0))
                        .setImageResource(R.drawable.icon_signed_gift7);
            // 设置文字
            ((TextView) linearLayout.getChildAt(1)).setText(coupon.getCouponType());
        }
    }

    /**
     * Sets the sign area to one of two states. In the signed state the label shows and the area is
     * disabled. In the unsigned state the sign prompt shows and the area is clickable. The method
     * then writes the streak and points text and marks each signed day in the adapter.
     */
    private void initSignInView(Res_SignIn res_signIn) {
        // 0-未签到 1-已签到
        if ("1".equals(res_signIn.getIsSign())) {
            tv_has_sign.setVisibility(View.VISIBLE);
            tv_sign_in_duration.setVisibility(View.VISIBLE);
            tv_sign_in.setVisibility(View.GONE);
            ll_signin_sign.setClickable(false);
            ll_signin_sign.setEnabled(false);
            tv_has_sign.setText("已签到");
        } else {
            tv_has_sign.setVisibility(View.GONE);
            tv_sign_in_duration.setVisibility(View.GONE);
            tv_sign_in.setVisibility(View.VISIBLE);
            ll_signin_sign.setClickable(true);
            ll_signin_sign.setEnabled(true);
        }
        tv_sign_in_duration.setText(String.format("连续签到%s天", res_signIn.getReturnCount()));
        tv_sign_in_point.setText(String.format("%s积分", res_signIn.getUserPoint()));
        // Each entry is split on dashes, and its second and third parts are read as month and day.
        // For example, parts x, 05 and 12 mark month 5, day 12.
        for (String str : res_signIn.getDateJsonArray()) {
            String dates[] = str.split("-");
            int month = Integer.parseInt(dates[1]);
            int day = Integer.parseInt(dates[2]);
            // 设置已签到
            adapter.setSign(month, day);
        }
        // Refreshes the grid once after all days are marked, rather than once per entry.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setEvent() {
        ll_signin_sign.setOnClickListener(this);
    }

    /**
     * Builds the grid: seven weekday headers starting with Sunday, then one cell per day from
     * getCalender, each tagged with its month. The month starts one behind the current month and
     * moves forward whenever a cell with day 1 appears. Leading cells therefore get the previous
     * month, the month itself gets the current month, and trailing cells get the next month. If
     * the 1st is a Sunday, the first cell is already day 1, so the month moves forward at once.
     */
    private void create() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        // roll changes only the month field and wraps around, so January becomes December without
        // changing the year; only the month number is used below.
        mCalendar.roll(Calendar.MONTH, -1);
        mCalendar.get(Calendar.MONTH);
        mRes_Calendars = new ArrayList<>();
        mRes_Calendars.add(new Res_Calendar("日"));
        mRes_Calendars.add(new Res_Calendar("一"));
        mRes_Calendars.add(new Res_Calendar("二"));
        mRes_Calendars.add(new Res_Calendar("三"));
        mRes_Calendars.add(new Res_Calendar("四"));
        mRes_Calendars.add(new Res_Calendar("五"));
        mRes_Calendars.add(new Res_Calendar("六"));
        List<Integer> cs = getCalender();
        for (int i = 0; i < cs.size(); i++) {
            Res_Calendar mCalendar2 = new Res_Calendar();
            mCalendar2.setDate(cs.get(i));
            if (cs.get(i) == 1)
                mCalendar.roll(Calendar.MONTH, 1);
            // Calendar months are zero-based, so one is added to store a value from 1 to 12.
            mCalendar2.setMounth(mCalendar.get(Calendar.MONTH) + 1);
            mRes_Calendars.add(mCalendar2);
        }

    }

    /**
     * Returns day-of-month numbers for whole weeks covering the current month. The list starts on
     * the Sunday on or before the 1st and stops after the Saturday of the week holding the last
     * day. Example: a 30-day month starting on a Wednesday gives 3 leading days, then 30 days,
     * then next-month days up to that week's Saturday. If the month ends on a Saturday, no
     * trailing days are added.
     */
    private List<Integer> getCalender() {
        List<Integer> ssss = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        int mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        int lastDay;
        int firstDay;
        int thisMuonth = mCalendar.get(Calendar.MONTH);
        // 获取本月第一天
        mCalendar.add(Calendar.DAY_OF_YEAR, -mCurrentDay + 1);
        // Holds the weekday of the 1st, from 1 for Sunday to 7 for Saturday.
        lastDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        // 回退到第一天所在周的周日
        mCalendar.add(Calendar.DAY_OF_YEAR, -lastDay + 1);
        while (true) {
            int s = mCalendar.get(Calendar.DAY_OF_MONTH);
            ssss.add(s);
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
            firstDay = mCalendar.get(Calendar.DAY_OF_WEEK);
            // Stops once the next day is a Sunday in another month, which is right after the last
            // week containing days of this month.
            if (firstDay == 1 && thisMuonth != mCalendar.get(Calendar.MONTH)) {
                return ssss;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_signin_sign:
                signIn();
                break;
        }
    }

    private void signIn() {
        // The request's coordinates come from the location that LBSUtil holds at the moment of the
        // tap.
        BDLocation bdLocation = LBSUtil.getBDLocation();
        // 打卡，定位获取
        double longitude = bdLocation
                .getLongitude();
        double latitude = bdLocation
                .getLatitude();
        Req_SignIn req_SignIn = new Req_SignIn();
        req_SignIn.setLatitude(latitude);
        req_SignIn.setLongitude(longitude);
        HttpUtil.post("user/sign_in", req_SignIn, new BaseAjaxCallBack() {

            @Override
            public void onSuccess(Res_BaseBean t) {
                // 签到成功 设置界面
                tv_sign_in.setVisibility(View.GONE);
                tv_sign_in_duration.setVisibility(View.VISIBLE);
                tv_has_sign.setVisibility(View.VISIBLE);
                ll_signin_sign.setEnabled(false);
                ll_signin_sign.setClickable(false);
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(new Date());
                int mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
                int day = mCalendar.get(Calendar.DAY_OF_MONTH);
                // Adds a gift mark to today's cell only when the last loaded streak is above 7
                // days; a streak of exactly 7 adds none.
                if (res_signIn != null && res_signIn.getReturnCount() > 7) {
                    adapter.setGift(mCurrentMonth, day);
                }
                // Marks today's cell locally first; the loadData call then re-fetches the status
                // and redraws the screen from the server response.
                adapter.setSign(mCurrentMonth, day);
                loadData();
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
            }
        });

    }
}
