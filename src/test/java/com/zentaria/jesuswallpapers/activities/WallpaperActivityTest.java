/*
 * Tests the grid screen under Robolectric and provides pixel and toolbar helpers to
 * SetWallpaperActivityTest. Images are compared by their top-left pixel against the decoded
 * drawable. Cells are tapped by sending raw down and up events to the RecyclerView, so the real
 * touch listener decides what a tap is. BannerAds.wallpaperFlags is static and the activity
 * appends to it, so it is cleared before each test to keep one test's flags out of the next.
 */
package com.zentaria.jesuswallpapers.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentaria.jesuswallpapers.R;
import com.zentaria.jesuswallpapers.classes.BannerAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    @Before
    public void clearFlags() {
        BannerAds.wallpaperFlags.clear();
    }

    static int wallpaperPixel(View view) {
        // Expects the view to hold a BitmapDrawable; any other drawable type fails the cast.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getPixel(0, 0);
    }

    static int resourcePixel(int id) {
        // Decodes the resource straight from the application, so the expected colour does not
        // depend on any view.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id).getPixel(0, 0);
    }

    static void clickNavigation(Toolbar toolbar) {
        // Clicks every ImageButton child, which includes the navigation icon the toolbar adds for
        // up navigation.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void gridShowsAllWallpapersAndTapOpensOne() {
        WallpaperActivity grid = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // Lets layout and posted work finish, so the grid's cells exist before findViewByPosition
        // is called.
        shadowOf(getMainLooper()).idle();
        Toolbar toolbar = grid.findViewById(R.id.wallpaper_toolbar);
        assertEquals(grid.getString(R.string.wall), toolbar.getTitle().toString());

        RecyclerView recyclerView = grid.findViewById(R.id.wallpaper_recycle_view);
        // 45 cells in 3 columns; position 4 is row 4 / 3 = 1 and column 4 % 3 = 1, the middle of
        // the second row, and it shows wall5.
        assertEquals(45, recyclerView.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount());
        View cell = recyclerView.getLayoutManager().findViewByPosition(4);
        assertEquals(resourcePixel(R.drawable.wall5), wallpaperPixel(cell));
        assertEquals(resourcePixel(R.drawable.wall1), wallpaperPixel(recyclerView.getLayoutManager().findViewByPosition(0)));
        // Ads are on by default, so a banner view has been added to the layout.
        assertTrue(((ViewGroup) grid.findViewById(R.id.banner_ads_layout)).getChildCount() > 0);

        // Centre of cell 4 in RecyclerView coordinates: left plus half the width, top plus half
        // the height.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later, well under the long-press timeout, counts as a single
        // tap.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), next.getComponent().getClassName());
        // The tapped position must arrive in the selectedFramePosition extra.
        assertEquals(4, next.getIntExtra("selectedFramePosition", -1));

        clickNavigation(toolbar);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void storedPreferencesTurnOffBannerAndFlags() {
        Context app = RuntimeEnvironment.getApplication();
        // The preferences are written before the activity is built, and commit writes
        // synchronously, so onCreate reads ads off and flag_wall5 off.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("adsEnabled", false).putBoolean(BannerAds.flagKeys[1], false).commit();
        WallpaperActivity grid = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) grid.findViewById(R.id.banner_ads_layout)).getChildCount());

        assertEquals(45, BannerAds.wallpaperFlags.size());
        for (int i = 0; i < 45; i++) {
            // indexOf gives the index in flaggedPositions, or -1 when the position is not flagged.
            int flagged = Arrays.asList(BannerAds.flaggedPositions).indexOf(i);
            // Only flagged positions whose key is not stored false come out true: positions 0, 9
            // and 14. Position 4 is turned off by flag_wall5, and every other position is false.
            assertEquals("position " + i, flagged >= 0 && flagged != 1, BannerAds.wallpaperFlags.get(i));
        }
    }
}
