package com.evrera.uaandroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, the Android host here: Robolectric creates the real
 * MApplication from the manifest, and this prints what the app shows.
 * Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        System.out.println(application());
    }

    /** What MApplication.onCreate set up. */
    static String application() {
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        return "MApplication started: density " + app.density + ", appType " + app.appType
                + " (APP_TYPE in the manifest)";
    }
}
