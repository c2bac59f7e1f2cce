/*
 * Checks under Robolectric that Start.application() reports density 1.0 and the manifest's app
 * type 1, and that MApplication's static context is the Robolectric application itself.
 */
package com.evrera.uaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsWithManifestAppType() {
        assertEquals("MApplication started: density 1.0, appType 1 (APP_TYPE in the manifest)", Start.application());
        assertSame(RuntimeEnvironment.getApplication(), MApplication.getAppContext());
    }
}
