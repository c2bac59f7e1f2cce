/*
 * Robolectric tests that drive the app's entry screens against the backend started before each
 * test. The first launches the welcome screen, follows it to the guide and logs in there. It then
 * clears the application's user and launches the welcome screen again, expecting the main screen
 * and a user with the mobile number just typed. The second checks the guide's three buttons only
 * by the intents they start. The third drives the main screen's tabs, its location and the
 * message-tab badge, which responds to plain strings posted on EventBus.
 */
package com.evrera.uaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evrera.uaandroid.activity.GuideActivity;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.MainActivity;
import com.evrera.uaandroid.activity.RegisterActivity;
import com.evrera.uaandroid.activity.WelcomeActivity;
import com.evrera.uaandroid.fragment.UserFragment;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.view.TabHost;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.ypy.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The native app's launch, guide and tabs. */
@RunWith(RobolectricTestRunner.class)
public class NativeAppTest {

    @Before
    public void setUp() throws Exception {
        // Per the Screens comment, the backend listens on the port the manifest's SERVER_URL
        // names, so every request the app makes during a test gets an answer.
        Screens.backend();
    }

    @Test
    public void launchGuidesANewUserAndLogsAReturningUserInAgain() throws Exception {
        // follow waits for the intent the welcome screen starts and launches that target with the
        // same intent, so guide is whichever screen welcome chose.
        Activity guide = Screens.follow(Screens.launch(WelcomeActivity.class));
        assertTrue(guide instanceof GuideActivity);
        // A new user who reaches the guide already has the "isMsgPushOn" preference set to true.
        assertTrue(SharedPreferenceUtil.getSharedPreBoolean(guide, "isMsgPushOn"));

        LoginActivity login = Screens.follow(Start.press(guide, R.id.btn_guide_login));
        ((EditText) login.findViewById(R.id.et_login_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        // The screen that login starts is brought up only so the login completes; it is not
        // checked.
        Screens.follow(Start.press(login, R.id.btn_login));
        // With the application's user cleared, the user checked at the end has to come from the
        // second launch.
        MApplication.getApplication().setUser(null);

        // The same welcome screen now leads to the main screen rather than the guide, because a
        // login has happened in between.
        Activity main = Screens.follow(Screens.launch(WelcomeActivity.class));
        assertTrue(main instanceof MainActivity);
        // The user comes back from the backend on the main looper, so waitUntil idles that looper
        // until getUser_2 is set, for up to ten seconds.
        Screens.waitUntil(() -> MApplication.getApplication().getUser_2() != null);
        assertEquals("13800000000", MApplication.getApplication().getUser_2().getMobileNum());
    }

    @Test
    public void guideLeadsToRegisterLoginOrStraightToTheTabs() {
        GuideActivity guide = Screens.launch(GuideActivity.class);
        // getNextStartedActivity takes the intent off the shadow's queue, so each press is checked
        // against its own start, in order.
        Intent register = Screens.nextStarted(Start.press(guide, R.id.btn_guide_register));
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The default of 0 makes the check fail if the "activityType" extra is missing.
        assertEquals(1, register.getIntExtra("activityType", 0));
        Intent login = Screens.nextStarted(Start.press(guide, R.id.btn_guide_login));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Intent skip = Screens.nextStarted(Start.press(guide, R.id.tv_guide_skip));
        assertEquals(MainActivity.class.getName(), skip.getComponent().getClassName());
    }

    @Test
    public void tabsSwitchShowTheMessageBadgeAndLocate() throws Exception {
        MainActivity main = Screens.launch(MainActivity.class);
        // The location fix arrives asynchronously. The latitude is then compared with a tolerance
        // of 1e-6.
        Screens.waitUntil(() -> LBSUtil.getBDLocation() != null);
        assertEquals(36.0671, LBSUtil.getBDLocation().getLatitude(), 1e-6);

        ((TabHost) main.findViewById(R.id.th_main_tab)).setCurrentTab(3);
        // A condition that is already true skips the loop, so this call only runs waitUntil's
        // final idle, letting the tab switch's fragment work finish.
        Screens.waitUntil(() -> true);
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof UserFragment && f.isVisible()));

        // Each post is followed by an idle so that a subscriber on the main thread has run before
        // the badge is read.
        EventBus.getDefault().post("SHOW_BADGE");
        Screens.waitUntil(() -> true);
        assertNotNull(badgeOfMessageTab(main));
        EventBus.getDefault().post("HIDE_BADGE");
        Screens.waitUntil(() -> true);
        assertNull(badgeOfMessageTab(main));
    }

    /** The text of the badge that the message tab wears, or null when it wears none. */
    private static Object badgeOfMessageTab(MainActivity main) throws Exception {
        // Reflection walks MainActivity.mTabView, then mTabs, then entry 2, then its mBadge, then
        // that badge's mText. Renaming any of these private fields makes getDeclaredField throw
        // NoSuchFieldException.
        Field tabView = MainActivity.class.getDeclaredField("mTabView");
        tabView.setAccessible(true);
        // getType() is the field's declared type, so mTabs has to be declared on exactly that
        // class.
        Field tabs = tabView.getType().getDeclaredField("mTabs");
        tabs.setAccessible(true);
        // The array is cast to Object[], and index 2 is read as the message tab.
        Object tab = ((Object[]) tabs.get(tabView.get(main)))[2];
        Field badge = tab.getClass().getDeclaredField("mBadge");
        badge.setAccessible(true);
        // The badge object is dereferenced even when hidden, so a hidden badge shows only as null
        // text.
        Object b = badge.get(tab);
        Field text = b.getClass().getDeclaredField("mText");
        text.setAccessible(true);
        return text.get(b);
    }
}
