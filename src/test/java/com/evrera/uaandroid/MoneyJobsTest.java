/*
 * Covers the money screens under Robolectric: balance per car, recharge, long-term rental,
 * renewal, coupons, payment and parking records, and reservations. Each test logs in as DEMO
 * through CarJobsTest.logIn, and the expected amounts, plates and counts are that user's backend
 * data. Screens reached by a tap are followed with Start.press and Screens.follow. RecyclerView
 * rows are read by binding a fresh view holder in bound(), while ListView rows come from the
 * adapter. Toasts are read with toastAfter, which clears the last toast first, so each check sees
 * only the toast of its own action.
 */
package com.evrera.uaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrera.uaandroid.activity.AccountBalanceActivity;
import com.evrera.uaandroid.activity.AccountBalanceDetailActivity;
import com.evrera.uaandroid.activity.AccountRechargeActivity;
import com.evrera.uaandroid.activity.AllDetailsActivity;
import com.evrera.uaandroid.activity.BuyParkingSpaceActivity;
import com.evrera.uaandroid.activity.CarRentalLongActivity;
import com.evrera.uaandroid.activity.CouponActivity;
import com.evrera.uaandroid.activity.MainActivity;
import com.evrera.uaandroid.activity.MyCarRentalActivity;
import com.evrera.uaandroid.activity.ParkDetailActivity;
import com.evrera.uaandroid.activity.ParkReserveActivity;
import com.evrera.uaandroid.activity.ParkingRecordActivity;
import com.evrera.uaandroid.activity.PayDetailsActivity;
import com.evrera.uaandroid.activity.PayRechargeActivity;
import com.evrera.uaandroid.activity.PayRecordActivity;
import com.evrera.uaandroid.activity.QueryCarSpaceActivity;
import com.evrera.uaandroid.activity.ReletActivity;
import com.evrera.uaandroid.activity.RentParkDetailActivity;
import com.evrera.uaandroid.activity.ReserveParkActivity;
import com.evrera.uaandroid.activity.ReserveResultActivity;
import com.evrera.uaandroid.bean.res.Res_CarRental;
import com.evrera.uaandroid.view.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Balance, recharge and pay, rented spaces, coupons and records, rentals, reservations. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * The one number every test logs in as; balance 115.00 and car 鲁B12345 in the assertions are
     * this user's data.
     */
    private static final String DEMO = "13800000000";

    @Before
    public void setUp() throws Exception {
        Screens.backend();
    }

    @Test
    public void balancePerCarAndTransactions() throws Exception {
        CarJobsTest.logIn(DEMO);
        MainActivity main = Screens.launch(MainActivity.class);
        ((TabHost) main.findViewById(R.id.th_main_tab)).setCurrentTab(3);
        // The Me tab's view may not exist yet, so the wait checks for it before reading the
        // balance.
        Screens.waitUntil(() -> main.findViewById(R.id.tv_user_balance) != null && text(main, R.id.tv_user_balance).equals("115.00"));
        AccountBalanceActivity account = Screens.follow(Start.press(main, R.id.btn_fragment_user_balance));
        assertEquals("¥ 115.00", text(account, R.id.tv_account_balance_price));
        AccountBalanceDetailActivity cars = Screens.follow(Start.press(account, R.id.btn_account_balance_details));
        ListView list = cars.findViewById(R.id.lv_account_balance);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        // The demo user has one car, so that car holds the whole balance, 100 %.
        assertTrue(Screens.screen(cars).contains("[鲁B12345] [蓝色车牌] [本车可用余额 115.00 元] [同比占总金额 100 %]"));
        list.performItemClick(null, 0, 0);
        AllDetailsActivity details = Screens.follow(cars);
        RecyclerView trades = details.findViewById(R.id.rv_all_details);
        Screens.waitUntil(() -> trades.getAdapter().getItemCount() == 5);
        // Row 0 is a payment of 8.00 that leaves 115.00. Row 3 is a recharge of 100.00 that leaves
        // 88.00. Each row string is its texts joined by spaces, with a trailing space.
        assertEquals("缴费 -8.00 鲁B12345 115.00 ", row(trades, 0));
        assertEquals("充值 +100.00 鲁B12345 88.00 ", row(trades, 3));
    }

    @Test
    public void rechargeThroughAlipayOrWeChatStaysUnpaid() throws Exception {
        CarJobsTest.logIn(DEMO);
        PayRechargeActivity pay = Screens.follow(Start.press(Screens.launch(AccountBalanceActivity.class), R.id.btn_account_balance_ok));
        Screens.waitUntil(() -> text(pay, R.id.tv_car_item_carnum).equals("鲁B12345"));
        ((EditText) pay.findViewById(R.id.et_pay_recharge_sun)).setText("0.5");
        // 0.5 is below the 1 yuan minimum, so pressing pay only shows the warning toast.
        assertEquals("请输入正确金额,最小充值金额1元", toastAfter(() -> Start.press(pay, R.id.btn_pay_recharge_pay)));
        ((EditText) pay.findViewById(R.id.et_pay_recharge_sun)).setText("20");
        Start.press(pay, R.id.rl_pay_recharge_zhifubao);
        // With the first payment option selected, paying 20 ends in the failure toast.
        assertEquals("支付失败", toastAfter(() -> Start.press(pay, R.id.btn_pay_recharge_pay)));
        Start.press(pay, R.id.rl_pay_recharge_weixin);
        // With the second option selected, the toast says the payment was started.
        assertEquals("正常调起支付", toastAfter(() -> Start.press(pay, R.id.btn_pay_recharge_pay)));

        AccountRechargeActivity other = Screens.follow(Start.press(pay, R.id.btn_base_right));
        ((EditText) other.findViewById(R.id.et_add_car_number)).setText("鲁B12345");
        ((EditText) other.findViewById(R.id.et_account_recharge_sun)).setText("30.555");
        // The amount field keeps at most two decimals, so "30.555" becomes "30.55".
        assertEquals("30.55", text(other, R.id.et_account_recharge_sun));
        assertEquals("支付失败", toastAfter(() -> Start.press(other, R.id.btn_account_recharge_pay)));

        PayRechargeActivity again = Screens.launch(PayRechargeActivity.class);
        // A new recharge screen still shows 115.00, so none of the payments above changed the
        // balance.
        Screens.waitUntil(() -> text(again, R.id.tv_car_item_balance).equals("余额 115.00 元"));
    }

    @Test
    public void longTermRentalSearchListDetailAndMyRentals() throws Exception {
        CarJobsTest.logIn(DEMO);
        QueryCarSpaceActivity query = Screens.launch(QueryCarSpaceActivity.class);
        assertEquals("青岛市", text(query, R.id.et_query_car_space_location));
        Start.press(query, R.id.rl_query_car_space_price);
        // Picks the price range from the popup the price row opens.
        CarJobsTest.pickInPopup("50-300");
        CarRentalLongActivity leases = Screens.follow(Start.press(query, R.id.btn_query_car_space_ok));
        ListView list = leases.findViewById(R.id.lv_car_rental_long_content);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        RentParkDetailActivity detail = Screens.follow(leases);
        ListView comments = detail.findViewById(R.id.lv_park_comment);
        Screens.waitUntil(() -> comments.getAdapter().getCount() > 1);
        StringBuilder shown = new StringBuilder();
        // Collects the texts of the comment rows from position 1 onward; position 0 is skipped.
        for (int i = 1; i < comments.getAdapter().getCount(); i++) texts(comments.getAdapter().getView(i, null, comments), shown);
        assertTrue(shown.toString().contains("小区车位安静，长租很划算"));
        assertTrue(Screens.screen(detail).contains("[海尔路小区停车场] [还有" ));
        Intent buy = Screens.nextStarted(Start.press(detail, R.id.btn_park_rent));
        assertEquals(BuyParkingSpaceActivity.class.getName(), buy.getComponent().getClassName());
        // Renting from the detail screen starts the buy screen with the lot's id in the "id"
        // extra.
        assertEquals("LP1004", buy.getStringExtra("id"));

        CarRentalLongActivity all = Screens.follow(Start.press(query, R.id.btn_my_park_history));
        ListView allList = all.findViewById(R.id.lv_car_rental_long_content);
        // The history button lists all five leases, not only the two in the price range.
        Screens.waitUntil(() -> allList.getAdapter().getCount() == 5);

        MyCarRentalActivity mine = myRentals();
        // The user owns one long-term space out of three rentals in all.
        Screens.waitUntil(() -> text(mine, R.id.tv_my_car_rent_count).equals("您目前拥有1个长租停车位"));
        Screens.waitUntil(() -> ((ListView) mine.findViewById(R.id.lv_my_carrental_allrental)).getAdapter().getCount() == 3);
    }

    @Test
    public void buyOrRenewARentedSpaceWithTheComputedAmounts() throws Exception {
        CarJobsTest.logIn(DEMO);
        MyCarRentalActivity mine = myRentals();
        ListView list = mine.findViewById(R.id.lv_my_carrental_myrental);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ReletActivity relet = Screens.follow(mine);
        assertEquals("支持租期：季租", text(relet, R.id.tv_park_detail_date));
        // A rented lot without pictures shows the placeholder under the clear title bar.
        Res_CarRental bare = (Res_CarRental) relet.getIntent().getSerializableExtra("Res_CarRental");
        // Clears the attachments on the extra passed to this screen and launches a second renewal
        // screen with it, to check the no-picture case.
        bare.setAttachmentsson(null);
        ReletActivity plain = Screens.launch(ReletActivity.class, new Intent().putExtra("Res_CarRental", bare));
        assertEquals(R.drawable.icon_default_image,
                shadowOf(((ImageView) plain.findViewById(R.id.img_slide_top_bg)).getDrawable()).getCreatedFromResId());
        BuyParkingSpaceActivity buy = Screens.follow(Start.press(relet, R.id.btn_park_rent));
        // The year price is waited for as the sign that the computed amounts have loaded.
        Screens.waitUntil(() -> text(buy, R.id.tv_buy_parking_place_year).equals("2040.00") && text(buy, R.id.tv_car_item_carnum).equals("鲁B12345"));
        // Each longer term costs less than 200.00 times its months: 570.00 against 600, 1080.00
        // against 1200, and 2040.00 against 2400.
        assertEquals("200.00 570.00 1080.00", text(buy, R.id.tv_buy_parking_place_month) + " "
                + text(buy, R.id.tv_buy_parking_place_season) + " " + text(buy, R.id.tv_buy_parking_place_half_year));
        Start.press(buy, R.id.tv_buy_parking_place_season);
        // Choosing the season term makes its price the amount to pay.
        assertEquals("570.00", text(buy, R.id.tv_buy_parking_place_price));
        Start.press(buy, R.id.ll_buy_parking_space_zhifubao);
        assertEquals("支付失败", toastAfter(() -> Start.press(buy, R.id.btn_buy_parking_space_ok)));
        Start.press(buy, R.id.ll_buy_parking_space_weixin);
        assertEquals("正常调起支付", toastAfter(() -> Start.press(buy, R.id.btn_buy_parking_space_ok)));
    }

    @Test
    public void couponsRechargeRecordsAndParkingRecordsWithTheirDetails() throws Exception {
        CarJobsTest.logIn(DEMO);
        CouponActivity coupons = Screens.launch(CouponActivity.class);
        ListView couponList = coupons.findViewById(R.id.lv_coupon_content);
        Screens.waitUntil(() -> couponList.getAdapter().getCount() == 2);
        // The first coupon row's texts start with its value, where it applies and its kind.
        assertTrue(texts(couponList.getAdapter().getView(0, null, couponList), new StringBuilder()).toString().startsWith("5 全市停车场 停车券"));

        PayRecordActivity pays = Screens.launch(PayRecordActivity.class);
        RecyclerView payList = pays.findViewById(R.id.rv_pay_records);
        Screens.waitUntil(() -> payList.getAdapter().getItemCount() == 2);
        // The first payment row ends with its time and its amount of 100.00.
        assertTrue(row(payList, 0).endsWith(" 21:01:00 100.00 "));
        PayDetailsActivity pay = Screens.follow(click(pays, payList, 0));
        Screens.waitUntil(() -> Screens.screen(pay).contains("[演示用户为您的爱车 鲁B12345 充值] [100.00元]"));
        assertEquals("支付宝", text(pay, R.id.tv_pay_detail_pay_way));

        ParkingRecordActivity stays = Screens.launch(ParkingRecordActivity.class);
        RecyclerView stayList = stays.findViewById(R.id.rv_parking_records);
        Screens.waitUntil(() -> stayList.getAdapter().getItemCount() == 3);
        // The newest stay is listed first and is shown as paid.
        assertTrue(row(stayList, 0).startsWith("鲁B12345 已缴费 台东步行街停车场 "));
        // The first stay came before any recharge: unpaid, and its badge leads to the recharge screen.
        assertTrue(row(stayList, 2).startsWith("鲁B12345 未缴费 中山路路内泊位 "));
        // Tapping the unpaid badge of the oldest stay starts the recharge screen.
        bound(stayList, 2).itemView.findViewById(R.id.tv_parking_record_has_payed).performClick();
        assertEquals(PayRechargeActivity.class.getName(), Screens.nextStarted(stays).getComponent().getClassName());
        // The row's times of the stay of 2 hours 30 minutes are its hours and minutes in and out.
        View stayRow = bound(stayList, 0).itemView;
        String[] inOut = ((TextView) stayRow.findViewById(R.id.tv_parking_record_out_in_time)).getText().toString().split("至");
        // The times read "MM-dd HH:mm", joined by "至". The difference is taken modulo a day so a
        // stay past midnight still counts: in at 23:00 and out at 01:30 gives 90 - 1380 = -1290,
        // floorMod 1440 = 150.
        assertEquals(150, Math.floorMod(minuteOfDay(inOut[1]) - minuteOfDay(inOut[0]), 24 * 60));
        // The paid badge's text can be read on its background.
        TextView badge = stayRow.findViewById(R.id.tv_parking_record_has_payed);
        Bitmap fill = ((BitmapDrawable) badge.getBackground()).getBitmap();
        // Compares the text colour with the pixel at the centre of the badge's bitmap background;
        // the ratio must exceed 2.
        assertTrue(contrast(badge.getCurrentTextColor(), fill.getPixel(fill.getWidth() / 2, fill.getHeight() / 2)) > 2);
        ParkDetailActivity stay = Screens.follow(click(stays, stayList, 0));
        assertEquals("本次停车共计消费8.00元", text(stay, R.id.tv_park_detail_consume));
        // The detail screen repeats the amount and the 2 hours 30 minutes of the stay.
        assertEquals("本次停车历时2小时30分钟", text(stay, R.id.tv_park_detail_time));
    }

    @Test
    public void reserveASpaceForACarThenTheResultAndTheReservations() throws Exception {
        CarJobsTest.logIn(DEMO);
        ReserveParkActivity reserve = Screens.launch(ReserveParkActivity.class);
        Screens.waitUntil(() -> text(reserve, R.id.tv_car_item_carnum).equals("鲁B12345"));
        Start.press(reserve, R.id.btn_reserve_park_ok);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The reservation asks for confirmation in a dialog; pressing its "确定" button opens the
        // result screen.
        CarJobsTest.pressText(ask.getWindow().getDecorView(), "确定");
        ReserveResultActivity result = Screens.follow(reserve);
        assertEquals("预定成功", text(result, R.id.tv_base_title));
        Start.press(result, R.id.btn_reserve_result_ok);
        assertTrue(result.isFinishing());
        ParkReserveActivity reservations = Screens.launch(ParkReserveActivity.class);
        assertEquals("车位预约", text(reservations, R.id.tv_base_title));
    }

    /** "MM-dd HH:mm" as minutes since midnight. */
    private static int minuteOfDay(String time) {
        // substring(6) drops the "MM-dd " prefix: "05-01 21:01" becomes "21:01", which gives 21 *
        // 60 + 1 = 1261.
        String[] hm = time.substring(6).split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    /** The contrast ratio of two colours, as the web's accessibility guidelines reckon it. */
    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        // The lighter colour goes on top, so the ratio runs from 1 for equal colours to 21 for
        // black on white: (1 + 0.05) / (0 + 0.05).
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    /**
     * Each channel is scaled to 0..1 and linearised, by division below 0.03928 and by the power
     * curve above it, then weighted. The weights add up to 1, so white gives 1.0 and black gives
     * 0.
     */
    private static double luminance(int color) {
        double l = 0;
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** Taps the row the adapter binds at this position. */
    private static Activity click(Activity activity, RecyclerView list, int position) {
        // Tapping the bound row runs the click listener the adapter set when binding.
        bound(list, position).itemView.performClick();
        // Answers the activity, so the caller can pass it to Screens.follow.
        return activity;
    }

    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Makes a new holder for the position's view type rather than using one on screen; each
        // call binds a separate copy of the row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** My rentals, as the Me tab's shortcut opens them. */
    private static MyCarRentalActivity myRentals() throws Exception {
        MainActivity main = Screens.launch(MainActivity.class);
        ((TabHost) main.findViewById(R.id.th_main_tab)).setCurrentTab(3);
        Screens.waitUntil(() -> true);
        GridView grid = main.findViewById(R.id.gv_user_functions);
        // Cell 3 of the Me tab's function grid opens my rentals.
        grid.performItemClick(null, 3, 3);
        return Screens.follow(main);
    }

    /** Runs the action and waits for the toast it shows. */
    private static String toastAfter(Runnable action) {
        // Clearing the last toast first makes the wait below end only on a toast shown by this
        // action.
        ShadowToast.reset();
        action.run();
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the row the adapter binds at this position. */
    private static String row(RecyclerView list, int position) {
        return texts(bound(list, position).itemView, new StringBuilder()).toString();
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Every TextView, including buttons and edit fields, adds its text and a space, so the
        // joined strings end with a space.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, so the texts follow the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
