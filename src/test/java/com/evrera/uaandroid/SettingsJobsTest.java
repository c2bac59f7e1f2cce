/*
 * Robolectric tests of the Me tab and the screens it opens, each run against a freshly started
 * backend. Almost every test first registers a new mobile number through AccountJobsTest's
 * helpers. Screens are reached by pressing views in the fragment that meTab returns; meTab
 * launches a new MainActivity and waits until the tab shows the backend's user, or no user. follow
 * or nextStarted then picks up the started screen. A result that crosses screens, such as the
 * street chosen in search, is delivered by hand with receiveResult. Uploads are checked by waiting
 * for files under the app's files "oss" folder.
 */
package com.evrera.uaandroid;

import static com.evrera.uaandroid.AccountJobsTest.clickText;
import static com.evrera.uaandroid.AccountJobsTest.mobile;
import static com.evrera.uaandroid.AccountJobsTest.register;
import static com.evrera.uaandroid.AccountJobsTest.toastAfter;
import static com.evrera.uaandroid.AccountJobsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrera.uaandroid.activity.FavoriteActivity;
import com.evrera.uaandroid.activity.FeedBackActivity;
import com.evrera.uaandroid.activity.HeadActivity;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.MainActivity;
import com.evrera.uaandroid.activity.MessageRemindActivity;
import com.evrera.uaandroid.activity.PersonalInfoActivity;
import com.evrera.uaandroid.activity.SearchActivity;
import com.evrera.uaandroid.activity.SettingActivity;
import com.evrera.uaandroid.backend.Backend;
import com.evrera.uaandroid.fragment.UserFragment;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.view.TabHost;
import com.hw.common.ui.dialog.DownProgressDialog;
import com.hw.common.ui.dialog.MessageDialog;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** Profile and avatar, settings and message settings, the Me tab and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started before each test so the app's requests get answers.
        Screens.backend();
    }

    @Test
    public void profileIsSavedWithAStreetFoundBySearch() throws Exception {
        // Later steps read getUser_2() without checking for null, so they rely on register leaving
        // the application holding the new user.
        register(mobile(), "secret1");
        // The screen fills its fields again when the profile arrives: type after that.
        Field profile = PersonalInfoActivity.class.getDeclaredField("mUserProperties");
        profile.setAccessible(true);
        // Clearing the static lets the wait below detect this screen's own profile load; a value
        // left by an earlier test would end the wait at once.
        profile.set(null, null);
        PersonalInfoActivity info = Screens.follow(press(meTab(), R.id.btn_user_info));
        Screens.waitUntil(() -> {
            try {
                // Field.get throws the checked IllegalAccessException, which a BooleanSupplier
                // cannot throw, so it is rethrown as an AssertionError.
                return profile.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        type(info, R.id.et_car_personal_info_username, "张三");
        type(info, R.id.et_car_personal_info_email, "zhang@example.cn");
        type(info, R.id.et_car_personal_info_address, "3号楼");
        info.findViewById(R.id.et_car_personal_info_sex).performClick();
        // Pressing the sex field opens a popup list, and pick clicks the row whose item equals
        // this text.
        pick("女");
        // The intent is kept so it can be handed to receiveResult below as the request it answers.
        Intent searching = Screens.nextStarted(Start.press(info, R.id.et_car_personal_info_road));
        // The search screen is launched by hand with that intent, rather than through follow, so
        // the same intent object stays in hand.
        SearchActivity search = Screens.launch(SearchActivity.class, searching);
        type(search, R.id.et_search_key, "万象城");
        ListView places = (ListView) search.findViewById(R.id.lv_search_list);
        // Places come from the backend asynchronously; the click needs at least one row.
        Screens.waitUntil(() -> places.getCount() > 0);
        places.performItemClick(null, 0, 0);
        // The search screen's result does not reach info by itself, so its code and intent are
        // passed to info here.
        shadowOf(info).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // toastAfter runs the press and returns the text of the toast that follows.
        assertEquals("恭喜您，修改成功", toastAfter(() -> Start.press(info, R.id.btn_base_right)));

        UserFragment me = meTab();
        // The true name appearing on the application's user shows that the save reached it.
        Screens.waitUntil(() -> "张三".equals(MApplication.getApplication().getUser_2().getTrueName()));
        PersonalInfoActivity again = Screens.follow(press(me, R.id.btn_user_info));
        // The reopened screen fills its fields only after the profile loads, so the road is waited
        // on before the other fields are read together.
        Screens.waitUntil(() -> text(again, R.id.et_car_personal_info_road).equals("万象城"));
        assertEquals("张三 女 zhang@example.cn 3号楼", text(again, R.id.et_car_personal_info_username) + " "
                + text(again, R.id.et_car_personal_info_sex) + " " + text(again, R.id.et_car_personal_info_email)
                + " " + text(again, R.id.et_car_personal_info_address));
    }

    @Test
    public void avatarIsReplacedByTheNewestPhoto() throws Exception {
        register(mobile(), "secret1");
        // photo() runs before the head screen opens, so the new file is the newest picture there.
        photo();
        HeadActivity head = Screens.follow(press(meTab(), R.id.iv_user_photo));
        Start.press(head, R.id.btn_base_right);
        // Item 0 of the alert's list is clicked; the head screen is then expected to finish and
        // store the new avatar.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screens.waitUntil(head::isFinishing);
        String key = MApplication.getApplication().getUser_2().getAvatar();
        // The upload shows up as a file named by the avatar key under filesDir/oss.
        Screens.waitUntil(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/" + key).exists());

        // nextStarted is used here rather than follow: the viewer is only checked through its
        // "url" extra, which must equal OssHelper.getImageUrl of the key.
        Intent shown = Screens.nextStarted(press(meTab(), R.id.iv_user_photo));
        assertEquals(OssHelper.getImageUrl(key), shown.getStringExtra("url"));
    }

    @Test
    public void settingsShowTheVersionKeepMessageSettingsAndLogOut() throws Exception {
        register(mobile(), "secret1");
        SettingActivity settings = Screens.follow(press(meTab(), R.id.btn_user_setting));
        assertEquals("V1.0", text(settings, R.id.tv_version_name));
        // Nothing newer has been published in this test, so About answers with a toast rather than
        // the update dialog seen in the next test.
        assertEquals("已是最新版本", toastAfter(() -> Start.press(settings, R.id.rl_settting_about)));

        MessageRemindActivity remind = Screens.follow(Start.press(settings, R.id.tv_settting_message));
        Start.press(remind, R.id.tv_msg_remind_ring);
        Start.press(remind, R.id.switch_msg_remind_push);
        Start.press(remind, R.id.tv_msg_remind_clean);
        // clickText presses the button with that text in the latest dialog, confirming the clean
        // that the press above asked about.
        assertEquals("清除缓存成功", toastAfter(() -> clickText(ShadowDialog.getLatestDialog(), "确定")));
        // A fresh screen reads the stored choices: ring ticked, vibrate hidden, push still on.
        MessageRemindActivity reopened = Screens.launch(MessageRemindActivity.class);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.tv_msg_remind_ring_tick).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.tv_msg_remind_vibrate_tick).getVisibility());
        assertTrue(SharedPreferenceUtil.getSharedPreBoolean(reopened, "isMsgPushOn"));

        Start.press(settings, R.id.tv_settting_exit);
        // The exit dialog is confirmed. Then the settings screen finishes, the user is cleared,
        // and a new Me tab shows the login prompt.
        clickText(ShadowDialog.getLatestDialog(), "是");
        Screens.waitUntil(settings::isFinishing);
        assertNull(MApplication.getApplication().getUser_2());
        assertEquals("点击登录", text(meTab().getActivity(), R.id.tv_user_name));
    }

    /** A newer version on the server: its notice, the download with its progress, then the installer with the file. */
    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The bytes are arbitrary and serve only for the byte-for-byte comparison with the
        // downloaded file.
        byte[] apk = "the app's version 2".getBytes(StandardCharsets.UTF_8);
        Backend.publish(2, "uaandroid-2.apk", "1. 扫码停车", apk);
        // The finally block stops the backend even when an assertion fails; the next test's setUp
        // starts it again.
        try {
            register(mobile(), "secret1");
            SettingActivity settings = Screens.follow(press(meTab(), R.id.btn_user_setting));
            Start.press(settings, R.id.rl_settting_about);
            // The notice appears only after the backend answers, so the test waits until the
            // latest dialog is a MessageDialog.
            Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
            Dialog notice = ShadowDialog.getLatestDialog();
            ArrayList<View> log = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the log, and exactly one
            // must.
            notice.getWindow().getDecorView().findViewsWithText(log, "1. 扫码停车", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, log.size());
            // The file is this app, signed as the installed one, as the installer's check asks.
            PackageManager pm = settings.getPackageManager();
            Signature signature = new Signature("0a1b2c3d");
            // The installed package and the archive at the download path are given the same
            // signature.
            shadowOf(pm).getInternalMutablePackageInfo(settings.getPackageName()).signatures = new Signature[]{signature};
            PackageInfo archive = new PackageInfo();
            archive.packageName = settings.getPackageName();
            archive.signatures = new Signature[]{signature};
            // FILE_TEMP/update is the path the test expects the app to save the download to.
            File download = new File(MApplication.FILE_TEMP, "update");
            shadowOf(pm).setPackageArchiveInfo(download.getAbsolutePath(), archive);

            clickText(notice, "更新");
            assertTrue(ShadowDialog.getLatestDialog() instanceof DownProgressDialog);
            // The install intent comes once the download ends. Action and data are joined so a
            // single assertion checks both.
            Intent install = Screens.nextStarted(settings);
            assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(download), install.getAction() + " " + install.getData());
            assertArrayEquals(apk, Files.readAllBytes(download.toPath()));
        } finally {
            Backend.stop();
        }
    }

    @Test
    public void meTabShowsTheUserAndSendsFeedbackWithAPhoto() throws Exception {
        String mobile = mobile();
        register(mobile, "secret1");
        UserFragment me = meTab();
        // A new user shows the phone number, a balance of "0.00" and a coupon count of "0".
        assertEquals(mobile + " 0.00 0", text(me.getActivity(), R.id.tv_user_phone) + " "
                + text(me.getActivity(), R.id.tv_user_balance) + " " + text(me.getActivity(), R.id.tv_user_coupon));
        ((AdapterView<?>) me.getView().findViewById(R.id.gv_user_functions)).performItemClick(null, 0, 0);
        // The first item of the functions grid starts the favorites screen.
        assertEquals(FavoriteActivity.class.getName(), Screens.nextStarted(me.getActivity()).getComponent().getClassName());

        photo();
        FeedBackActivity feedback = Screens.follow(press(me, R.id.btn_user_feedback));
        Start.press(feedback, R.id.btn_complan_photo);
        // Item 1 of the photo dialog's list is clicked, after which the picture view must become
        // visible.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.waitUntil(() -> feedback.findViewById(R.id.iv_feedback_pic).getVisibility() == View.VISIBLE);
        type(feedback, R.id.et_complan_content, "车位号看不清楚");
        assertEquals("我们已经收到您的反馈,会尽快优化哒~", toastAfter(() -> Start.press(feedback, R.id.btn_complan_send)));
        File comments = new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/WitParkV3/comments");
        // The feedback upload appears as the WitParkV3/comments file under filesDir/oss.
        Screens.waitUntil(comments::exists);
    }

    @Test
    public void aSessionTheBackendDoesNotKnowLogsTheMeTabOut() throws Exception {
        register(mobile(), "secret1");
        // A session cookie the backend does not know replaces the stored one before the Me tab
        // loads.
        SharedPreferenceUtil.saveSharedPreString(RuntimeEnvironment.getApplication(), "Cookies", "JSESSIONID=gone");
        UserFragment me = meTab();
        // meTab returns as soon as the user is null. This wait then holds the test until the
        // rejection has cleared it.
        Screens.waitUntil(() -> MApplication.getApplication().getUser_2() == null);
        assertEquals("点击登录", text(me.getActivity(), R.id.tv_user_name));
        // Once logged out, pressing the info button starts login instead of the profile screen.
        Intent login = Screens.nextStarted(press(me, R.id.btn_user_info));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aProfileWithoutANameIsIncomplete() throws Exception {
        register(mobile(), "secret1");
        // The profile screen is launched directly and saved with no name typed, so it must show
        // the "incomplete" toast and stay open.
        PersonalInfoActivity info = Screens.launch(PersonalInfoActivity.class);
        assertEquals("请输入完整信息", toastAfter(() -> Start.press(info, R.id.btn_base_right)));
        assertTrue(!info.isFinishing());
    }

    /** The Me tab of a new main screen, once it shows the user that the backend knows. */
    private static UserFragment meTab() {
        MainActivity main = Screens.launch(MainActivity.class);
        ((TabHost) main.findViewById(R.id.th_main_tab)).setCurrentTab(3);
        // Idling once lets the switch to tab 3 attach its fragment before the fragments are
        // listed.
        Screens.waitUntil(() -> true);
        UserFragment me = (UserFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserFragment).findFirst().get();
        // Both endings are accepted so callers can use meTab whether or not a user is logged in.
        Screens.waitUntil(() -> MApplication.getApplication().getUser_2() == null
                || text(main, R.id.tv_user_phone).equals(MApplication.getApplication().getUser_2().getMobileNum()));
        return me;
    }

    private static Activity press(UserFragment me, int id) {
        // Returning the host activity lets callers pass it straight to follow or nextStarted.
        me.getView().findViewById(id).performClick();
        return me.getActivity();
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView; an EditText qualifies.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the entry in the bottom list that is showing. */
    private static void pick(String entry) {
        // Reads the list inside the application's most recent popup window.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Every row equal to the entry is clicked, with its position passed as the id.
            if (entry.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
    }

    /** A new photo in the public Pictures folder, the newest that the gallery offers. */
    private static void photo() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // nanoTime in the name gives each call a new file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo" + System.nanoTime() + ".png"))) {
            // A 40 by 30 ARGB bitmap is written as PNG.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
