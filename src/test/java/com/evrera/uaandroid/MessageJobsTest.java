/*
 * Checks the message tab, the message lists and push delivery under Robolectric, for a user that
 * setUp registers through the register screen. Pushes are fed to the app as UTF-8 JSON through
 * PushManager.deliverMessage, and the key set to true at the top level marks the kind: parking,
 * payment or system. Each push's content names the registered userId, so the messages belong to
 * that user. The tab's entries are tapped by position, 0 for system, 1 for recharge and 2 for
 * parking. Confirmation dialogs are answered by pressing their button by its text.
 */
package com.evrera.uaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.MainActivity;
import com.evrera.uaandroid.activity.RegisterActivity;
import com.evrera.uaandroid.backend.Backend;
import com.evrera.uaandroid.bean.res.Res_Message;
import com.evrera.uaandroid.bean.res.Res_RechargeNotify;
import com.evrera.uaandroid.view.TabHost;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** The message tab and lists, and push messages arriving. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * The number registered in setUp; the client-id test prefixes it with "cid-" to make a client
     * id unique to the run.
     */
    private String mobile;
    /**
     * The id of the logged-in user, put into the pushes so their messages are addressed to that
     * user.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        // Registering logs the new user in, so each test starts with its own fresh user.
        mobile = register();
        userId = MApplication.getApplication().getUser_2().getUserId();
    }

    @Test
    public void pushArrivesStoredNotifiedBadgedAndClientIdSaved() throws Exception {
        MainActivity main = Screens.launch(MainActivity.class);
        ((TabHost) main.findViewById(R.id.th_main_tab)).setCurrentTab(2);
        Screens.waitUntil(() -> true);

        // Hands the app a client id as the push service would, then waits until Backend holds it
        // under this user's number.
        PushManager.deliverClientId(app(), "cid-" + mobile);
        Screens.waitUntil(() -> ("cid-" + mobile).equals(Backend.clientId(mobile)));

        // A payload that is not JSON is acknowledged and dropped; the next one is handled.
        push("车已离场");
        push("{\"parkingNotify\":true,\"content\":{\"objectId\":\"P1\",\"userId\":\"" + userId
                + "\",\"numplate\":\"鲁B12345\",\"msgContent\":\"鲁B12345 已驶入中山路停车场\",\"intoDateTime\":"
                + System.currentTimeMillis() + "}}");
        // Entry 2 of the tab's list is the parking entry. Its summary is the latest parking text,
        // and its badge counts the one unread message.
        Res_Message parking = (Res_Message) ((ListView) main.findViewById(R.id.lv_message_bottom)).getAdapter().getItem(2);
        assertEquals("鲁B12345 已驶入中山路停车场", parking.getSummary());
        assertEquals("1", parking.getBadge());
        // The push also posts a notification with id 1, whose text is the message content.
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("鲁B12345 已驶入中山路停车场", shadowOf(n).getContentText().toString());

        // Reading the parking messages clears the entry's badge.
        ((ListView) main.findViewById(R.id.lv_message_bottom)).performItemClick(null, 2, 2);
        // The same entry object is read again after the tap, so the badge is cleared on the
        // adapter's item itself.
        assertEquals("", parking.getBadge());
    }

    @Test
    public void messageListsShowTheStoredMessagesAndDeleteThem() throws Exception {
        // All three pushes are delivered before MainActivity launches, so the tab must show them
        // from storage.
        long now = System.currentTimeMillis();
        push("{\"parkingNotify\":true,\"content\":{\"objectId\":\"P2\",\"userId\":\"" + userId
                + "\",\"numplate\":\"鲁B54321\",\"msgContent\":\"已离场\",\"intoDateTime\":" + now + "}}");
        push("{\"payInfo\":true,\"content\":{\"objectId\":\"R2\",\"userId\":\"" + userId + "\",\"targetUserId\":\""
                + userId + "\",\"msgContent\":\"充值50元成功\",\"msgDate\":" + now + "}}");
        push("{\"sysMsg\":true,\"content\":{\"targetId\":\"" + userId + "\",\"msgContent\":\"系统维护通知\",\"createDate\":" + now + "}}");
        MainActivity main = Screens.launch(MainActivity.class);
        ((TabHost) main.findViewById(R.id.th_main_tab)).setCurrentTab(2);
        Screens.waitUntil(() -> true);
        ListView entries = (ListView) main.findViewById(R.id.lv_message_bottom);
        assertTrue(Screens.screen(main).contains("[充值50元成功]"));

        entries.performItemClick(null, 0, 0);
        Activity system = Screens.follow(main);
        assertTrue(Screens.screen(system).endsWith("[系统维护通知]"));

        entries.performItemClick(null, 2, 2);
        Activity park = Screens.follow(main);
        assertTrue(Screens.screen(park).contains("[鲁B54321停车提醒] [已离场]"));
        ListView parked = (ListView) park.findViewById(R.id.lv_park_message_content);
        // The long-click listener is called directly for row 0, and the dialog it opens is
        // answered with "是".
        parked.getOnItemLongClickListener().onItemLongClick(parked, null, 0, 0);
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        // After the delete, the list screen shows only its title bar and the empty-list text.
        assertEquals("ParkMessageActivity: [返回] [停车信息] [暂无数据]", Screens.screen(park));
        // A message that arrives while the list is open shows in it.
        push("{\"parkingNotify\":true,\"content\":{\"objectId\":\"P3\",\"userId\":\"" + userId
                + "\",\"numplate\":\"鲁B54321\",\"msgContent\":\"已驶入\",\"intoDateTime\":" + now + "}}");
        assertTrue(Screens.screen(park).contains("[鲁B54321停车提醒] [已驶入]"));

        entries.performItemClick(null, 1, 1);
        Activity recharge = Screens.follow(main);
        assertTrue(Screens.screen(recharge).contains("[充值50元成功]"));
        // Deleting all removes this user's messages only: one for another user stays stored.
        push("{\"payInfo\":true,\"content\":{\"objectId\":\"R3\",\"userId\":\"U-other\",\"targetUserId\":\"U-other\","
                + "\"msgContent\":\"充值20元成功\",\"msgDate\":" + now + "}}");
        recharge.findViewById(R.id.btn_base_right).performClick();
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        assertEquals("RechargeRecordActivity: [返回] [慧支付] [暂无数据]", Screens.screen(recharge));
        // Only the other user's message remains in the database after this user's messages are
        // deleted.
        assertEquals(1, MApplication.getApplication().getDb().getList(Res_RechargeNotify.class, "targetUserId='U-other'", null).size());
    }

    @Test
    public void aGuestIsSentToLogInAndSeesOnlyTheWelcome() throws Exception {
        // Clearing the user makes this run as a guest.
        MApplication.getApplication().setUser(null);
        MainActivity main = Screens.launch(MainActivity.class);
        ((TabHost) main.findViewById(R.id.th_main_tab)).setCurrentTab(2);
        Screens.waitUntil(() -> true);
        ListView entries = (ListView) main.findViewById(R.id.lv_message_bottom);
        entries.performItemClick(null, 1, 1);
        // As a guest, the recharge entry starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        entries.performItemClick(null, 0, 0);
        // The system entry still opens, but as a guest it shows the welcome line.
        assertTrue(Screens.screen(Screens.follow(main)).endsWith("[慧停车欢迎您~]"));
    }

    /** Presses the button that shows the text. */
    static boolean press(View view, String text) {
        // Searches depth first and presses the first Button whose text matches exactly; it answers
        // false when no button matches.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void push(String json) {
        // Delivers the bytes with fixed task and message ids.
        PushManager.deliverMessage(app(), "task", "msg", json.getBytes(StandardCharsets.UTF_8));
        // The condition is already true, so the call only gives the delivery one pass of whatever
        // Screens.waitUntil runs before its check.
        Screens.waitUntil(() -> true);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a fresh number through the register screen; its user is then logged in. */
    static String register() throws Exception {
        // Builds "139" followed by eight digits taken from microseconds; for example, nanoTime
        // 12345678901234 gives 12345678901, whose last eight digits 45678901 give "13945678901".
        String mobile = String.format("139%08d", System.nanoTime() / 1000 % 100000000);
        RegisterActivity r = Screens.launch(RegisterActivity.class);
        ((EditText) r.findViewById(R.id.edt_regist_username)).setText(mobile);
        r.findViewById(R.id.tv_regist_vercode).performClick();
        // The SMS code exists only once the request reaches Backend, so it is polled for before it
        // is typed.
        Screens.waitUntil(() -> Backend.lastSmsCode(mobile) != null);
        ((EditText) r.findViewById(R.id.et_regist_vercode)).setText(Backend.lastSmsCode(mobile));
        ((EditText) r.findViewById(R.id.edt_regist_pwd)).setText("secret1");
        r.findViewById(R.id.btn_regist).performClick();
        // Registration is done once the register screen finishes; MessageJobsTest's setUp then
        // reads that user from MApplication.
        Screens.waitUntil(r::isFinishing);
        return mobile;
    }
}
