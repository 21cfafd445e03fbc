/*
 * Checks under Robolectric that pressing the main screen's button starts WallpaperActivity.
 */
package com.zentaria.jesuswallpapers.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zentaria.jesuswallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonOpensGrid() {
        // setup() runs create, start, resume and visible, so the button is laid out and clickable.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wallpapers_button).performClick();
        // Robolectric records started intents instead of launching them, so the next one can be
        // read back and compared by class name.
        assertEquals(WallpaperActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
