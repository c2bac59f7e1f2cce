/*
 * Lets the user pick a clock time for today, counts down to it once a second and sets an
 * AlarmManager alarm for it, optionally 10 minutes early. The target is stored as a "yyyy-MM-dd
 * HH:mm:ss" string under the preference key "bookTime", and the early-warning flag is stored under
 * "10old", so initView can restore a running countdown when the screen is reopened. The visibility
 * of ll_park_timer_settime is the shared state flag: visible means idle with the pickers shown,
 * hidden means running, and the button, the switch listener, the tick task and the handler all
 * branch on it. A java.util.Timer posts a message every second to a Handler, which redraws the
 * remaining time or falls back to the idle layout once bookTime has passed. startTicker moves
 * bookTime itself 10 minutes earlier when the warning is on, so the countdown tracks the alarm
 * moment while the preference keeps the original booking.
 */
package com.evrera.uaandroid.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.ui.numberpicker.NumberPicker;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.view.SwitchView;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ParkTimerActivity extends BaseActivity implements
        NumberPicker.OnScrollListener, View.OnClickListener {
    /**
     * Intent action carried by the alarm's PendingIntent; the receiver registered in initView
     * listens for the same action.
     */
    public static String ALARM = "com.evrera.uaandroid.alarm";
    private NumberPicker np_timer_hour, np_timer_min, np_timer_pm;

    /**
     * Hour labels for a 12-hour picker; getTimeByNumberPicker adds 12 for the second AMPM entry,
     * so picker index 0..11 covers hours 0..23.
     */
    private String HH[] = { "00", "01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11" };
    /**
     * getTimeByNumberPicker treats index 0 as morning and index 1 as afternoon.
     */
    private String AMPM[] = { "上午", "下午" };
    /**
     * Minute labels "00" to "59", filled in init before initView hands them to the picker.
     */
    private String mm[];

    private SwitchView switch_park_timer_warn;

    private LinearLayout ll_park_timer_settime, ll_park_timer_timeover,
            ll_timer;

    private Button btn_park_timer_start;

    private TextView tv_park_timer_timing, tv_park_timer_time;

    private Timer timer;

    /**
     * Parses the day prefix plus the picked HH:mm into a Date whose seconds are zero.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    /**
     * Displays the target time; the local of the same name in init is a different formatter.
     */
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");

    private RelativeLayout rl_park_timer_warn;

    private AlarmManager mAlarmManager;

    /**
     * Two-digit zero padding, e.g. 7 becomes "07"; used for the minute labels, the picked time and
     * the countdown text.
     */
    private Format format = new DecimalFormat("00");

    /**
     * Created lazily by startTicker or stopTicker and reused for both set and cancel.
     */
    private PendingIntent mPendingIntent;

    /**
     * Today's date as "yyyy-MM-dd " with a trailing space, fixed when init runs, so a picked time
     * always falls on the day the screen was opened.
     */
    private String thisDate;
    /**
     * Countdown target, null when no booking is stored; it is changed in place when the warning
     * shifts it 10 minutes.
     */
    private Date bookTime;
    private LocalBroadcastManager lbm;

    @Override
    protected void init() {
        setTitle("停车计时");
        mm = new String[60];
        for (int i = 0; i < 60; i++) {
            mm[i] = format.format(i);
        }
        // Restores a booking saved by an earlier run so initView can decide whether a countdown is
        // still active.
        bookTime = getTime();

        // The trailing space lets a time be appended straight after the date when building the
        // string to parse.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd ");
        thisDate = dateFormat2.format(new Date());

    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_park_timer);
        np_timer_pm = (NumberPicker) findViewById(R.id.np_timer_pm);
        np_timer_hour = (NumberPicker) findViewById(R.id.np_timer_hour);
        np_timer_min = (NumberPicker) findViewById(R.id.np_timer_min);
        switch_park_timer_warn = (SwitchView) findViewById(R.id.switch_park_timer_warn);
        ll_park_timer_settime = (LinearLayout) findViewById(R.id.ll_park_timer_settime);
        ll_park_timer_timeover = (LinearLayout) findViewById(R.id.ll_park_timer_timeover);
        ll_timer = (LinearLayout) findViewById(R.id.ll_timer);
        btn_park_timer_start = (Button) findViewById(R.id.btn_park_timer_start);
        tv_park_timer_timing = (TextView) findViewById(R.id.tv_park_timer_timing);
        tv_park_timer_time = (TextView) findViewById(R.id.tv_park_timer_time);
        rl_park_timer_warn = (RelativeLayout) findViewById(R.id.rl_park_timer_warn);
        setTimerNumberPicker(np_timer_pm, AMPM);
        setTimerNumberPicker(np_timer_hour, HH);
        setTimerNumberPicker(np_timer_min, mm);

        // With the warning on, "now" is taken 10 minutes earlier, e.g. a booking at 15:30 checked
        // at 15:35 compares 15:25, which is still before it, so the countdown is restored.
        Date thisDate = new Date();
        if (SharedPreferenceUtil.getSharedPreBoolean(this, "10old")) {
            thisDate.setTime(thisDate.getTime() - 10 * 60 * 1000);
        }

        // With no booking, or one already past, the stored booking is cleared and any pending
        // alarm cancelled so nothing fires later.
        if (bookTime == null || !thisDate.before(bookTime)) {
            setStartTimer();
            saveTime(null);
            stopTicker();
        } else {
            setStopTimer();
            ll_timer.setVisibility(View.VISIBLE);
            if (SharedPreferenceUtil.getSharedPreBoolean(this, "10old")) {
                // The shown target time and the countdown run to the alarm time: 10 minutes before
                // the booking when the warning is on, as after a fresh start.
                thisDate.setTime(bookTime.getTime() - 10 * 60 * 1000);
                bookTime.setTime(thisDate.getTime());
            } else {
                thisDate = new Date(bookTime.getTime());
            }
            tv_park_timer_time.setText(dateFormat2.format(thisDate));

        }

        // The one-second tick runs in both states; it posts redraws only while the running layout
        // is shown.
        startTimer();
        // 注册观察者
        lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ALARM);
        // Registered through LocalBroadcastManager for the ALARM action; on delivery the receiver
        // puts the layout back to idle.
        lbm.registerReceiver(receiver, iFilter);
    }

    /**
     * 设置定时状态为开始
     */
    private void setStartTimer() {
        ll_timer.setVisibility(View.GONE);
        ll_park_timer_settime.setVisibility(View.VISIBLE);
        ll_park_timer_timeover.setVisibility(View.GONE);
        btn_park_timer_start.setText("开始计时");
        switch_park_timer_warn.setClickable(true);
    }

    /**
     * 设置定时状态为停止
     */
    private void setStopTimer() {
        ll_timer.setVisibility(View.VISIBLE);
        ll_park_timer_settime.setVisibility(View.GONE);
        ll_park_timer_timeover.setVisibility(View.VISIBLE);
        btn_park_timer_start.setText("停止计时");
        switch_park_timer_warn.setClickable(false);
    }

    /**
     * 设置定时数值
     *
     * @param mNumberPicker
     * @param strs
     */
    private void setTimerNumberPicker(NumberPicker mNumberPicker, String[] strs) {
        // The range 0..length-1 gives one index per label, so getValue() is always an index into
        // strs.
        mNumberPicker.setDisplayedValues(strs);
        mNumberPicker.setMaxValue(strs.length - 1);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setFocusable(true);
        mNumberPicker.setFocusableInTouchMode(true);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {
        np_timer_pm.setOnScrollListener(this);
        np_timer_hour.setOnScrollListener(this);
        np_timer_min.setOnScrollListener(this);

        btn_park_timer_start.setOnClickListener(this);
        switch_park_timer_warn.setOnClickListener(this);
        switch_park_timer_warn
                .setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

                    @Override
                    public void toggleToOn(View v) {
                        // Persists the switch state before any check; it is rewritten below if the
                        // change is refused.
                        SharedPreferenceUtil.saveSharedPreBoolean(
                                ParkTimerActivity.this, "10old",
                                switch_park_timer_warn.isOpened());
                        // Only a running countdown is rescheduled; while idle, the flag is read at
                        // the next start.
                        if (ll_park_timer_settime.getVisibility() != View.VISIBLE) {
                            // Reloads the unshifted booking from preferences, because the
                            // in-memory bookTime may already be 10 minutes early.
                            bookTime = getTime();
                            if (bookTime == null) {
                                MLogUtil.e("bookTime==null");
                            } else {
                                // Refuses the warning when the early alarm would already be past,
                                // e.g. a booking at 15:30 at 15:25 leaves 5 minutes minus 10,
                                // below zero, so the switch is turned back off.
                                if (bookTime.getTime() - new Date().getTime()
                                        - 10 * 60 * 1000 < 0) {
                                    MLogUtil.e("bookTime==null   2");
                                    ToastUtil.showShort("距离下次到时少于10分钟");

                                    switch_park_timer_warn.setOpened(false);
                                    SharedPreferenceUtil.saveSharedPreBoolean(
                                            ParkTimerActivity.this, "10old",
                                            false);
                                } else {
                                    setStopTimer();
                                    // The switch is open here, so startTicker moves bookTime and
                                    // the alarm 10 minutes earlier.
                                    startTicker(bookTime);
                                }
                            }
                        }
                    }

                    @Override
                    public void toggleToOff(View v) {
                        SharedPreferenceUtil.saveSharedPreBoolean(
                                ParkTimerActivity.this, "10old",
                                switch_park_timer_warn.isOpened());
                        if (ll_park_timer_settime.getVisibility() != View.VISIBLE) {
                            bookTime = getTime();
                            if (bookTime != null) {
                                // A booking already past cannot be rescheduled, so the switch is
                                // forced back on.
                                if (bookTime.getTime() - new Date().getTime() < 0) {
                                    ToastUtil.showShort("计时已经结束");

                                    switch_park_timer_warn.setOpened(true);
                                    SharedPreferenceUtil.saveSharedPreBoolean(
                                            ParkTimerActivity.this, "10old",
                                            true);
                                } else {
                                    setStopTimer();
                                    ll_timer.setVisibility(View.VISIBLE);
                                    tv_park_timer_time.setText(dateFormat2
                                            .format(bookTime));

                                    // With the switch off, startTicker leaves the time unshifted,
                                    // so the alarm moves back to the booking itself.
                                    startTicker(bookTime);
                                }
                            }
                        }
                    }
                });

        // Initial switch position comes from the saved flag.
        switch_park_timer_warn.setOpened(SharedPreferenceUtil
                .getSharedPreBoolean(this, "10old"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // Scrolling triggers nothing; the pickers are read only when the start button is pressed.
        switch (view.getId()) {
            case R.id.np_timer_pm:
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_park_timer_start:
                if (ll_park_timer_settime.getVisibility() == View.VISIBLE) { // 如果是开始状态
                    // Builds the target on today's date, e.g. afternoon, hour index 3 and minute
                    // 30 give "yyyy-MM-dd 15:30".
                    bookTime = getTimeByNumberPicker();
                    long time = bookTime.getTime() - new Date().getTime();
                    if (time < 0) {
                        ToastUtil.showShort("选择时间不能早于当前时间");
                    } else {
                        if (switch_park_timer_warn.isOpened()) {// 如果有提前10分钟
                            time = bookTime.getTime() - new Date().getTime()
                                    - 10 * 60 * 1000;
                        }
                        // With the warning on, the alarm moment itself must still lie ahead, or
                        // the start is refused.
                        if (time < 0) {
                            ToastUtil.showShort("前十分钟已经过去");
                        } else {
                            // Saved before startTicker shifts bookTime, so the preference keeps
                            // the unshifted booking.
                            saveTime(bookTime);
                            TimerStart();
                        }
                    }
                } else { // 如果是停止状态
                    // A manual stop clears the stored booking and cancels the alarm, the same as
                    // the expired case in initView.
                    ll_timer.setVisibility(View.GONE);
                    setStartTimer();
                    saveTime(null);
                    stopTicker();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始定时
     */
    private void TimerStart() {

        setStopTimer();
        ll_timer.setVisibility(View.VISIBLE);
        // startTicker overwrites this text with the possibly shifted time.
        tv_park_timer_time.setText(dateFormat2.format(bookTime));

        startTicker(bookTime);
    }

    private void startTimer() {
        timer = new Timer();
        // Runs on the Timer's own thread, so it only posts message 1, and the views are updated in
        // handler.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (ll_park_timer_settime.getVisibility() != View.VISIBLE) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 0, 1000);
    }

    /**
     * 获取时间并更新
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            Date thisTime = new Date();
            MLogUtil.e("thistime" + thisTime);
            MLogUtil.e("bookTime" + bookTime);
            //没有预定时间或预定时间已过，回到开始状态
            if (bookTime == null) {

                setStartTimer();
            } else {
                // Remaining milliseconds; once negative, the layout returns to idle but the stored
                // booking is left as it is.
                long time = bookTime.getTime() - new Date().getTime();
                if (time < 0) {
                    setStartTimer();
                } else {
                    // Splits the remainder, e.g. 3,725,000 ms gives 1 hour, 62-60=2 minutes and
                    // 3725-3600-120=5 seconds, shown as "01-02-05".
                    long hh = time / 1000 / 60 / 60;
                    long mm = time / 1000 / 60 - 60 * hh;
                    long ss = time / 1000 - hh * 60 * 60 - mm * 60;

                    String strTime = format.format(hh) + "-" + format.format(mm)
                            + "-" + format.format(ss);
                    tv_park_timer_timing.setText(strTime);

                }

            }
        }
    };

    /**
     * 获取时间(NumberPicker)
     *
     * @return
     */
    private Date getTimeByNumberPicker() {

        int hh = np_timer_hour.getValue();
        int ampm = np_timer_pm.getValue();
        int mm = np_timer_min.getValue();
        if (ampm != 0) {
            hh += 12;
        }

        String timeStr = thisDate + format.format(hh) + ":"
                + format.format(mm);
        Date date = null;
        try {
            // On a parse failure, the error is logged and null is returned.
            date = dateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            MLogUtil.e("时间为空");
        }

        return date;
    }

    /**
     * 保存时间
     *
     * @param date
     */
    private void saveTime(Date date) {
        // Stored with seconds, so getTime parses it back with the same pattern.
        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            // A null value marks that there is no booking; getTime then returns null.
            SharedPreferenceUtil.saveSharedPreString(this, "bookTime", null);
        } else {
            SharedPreferenceUtil.saveSharedPreString(this, "bookTime",
                    datef.format(date));
        }
    }

    /**
     * 获取预定时间
     *
     * @return
     */
    private Date getTime() {
        Date date = null;
        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = SharedPreferenceUtil.getSharedPreString(this, "bookTime");
        // A missing and an unparsable value both give null, which callers treat as no booking.
        if (time != null) {
            try {
                date = datef.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 开始AlarmManager 到预定时间之后发送broadcast
     *
     * @param date
     */
    private void startTicker(Date date) {
        // An intent with the same action matches any earlier alarm, so the cancel below replaces
        // rather than adds.
        if (mPendingIntent == null) {
            Intent mIntent = new Intent(ALARM);
            mPendingIntent = PendingIntent.getBroadcast(this, 0, mIntent, 0);
        }

        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }

        if (switch_park_timer_warn.isOpened()) {
            // Changes the Date passed in; every caller passes bookTime, so the field itself moves
            // 10 minutes earlier, e.g. 15:30 becomes 15:20.
            date.setTime(date.getTime() - 10 * 60 * 1000);
        }
        // Shows bookTime after the shift, since date and bookTime are the same object here.
        tv_park_timer_time.setText(dateFormat2.format(bookTime));
        SharedPreferenceUtil.saveSharedPreBoolean(this, "10old",
                switch_park_timer_warn.isOpened());


        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Cancelling first leaves at most one pending alarm for this intent.
        mAlarmManager.cancel(mPendingIntent);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                mPendingIntent);

    }

    /**
     * 停止AlarmManager 取消mPendingIntent即可
     */
    private void stopTicker() {
        // Builds an equal PendingIntent when needed, so an alarm set by an earlier instance can
        // still be cancelled.
        if (mPendingIntent == null) {
            Intent mIntent = new Intent(ALARM);
            mPendingIntent = PendingIntent.getBroadcast(this, 0, mIntent, 0);
        }

        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }

        mAlarmManager.cancel(mPendingIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick thread so no messages are posted after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }


    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the alarm broadcast arrives, the layout returns to idle.
            setStartTimer();
        }
    };
}
