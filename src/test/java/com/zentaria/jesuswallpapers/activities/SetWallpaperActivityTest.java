/*
 * Drives SetWallpaperActivity under Robolectric. Each test opens it with a grid position in the
 * selectedFramePosition extra and checks what it shows, saves, shares or sets as the wallpaper.
 * Saved images are found again by querying MediaStore for their display name and checked as JPEGs
 * whose sample pixel is close to the drawable's. The set-as tests swap the AsyncTask executor and
 * the memory info so the work runs inline and its memory check can be steered. The pixel and
 * toolbar helpers come from WallpaperActivityTest.
 */
package com.zentaria.jesuswallpapers.activities;

import static android.os.Looper.getMainLooper;
import static com.zentaria.jesuswallpapers.activities.WallpaperActivityTest.clickNavigation;
import static com.zentaria.jesuswallpapers.activities.WallpaperActivityTest.resourcePixel;
import static com.zentaria.jesuswallpapers.activities.WallpaperActivityTest.wallpaperPixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.zentaria.jesuswallpapers.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {

    /**
     * Builds the activity through setup(), so onCreate has already loaded the image for this
     * position.
     */
    private static SetWallpaperActivity open(int position) {
        Intent intent = new Intent().putExtra("selectedFramePosition", position);
        return Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
    }

    /** Asserts the stored image is a JPEG of the wallpaper; JPEG keeps the colour only roughly. */
    private static void assertJpegOf(Context context, Uri uri, int drawable) throws Exception {
        // Reads the first two bytes; every JPEG starts with the start-of-image marker 0xFF 0xD8.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            byte[] head = new byte[2];
            in.read(head);
            assertEquals((byte) 0xFF, head[0]);
            assertEquals((byte) 0xD8, head[1]);
        }
        Bitmap stored;
        // The header stream is already closed, so a second stream is opened to decode the whole
        // file.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            stored = BitmapFactory.decodeStream(in);
        }
        // Each channel may differ by up to 7 levels because JPEG compression shifts colours
        // slightly; e.g. an expected red of 200 passes for any stored red from 193 to 207.
        int expected = resourcePixel(drawable), actual = stored.getPixel(5, 5);
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    private static Uri imageRow(Context context, String name) {
        // Queries the external image volume, which holds images saved under Pictures.
        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        try (Cursor cursor = context.getContentResolver().query(images,
                new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH},
                MediaStore.Images.ImageColumns.DISPLAY_NAME + " = ?", new String[]{name}, null)) {
            // Fails when no row has this display name, meaning the image was never saved.
            assertTrue(cursor.moveToFirst());
            // RELATIVE_PATH may end in a slash, which the regex strips before the comparison with
            // Pictures/ and the app name.
            assertEquals("Pictures/" + context.getString(R.string.app_name), cursor.getString(1).replaceAll("/$", ""));
            // Rebuilds the content URI from the row id, the same form the share intent is expected
            // to carry.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
    }

    @After
    public void resetAsyncTask() {
        // setAs replaces the static AsyncTask executor, so it is reset after every test to keep it
        // from leaking into the next one.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void showsChosenWallpaperAndArrowFinishes() {
        // Position 7 is the eighth cell and drawables are numbered from 1, so wall8 is expected.
        SetWallpaperActivity activity = open(7);
        assertEquals(resourcePixel(R.drawable.wall8), wallpaperPixel(activity.findViewById(R.id.wall_img)));
        clickNavigation(activity.findViewById(R.id.set_wallpaper_toolbar));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void positionOutsideGridShowsToast() {
        // The grid holds positions 0 to 44, so 45 is one past the end: the activity shows a toast
        // and leaves the image empty.
        SetWallpaperActivity activity = open(45);
        assertEquals("Please Try Again!", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) activity.findViewById(R.id.wall_img)).getDrawable());
    }

    @Test
    public void saveWritesJpegToGallery() throws Exception {
        SetWallpaperActivity activity = open(3);
        activity.findViewById(R.id.save_button).performClick();
        assertEquals("Saved to Gallery", ShadowToast.getTextOfLatestToast());
        // The file name carries the raw position (Image3.jpg for position 3), while the drawable
        // is the one numbered one higher, wall4.
        assertJpegOf(activity, imageRow(activity, "Image3.jpg"), R.drawable.wall4);
    }

    @Test
    public void shareSendsSavedJpegThroughChooser() throws Exception {
        SetWallpaperActivity activity = open(12);
        activity.findViewById(R.id.share_button).performClick();
        // The "Please wait..." dialog closes once the chooser is up
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The chooser must be started for a result, not with plain startActivity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Its result brings up the exit interstitial
        assertEquals(111, started.requestCode);
        Intent chooser = started.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(activity.getString(R.string.share_text)));
        // The share text must contain a store link that ends in the app's package name.
        assertTrue(text.contains("details?id=com.zentaria.jesuswallpapers"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing saves first, so the stream must be the MediaStore row for Image12.jpg, and it is
        // checked as a JPEG of wall13.
        assertEquals(imageRow(activity, "Image12.jpg"), stream);
        assertJpegOf(activity, stream, R.drawable.wall13);
    }

    @Test
    public void providerCoversFolderSharedBeforeQ() {
        SetWallpaperActivity activity = open(0);
        File file = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/Image-0.jpg");
        // getUriForFile throws IllegalArgumentException when no FileProvider path covers the file,
        // so this passing shows the app-named folder under external storage is configured.
        Uri uri = FileProvider.getUriForFile(activity, "com.zentaria.jesuswallpapers.provider", file);
        assertEquals("com.zentaria.jesuswallpapers.provider", uri.getAuthority());
    }

    /**
     * Opens the activity at the given position, fakes 1000 bytes of total memory with availMem
     * free, runs AsyncTasks inline, presses Set and drains the main looper so the result toast has
     * been posted.
     */
    private static SetWallpaperActivity setAs(int position, long availMem) {
        SetWallpaperActivity activity = open(position);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = availMem;
        memory.totalMem = 1000;
        ShadowActivityManager activityManager = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setMemoryInfo(memory);
        // Runnable::run executes each AsyncTask on the calling thread at once, so the background
        // work finishes inside performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.set_button).performClick();
        // Runs what the task posted back to the main thread, such as its result handling and
        // toast.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads what the shadow WallpaperManager stored for the home screen; it is null when nothing
     * was set.
     */
    private static Bitmap systemWallpaper(Context context) {
        ShadowWallpaperManager wallpaperManager = shadowOf(WallpaperManager.getInstance(context));
        return wallpaperManager.getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void setAsScalesWallpaperToScreen() {
        // 100 free of 1000 passes the activity's memory check, while 99 in the next test fails it,
        // so the threshold lies between those two values.
        SetWallpaperActivity activity = setAs(20, 100);
        assertEquals("Set Wallpaper successfully!", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = systemWallpaper(activity);
        assertNotNull(wallpaper);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The stored bitmap must be scaled to the screen's pixel size rather than kept at the
        // drawable's size.
        assertEquals(metrics.widthPixels, wallpaper.getWidth());
        assertEquals(metrics.heightPixels, wallpaper.getHeight());
        assertEquals(resourcePixel(R.drawable.wall21), wallpaper.getPixel(0, 0));
    }

    @Test
    public void setAsWithLowMemorySetsNothing() {
        SetWallpaperActivity activity = setAs(20, 99);
        assertEquals("Memory Low! Try clearing cache", ShadowToast.getTextOfLatestToast());
        // Below the threshold nothing is written, so the manager still holds no system bitmap.
        assertNull(systemWallpaper(activity));
    }
}
