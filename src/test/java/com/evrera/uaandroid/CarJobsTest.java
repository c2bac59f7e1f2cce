/*
 * Robolectric tests for the car screens. Each test logs a fresh number in by SMS code, adds cars
 * through AddCarActivity, and checks list rows, started intents with their extras, filled fields
 * and toasts. List rows are built with getAdapter().getView, and their parts are clicked through
 * press, which returns the activity so nextStarted or follow can read what it started. Popups are
 * found as the application's latest popup window.
 */
package com.evrera.uaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrera.uaandroid.activity.AddCarActivity;
import com.evrera.uaandroid.activity.BreakRulesActivity;
import com.evrera.uaandroid.activity.CarBrandListActivity;
import com.evrera.uaandroid.activity.CarListActivity;
import com.evrera.uaandroid.activity.CarMessageActivity;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.OwnerCertifyActivity;
import com.evrera.uaandroid.activity.ParkingRecordActivity;
import com.evrera.uaandroid.activity.QueryCarInfoActivity;
import com.evrera.uaandroid.backend.Backend;
import com.evrera.uaandroid.bean.res.Res_CarMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My cars, add a car and its details, violations, owner certification. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with Screens.backend() in place.
        Screens.backend();
    }

    @Test
    public void myCarsListOpenAndDelete() throws Exception {
        logInAsNewUser();
        String plate = newPlate();
        addCar(plate);
        CarListActivity cars = Screens.launch(CarListActivity.class);
        ListView list = cars.findViewById(R.id.lv_carlist_content);
        // The new user owns only the car just added, so exactly one row is expected.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(plate, text(row, R.id.tv_car_item_carnum));

        // Each part of the row starts its own screen. The body opens the details with the car as
        // the carMessage extra. The id it carries must reach the certify screen as id and the
        // records screen as vehicleId.
        Intent details = Screens.nextStarted(press(cars, row, R.id.rl_car_list_content));
        assertEquals(CarMessageActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(plate, ((Res_CarMessage) details.getSerializableExtra("carMessage")).getPlateNumber());
        String autoId = details.getStringExtra("id");
        assertEquals(QueryCarInfoActivity.class.getName(),
                Screens.nextStarted(press(cars, row, R.id.tv_car_list_break_rules)).getComponent().getClassName());
        Intent certify = Screens.nextStarted(press(cars, row, R.id.tv_car_list_bind));
        assertEquals(OwnerCertifyActivity.class.getName(), certify.getComponent().getClassName());
        assertEquals(autoId, certify.getStringExtra("id"));
        Intent records = Screens.nextStarted(press(cars, row, R.id.tv_car_list_park_record));
        assertEquals(ParkingRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(autoId, records.getStringExtra("vehicleId"));

        // The long press is consumed: no row click (the details) follows on release.
        assertTrue(row.findViewById(R.id.rl_car_list_content).performLongClick());
        // Confirming the delete dialog must empty the list.
        Dialog ask = ShadowDialog.getLatestDialog();
        pressText(ask.getWindow().getDecorView(), "是");
        Screens.waitUntil(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void addACarAndFillItsDetails() throws Exception {
        logInAsNewUser();
        String plate = newPlate();
        AddCarActivity add = Screens.launch(AddCarActivity.class);
        ((EditText) add.findViewById(R.id.et_add_car_number)).setText(plate);
        // The yellow plate colour is chosen here and checked again when the car is reopened.
        add.findViewById(R.id.rb_add_car_yellow).performClick();
        CarMessageActivity details = Screens.follow(Start.press(add, R.id.btn_add_car_next));

        Intent pick = Screens.nextStarted(Start.press(details, R.id.et_car_message_car_brand));
        CarBrandListActivity brands = Screens.launch(CarBrandListActivity.class, pick);
        ListView brandList = brands.findViewById(R.id.lv_car_brands);
        Screens.waitUntil(() -> brandList.getAdapter().getCount() > 0);
        ((EditText) brands.findViewById(R.id.btn_city_brand_search)).setText("fengtian");
        brandList.performItemClick(null, 0, 0);
        // The brand screen was launched separately, so its result is handed to the details screen
        // by hand.
        shadowOf(details).receiveResult(pick, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        Start.press(details, R.id.ed_car_message_car_model_number);
        Screens.waitUntil(() -> popup() != null);
        pickInPopup("凯美瑞");
        Start.press(details, R.id.ed_car_message_car_displacement);
        // The displacement picker is confirmed without a change, and the final check expects its
        // value to be the current year.
        popup().getContentView().findViewById(R.id.tv_number_picker_ok).performClick();
        Start.press(details, R.id.et_car_message_car_color);
        pickInPopup("白色");
        ((EditText) details.findViewById(R.id.ed_car_message_id_code)).setText("4821");
        // Saving must finish the details screen before the list is reopened.
        Start.press(details, R.id.btn_update_car);
        Screens.waitUntil(details::isFinishing);

        CarListActivity cars = Screens.launch(CarListActivity.class);
        ListView list = cars.findViewById(R.id.lv_carlist_content);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        CarMessageActivity again = Screens.follow(press(cars, list.getAdapter().getView(0, null, list), R.id.rl_car_list_content));
        Screens.waitUntil(() -> true);
        assertTrue(((RadioButton) again.findViewById(R.id.rb_add_car_yellow)).isChecked());
        // Brand, model, displacement, colour and frame code are joined by single spaces, with the
        // displacement expected to read as the current calendar year.
        assertEquals("丰田 凯美瑞 " + Calendar.getInstance().get(Calendar.YEAR) + " 白色 4821", text(again, R.id.et_car_message_car_brand)
                + " " + text(again, R.id.ed_car_message_car_model_number) + " " + text(again, R.id.ed_car_message_car_displacement)
                + " " + text(again, R.id.et_car_message_car_color) + " " + text(again, R.id.ed_car_message_id_code));
    }

    @Test
    public void violationQueryListsTheRecordsOfThePlateWithItsFrameCode() throws Exception {
        logInAsNewUser();
        addCar("鲁B6V321");
        QueryCarInfoActivity query = Screens.launch(QueryCarInfoActivity.class);
        // The wait ends once the query screen shows the plate of the user's only car.
        Screens.waitUntil(() -> text(query, R.id.tv_car_item_carnum).equals("鲁B6V321"));
        assertEquals("青岛市", text(query, R.id.tv_query_car_info_city));
        ((EditText) query.findViewById(R.id.tv_query_car_info_chejia)).setText("4821");
        BreakRulesActivity rules = Screens.follow(Start.press(query, R.id.btn_query_car_info_ok));
        ListView list = rules.findViewById(R.id.lv_break_rules_content);
        // Frame code 4821 must yield two records, the first with this reason.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(list.isShown());
        assertEquals("不按导向车道行驶", text(list.getAdapter().getView(0, null, list), R.id.tv_break_rules_reason));

        ((EditText) query.findViewById(R.id.tv_query_car_info_chejia)).setText("0000");
        // Frame code 0000 must yield no data and show a toast instead.
        Screens.follow(Start.press(query, R.id.btn_query_car_info_ok));
        Screens.waitUntil(() -> "数据返回失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownerCertificationUploadsTheLicencePhoto() throws Exception {
        logInAsNewUser();
        addCar(newPlate());
        CarListActivity cars = Screens.launch(CarListActivity.class);
        ListView list = cars.findViewById(R.id.lv_carlist_content);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        OwnerCertifyActivity certify = Screens.follow(press(cars, list.getAdapter().getView(0, null, list), R.id.tv_car_list_bind));
        Start.press(certify, R.id.btn_owner_certify_ok);
        // Pressing OK without a photo is refused with a toast.
        assertEquals("请上传行驶证正面", ShadowToast.getTextOfLatestToast());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Writes a 40x30 PNG into the public Pictures folder before the card is pressed and the
        // first choice of its dialog is taken. The upload image becoming visible is the sign that
        // a photo was accepted.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "licence.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Start.press(certify, R.id.rl_owner_certify_card);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screens.waitUntil(() -> certify.findViewById(R.id.iv_owner_certify_card_upload).getVisibility() == View.VISIBLE);
        Start.press(certify, R.id.btn_owner_certify_ok);
        Screens.waitUntil(certify::isFinishing);
        assertEquals("恭喜您，上传成功", ShadowToast.getTextOfLatestToast());
        // The upload is checked by this directory existing under the app's files folder after the
        // success toast.
        assertTrue(new File(certify.getFilesDir(), "oss/WitParkV3/comments").isDirectory());

        cars = Screens.launch(CarListActivity.class);
        ListView again = cars.findViewById(R.id.lv_carlist_content);
        Screens.waitUntil(() -> again.getAdapter().getCount() == 1);
        // A certified car's row hides the bind entry.
        assertEquals(View.GONE, again.getAdapter().getView(0, null, again).findViewById(R.id.tv_car_list_bind).getVisibility());
    }

    /** Logs a new number in with an SMS code, as LoginActivity's quick login does. */
    static String logInAsNewUser() {
        // The number is 139 followed by eight digits; a nanoTime ending in 12345678 gives
        // 13912345678.
        return logIn(String.format("139%08d", System.nanoTime() % 100000000L));
    }

    static String logIn(String mobile) {
        LoginActivity login = Screens.launch(LoginActivity.class);
        Start.press(login, R.id.btn_base_right);
        ((EditText) login.findViewById(R.id.et_login_username)).setText(mobile);
        Start.press(login, R.id.tv_login_vercode);
        // Waits for the backend to record a code for this number, instead of waiting on a dialog.
        Screens.waitUntil(() -> Backend.lastSmsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_login_verify_code)).setText(Backend.lastSmsCode(mobile));
        Start.press(login, R.id.btn_login);
        Screens.waitUntil(login::isFinishing);
        return mobile;
    }

    static String newPlate() {
        // The plate prefix is followed by the last five digits of nanoTime; for example, 42 gives
        // 鲁U00042.
        return String.format("鲁U%05d", System.nanoTime() % 100000L);
    }

    /** Adds a car on AddCarActivity and returns the details screen it opens. */
    static CarMessageActivity addCar(String plate) throws Exception {
        AddCarActivity add = Screens.launch(AddCarActivity.class);
        ((EditText) add.findViewById(R.id.et_add_car_number)).setText(plate);
        // follow resolves the details screen that the next button opened.
        return Screens.follow(Start.press(add, R.id.btn_add_car_next));
    }

    private static PopupWindow popup() {
        // Returns the most recent popup shown anywhere in the app, or null before any has
        // appeared.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the entry showing this text in the list of the popup shown last. */
    static void pickInPopup(String entry) {
        ListView list = popup().getContentView().findViewById(R.id.lv_pop_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with equals, so they must be the entry strings. The loop keeps
            // going after a match.
            if (entry.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
    }

    private static Activity press(Activity activity, View row, int id) {
        // Clicks a part of an adapter row and returns the activity, so the caller can read what
        // that activity started.
        row.findViewById(id).performClick();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Looks the id up from the window's decor view, which covers the whole screen.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the view showing exactly this text. */
    static boolean pressText(View view, String text) {
        // Searches depth-first. The first TextView whose text equals the given text exactly wins,
        // and its performClick result is returned; false means no match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pressText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
