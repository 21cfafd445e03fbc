/*
 * Checks the package's launcher entry. It must be SplashScreenActivity and must ignore Back while
 * only created. Once visible, it must lock portrait, keep the screen on and hand over to
 * MainActivity exactly once. The stub interstitial always fails its load, and that failure is what
 * ends the splash before its timeout.
 */
package com.zentaria.jesuswallpapers.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherOpensMainOnceAndFinishes() throws Exception {
        // Resolves the launcher activity from the merged manifest instead of naming the class, so
        // the manifest entry is tested too.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zentaria.jesuswallpapers");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        Activity splash = controller.create().get();
        assertTrue(splash instanceof SplashScreenActivity);

        // Back pressed before start must not close the splash.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        // By the time the activity is visible, the ad error posted to the main thread has run and
        // opened MainActivity.
        controller.start().resume().visible();
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The ad error cancelled the 8 s timeout, so MainActivity is not opened a second time
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        // getNextStartedActivity already consumed the first intent, so null here means
        // MainActivity was not launched a second time.
        assertNull(shadow.getNextStartedActivity());
    }
}
