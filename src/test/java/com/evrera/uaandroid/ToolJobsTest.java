/*
 * Drives the parking timer, photo memo, check-in and QR screens under Robolectric and checks their
 * effects through its shadows: scheduled alarms, notifications, toasts, dialogs and adapter
 * counts. Each test starts from Screens.backend(). The timer tests set a 12-hour time through
 * timerSetTo. The memo relies on the GalleryFinal stub picking the newest image in the public
 * Pictures folder, and the QR test feeds the scanner a frame painted from a ZXing matrix.
 */
package com.evrera.uaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evrera.uaandroid.activity.MainActivity;
import com.evrera.uaandroid.activity.ParkTimerActivity;
import com.evrera.uaandroid.activity.QrCodeGenerateActivity;
import com.evrera.uaandroid.activity.QrCodeScanActivity;
import com.evrera.uaandroid.activity.RecordParkSpaceActivity;
import com.evrera.uaandroid.activity.SignInActivity;
import com.evrera.uaandroid.qrcode.ZXingView;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.view.TabHost;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;

/** The parking timer, the photo memo, the daily check-in and the QR codes. */
@RunWith(RobolectricTestRunner.class)
public class ToolJobsTest {

    /**
     * The backend setup that Start.nativeApp also makes before its screens, here before every
     * test.
     */
    @Before
    public void setUp() throws Exception {
        Screens.backend();
    }

