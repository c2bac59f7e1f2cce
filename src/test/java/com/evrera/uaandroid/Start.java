package com.evrera.uaandroid;

import android.app.Activity;
import android.widget.EditText;

import com.evrera.uaandroid.activity.GuideActivity;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.WelcomeActivity;
import com.evrera.uaandroid.view.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's starts under Robolectric, the Android host here: Robolectric creates the real
 * MApplication from the manifest, and these bring up the launch screens and print what they show.
 * Run: mvn -B test -Dtest=Start             (both)
 *      mvn -B test -Dtest=Start#nativeApp   (the native app)
 *      mvn -B test -Dtest=Start#flutterApp  (the Flutter host)
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void nativeApp() throws Exception {
        System.out.println(application());
        Screens.backend();
        // First run: the launch screen leads to the guide.
        Activity guide = Screens.follow(Screens.launch(WelcomeActivity.class));
        System.out.println(Screens.screen(guide));
        // The user logs in from the guide with an account the backend knows.
        LoginActivity login = Screens.follow(press(guide, R.id.btn_guide_login));
        ((EditText) login.findViewById(R.id.et_login_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        System.out.println(Screens.screen(Screens.follow(press(login, R.id.btn_login))));
        // The next launch: a returning user is logged in again and reaches the four tabs.
        MApplication.getApplication().setUser(null);
        Activity main = Screens.follow(Screens.launch(WelcomeActivity.class));
        Screens.waitUntil(() -> MApplication.getApplication().getUser_2() != null);
        System.out.println(Screens.screen(main));
        ((TabHost) main.findViewById(R.id.th_main_tab)).setCurrentTab(3);
        Screens.waitUntil(() -> true);
        System.out.println(Screens.screen(main));
    }

    @Test
    public void flutterApp() throws Exception {
        System.out.println(application());
        // A link with the user's number opens the Flutter host; a short example plays the Dart side.
        DartExample dart = DartExample.open("evrera://uaandroid/login?mobile=13800000000");
        System.out.println(Screens.screen(dart.activity) + " (the Flutter view: no Dart UI runs)");
        dart.run();
    }

    static Activity press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    /** What MApplication.onCreate set up. */
    static String application() {
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        return "MApplication started: density " + app.density + ", appType " + app.appType
                + " (APP_TYPE in the manifest)";
    }
}