    @Test
    public void parkingTimerAlarmRaisesItsNotification() throws Exception {
        // PM 1, hour 11, minute 59 is 23:59 today, still ahead because timerSetTo waits out that
        // minute; the running timer then shows a stop button.
        ParkTimerActivity timer = timerSetTo(1, 11, 59);
        assertTrue(Screens.screen(timer).endsWith("[到时时间] [23:59:00] [提前10分钟提醒] [停止计时]"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The warning switch was not touched, so the alarm falls on the picked time itself.
        assertEquals("23:59", new SimpleDateFormat("HH:mm").format(new Date(alarm.getTriggerAtMs())));
        // Fired through the shadow instead of waiting for the clock.
        alarms.fireAlarm(alarm);
        Screens.waitUntil(() -> true);
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("parking_alarm", 2);
        assertEquals("您的停车时间即将结束", shadowOf(n).getContentText().toString());
        // After the alarm the timer is over and the button offers start again.
        assertTrue(Screens.screen(timer).endsWith("[提前10分钟提醒] [开始计时]"));
    }

    @Test
    public void parkingTimerRefusesAPastTimeAndStopCancelsItsAlarm() throws Exception {
        // AM, hour 0, minute 0 is today's 00:00, already past, so a toast refuses it and nothing
        // starts.
        ParkTimerActivity timer = timerSetTo(0, 0, 0);
        assertEquals("选择时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.screen(timer).endsWith("[开始计时]"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        timer = timerSetTo(1, 11, 59);
        assertTrue(alarms.peekNextScheduledAlarm() != null);
        // A second press stops the running timer, and stopping removes its scheduled alarm.
        Start.press(timer, R.id.btn_park_timer_start);
        assertNull(alarms.peekNextScheduledAlarm());
        assertTrue(Screens.screen(timer).endsWith("[开始计时]"));
    }

    @Test
    public void parkingTimerWarningKeepsNoRefusedTimeAndCountsDownToTheAlarmAfterAReopen() throws Exception {
        // This click turns the ten-minute warning on, and it stays on for later launches.
        Screens.launch(ParkTimerActivity.class).findViewById(R.id.switch_park_timer_warn).performClick();
        LocalTime soon = LocalTime.now().plusMinutes(5);
        // Splits the time into half-day, 12-hour hour and minute (14:37 gives 1, 2, 37); with the
        // warning on, its alarm would be five minutes in the past, so nothing is kept.
        timerSetTo(soon.getHour() / 12, soon.getHour() % 12, soon.getMinute());
        assertTrue(Screens.screen(Screens.launch(ParkTimerActivity.class)).endsWith("[开始计时]"));

        // What a start 30 minutes ahead leaves: the countdown runs to the alarm, 20 minutes ahead.
        Date booking = new Date(System.currentTimeMillis() + 30 * 60 * 1000);
        // Writes the stored start time directly, 30 minutes ahead, in the format the screen reads.
        SharedPreferenceUtil.saveSharedPreString(app(), "bookTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(booking));
        ParkTimerActivity reopened = Screens.launch(ParkTimerActivity.class);
        TextView left = reopened.findViewById(R.id.tv_park_timer_timing);
        Screens.waitUntil(() -> left.getText().length() > 0);
        // The countdown is hours-minutes-seconds: 0-19-58 gives 19*60 + 58 = 1198 seconds.
        String[] hms = left.getText().toString().split("-");
        int seconds = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        // The alarm is ten minutes before the start, 1200 seconds ahead when computed; the time
        // elapsed since makes 1140 an open lower bound.
        assertTrue(seconds > 19 * 60 && seconds <= 20 * 60);
    }

    @Test
    public void photoMemoKeepsThePickedPhotoUntilDiscarded() throws Exception {
        // This PNG becomes the newest image in the public Pictures folder, the one the
        // GalleryFinal stub picks.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "spot.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecordParkSpaceActivity memo = Screens.launch(RecordParkSpaceActivity.class);
        Start.press(memo, R.id.btn_base_right);
        // Item 0 must be the gallery pick: the GalleryFinal stub's camera always fails, so only
        // the gallery can give the one photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screens.waitUntil(() -> true);
        assertEquals(1, photos(memo));

        RecordParkSpaceActivity again = Screens.launch(RecordParkSpaceActivity.class);
        assertEquals(1, photos(again));
        Start.press(again, R.id.btn_record_park_space_ok);
        // Confirming the discard closes the memo, and a later launch shows no photo.
        MessageJobsTest.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(again.isFinishing());
        assertEquals(0, photos(Screens.launch(RecordParkSpaceActivity.class)));
    }

    @Test
    public void checkInMarksTodayAndReloadsTheStreakAndPoints() throws Exception {
        // Registers as MessageJobsTest does, then waits for a location from LBSUtil before opening
        // the check-in screen.
        MessageJobsTest.register();
        Screens.launch(MainActivity.class);
        Screens.waitUntil(() -> LBSUtil.getBDLocation() != null);
        SignInActivity signIn = Screens.launch(SignInActivity.class);
        Screens.waitUntil(() -> Screens.screen(signIn).contains("[签到] [0积分]"));

        Start.press(signIn, R.id.ll_signin_sign);
        // One press gives checked in, a one-day streak and 10 points, up from 0.
        Screens.waitUntil(() -> Screens.screen(signIn).contains("[已签到] [连续签到1天] [10积分]"));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue(Screens.screen(signIn).contains("[" + today + "] [✓]"));
        // The calendar is whole weeks: the weekday headers, then the month's weeks from Sunday to Saturday.
        assertEquals(0, ((GridView) signIn.findViewById(R.id.gv_signin_calendar)).getAdapter().getCount() % 7);
    }

    @Test
    public void qrCodesAreReadFromACameraFrameAndFromTheGeneratedCode() throws Exception {
        MainActivity main = Screens.launch(MainActivity.class);
        ((TabHost) main.findViewById(R.id.th_main_tab)).setCurrentTab(2);
        Screens.waitUntil(() -> true);
        ((ListView) main.findViewById(R.id.lv_message_top)).performItemClick(null, 1, 1);
        QrCodeScanActivity scan = Screens.follow(main);
        // Each matrix module painted black or white makes a 200x200 bitmap that serves as the
        // camera frame.
        BitMatrix code = new QRCodeWriter().encode("PARK-LOT-42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        ((ZXingView) scan.findViewById(R.id.zxingview)).onPreviewFrame(frame);
        // The scanner toasts what it decoded, so the toast must equal the encoded text.
        assertEquals("PARK-LOT-42", ShadowToast.getTextOfLatestToast());

        Start.press(Screens.launch(QrCodeGenerateActivity.class), R.id.btn_test);
        assertEquals("aaaaa", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the timer, picks half-day, hour and minute, and presses start. */
    private static ParkTimerActivity timerSetTo(int pm, int hour, int minute) throws Exception {
        // The latest time the screen offers is today's 23:59: in that very minute, wait for the next day.
        while (LocalTime.now().isAfter(LocalTime.of(23, 58, 58))) Thread.sleep(1000);
        // Pm 1 adds twelve hours: (1, 11, 59) is 23:59.
        ParkTimerActivity timer = Screens.launch(ParkTimerActivity.class);
        ((NumberPicker) timer.findViewById(R.id.np_timer_pm)).setValue(pm);
        ((NumberPicker) timer.findViewById(R.id.np_timer_hour)).setValue(hour);
        ((NumberPicker) timer.findViewById(R.id.np_timer_min)).setValue(minute);
        // The same button stops a running timer, so calling this on a running one stops it.
        Start.press(timer, R.id.btn_park_timer_start);
        return timer;
    }

    private static int photos(RecordParkSpaceActivity memo) {
        return ((ViewPager) memo.findViewById(R.id.vg_record_park_space_pics)).getAdapter().getCount();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
