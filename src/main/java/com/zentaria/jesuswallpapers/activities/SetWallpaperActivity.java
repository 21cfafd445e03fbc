/*
 * Shows one of 45 bundled wallpaper drawables, chosen by the "selectedFramePosition" extra, and
 * offers three view handlers: saveToGallery writes it as a JPEG, share writes it and opens a share
 * chooser, and setas applies it as the device wallpaper through WallpaperSetTask. Below Android Q
 * the image goes to a plain file in a folder named after the app on external storage; from Q on it
 * goes through a MediaStore insert followed by writeBitmapToUri. All three handlers read the
 * shared selectedPosition and wallpapers fields, and each ends by showing the interstitial that
 * onCreate starts loading, if it has arrived, so onCreate must run before any handler.
 */
package com.zentaria.jesuswallpapers.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.zentaria.jesuswallpapers.R;
import com.zentaria.jesuswallpapers.classes.AdManager;
import com.zentaria.jesuswallpapers.classes.BannerAds;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SetWallpaperActivity extends AppCompatActivity {


    /**
     * Drawable ids indexed by selectedPosition; the index comes from the grid in
     * WallpaperActivity, whose adapter is built from an array in the same order, so a tapped
     * position picks the same image here.
     */
    private int[] wallpapers = {R.drawable.wall1, R.drawable.wall2, R.drawable.wall3, R.drawable.wall4, R.drawable.wall5,
            R.drawable.wall6, R.drawable.wall7, R.drawable.wall8, R.drawable.wall9, R.drawable.wall10,
            R.drawable.wall11, R.drawable.wall12, R.drawable.wall13, R.drawable.wall14, R.drawable.wall15,
            R.drawable.wall16, R.drawable.wall17, R.drawable.wall18, R.drawable.wall19, R.drawable.wall20,
            R.drawable.wall21, R.drawable.wall22, R.drawable.wall23, R.drawable.wall24, R.drawable.wall25,
            R.drawable.wall26, R.drawable.wall27, R.drawable.wall28, R.drawable.wall29, R.drawable.wall30,
            R.drawable.wall31, R.drawable.wall32, R.drawable.wall33, R.drawable.wall34, R.drawable.wall35,
            R.drawable.wall36, R.drawable.wall37, R.drawable.wall38, R.drawable.wall39, R.drawable.wall40,
            R.drawable.wall41, R.drawable.wall42, R.drawable.wall43, R.drawable.wall44, R.drawable.wall45};
    private ImageView wallImageView;
    /**
     * Read once in onCreate and used by every handler; it also forms the saved names, e.g.
     * position 7 gives "Image-7.jpg" below Q and "Image7.jpg" from Q on.
     */
    private int selectedPosition;
    /**
     * Loaded once in onCreate with no listener, so each show() call is guarded by isAdLoaded() and
     * is skipped while the load is still in flight or has failed.
     */
    private InterstitialAd interstitialAd;
    private AdManager adManager;


    /**
     * Starts loading the exit interstitial and returns at once; nothing waits for the result, and
     * later callers only check whether it has arrived.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_Ad_id_exit));
        InterstitialAd.InterstitialAdLoadConfig interstitialAdConfig = interstitialAd.buildLoadAdConfig().build();
        interstitialAd.loadAd(interstitialAdConfig);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG. A null uri, which insert() can return, means
     * nothing is written. If the external images collection already holds an entry named
     * "Image<n>.jpg", that entry is overwritten instead of the given uri, and the given uri's row,
     * left empty, is deleted. With several matches, the last one in the cursor wins. Returns the
     * uri that was written.
     */
    private Uri writeBitmapToUri(Bitmap bitmap, Uri uri) {
        if (uri != null) {
            Uri insertedUri = uri;
            // Reuse an existing gallery entry with the same display name, if there is one
            String projection[] = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME};
            String imageName = ("Image" + selectedPosition + ".jpg");
            String selection = MediaStore.Images.ImageColumns.DISPLAY_NAME + " like ?";
            String selectionArgs[] = {imageName};
            Uri queryUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            Cursor cursor = SetWallpaperActivity.this.getContentResolver().query(queryUri, projection, selection, selectionArgs, null);
            if (cursor.getCount() > 0) {
                Log.d("SEARCH", "" + cursor.getCount() + " ");
                // Walks every row the LIKE query returned and keeps only exact case-insensitive
                // name matches; each match overwrites uri, so the last match in cursor order is
                // the one written.
                while (cursor.moveToNext()) {
                    String tempDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    if (imageName.equalsIgnoreCase(tempDisplayName)) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    }
                }
            }
            cursor.close();
            OutputStream outputStream;
            try {
                // Mode "rwt" truncates before writing, so a new JPEG that is shorter than the
                // image already stored under a reused entry leaves none of the old bytes behind.
                outputStream = SetWallpaperActivity.this.getContentResolver().openOutputStream(uri, "rwt");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                // When the only match was the row just inserted, both ids are equal and nothing is
                // deleted; otherwise the fresh empty row is removed and only the reused entry
                // remains.
                if (ContentUris.parseId(uri) != ContentUris.parseId(insertedUri)) {
                    getContentResolver().delete(insertedUri, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * Sends the image as EXTRA_STREAM with a read grant so the receiving app can open a MediaStore
     * or FileProvider uri, and starts the chooser with request code 111, which onActivityResult
     * matches to show the interstitial once the user comes back.
     */
    private void shareImageUri(Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The text joins the share_text string with a store page address built from this app's
        // package name.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + "  Download & Review it.==> " + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        startActivityForResult(Intent.createChooser(share, "share wallpaper using "), 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches whenever the chooser returns, whatever resultCode it reports, so the ad appears
        // whether the share went through or was cancelled.
        if (requestCode == 111) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        adManager = new AdManager(this);
        adManager.isAdsEnabled();
        BannerAds.showBanner(findViewById(R.id.banner_ads_layout), this, getResources().getString(R.string.banner_ad_id));
        loadInterstitialAd();

        Bundle intentBundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is missing, so an intent without this extra shows
        // wall1.
        selectedPosition = intentBundle.getInt("selectedFramePosition");
        Toolbar toolbar = findViewById(R.id.set_wallpaper_toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetWallpaperActivity.this.finish();
            }
        });
        wallImageView = findViewById(R.id.wall_img);
        try {
            // An out-of-range position throws ArrayIndexOutOfBoundsException here, which the catch
            // below turns into a toast instead of closing the activity.
            wallImageView.setImageResource(wallpapers[selectedPosition]);
        } catch (Exception e) {
            Toast.makeText(SetWallpaperActivity.this, "Please Try Again!", Toast.LENGTH_SHORT).show();
        }
    }

    public void saveToGallery(View view) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            // The file write runs 500 ms later on the Handler's thread, the thread that called
            // this method.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            // The folder sits directly under the external storage root and is
                            // named after app_name; mkdir creates only this one level, and a
                            // failure to create it surfaces later as an exception from the file
                            // write.
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/" + SetWallpaperActivity.this.getResources().getString(R.string.app_name));
                            File dir = new File(path);
                            if (!dir.exists()) {
                                if (dir.mkdir()) {
                                    Log.d("msg", "directory created");
                                }
                            }
                            try {
                                Bitmap bitmap = BitmapFactory.decodeResource(SetWallpaperActivity.this.getResources(), wallpapers[selectedPosition]);
                                File file = new File(dir, "Image-" + selectedPosition + ".jpg");
                                // An earlier save of the same position is deleted and recreated,
                                // so each position keeps a single file.
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                FileOutputStream fOut = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                fOut.flush();
                                fOut.close();
                                Log.d("msg", file.toString());
                                // recycle frees the pixel memory right after compress, so the
                                // bitmap must not be used after this line.
                                bitmap.recycle();
                                Toast.makeText(SetWallpaperActivity.this, "Saved to Gallery", Toast.LENGTH_SHORT).show();
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(SetWallpaperActivity.this, "Please Try Again!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 500);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            // The row lands in Pictures/<app_name>; the display name "Image<n>.jpg" is the same
            // one writeBitmapToUri searches for to reuse an older entry.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name));
            values.put(MediaStore.Images.Media.TITLE, "Image" + selectedPosition);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "Image" + selectedPosition + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, hence the division
            // by 1000 on only the first.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            ContentResolver resolver = getContentResolver();
            Uri queryUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), wallpapers[selectedPosition]);
            Uri uri = resolver.insert(queryUri, values);
            // The returned uri is not needed here, and the success toast and ad follow whether or
            // not the write worked.
            writeBitmapToUri(bitmap, uri);
            Toast.makeText(SetWallpaperActivity.this, "Saved to Gallery", Toast.LENGTH_SHORT).show();
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }

    }

    public void setas(View view) {
        // The decode, scale and set steps run on the AsyncTask's worker thread; the task's
        // onPostExecute reports the result and offers the ad.
        new WallpaperSetTask(this).execute();
    }

    public void share(View view) {
        // Shown at once and dismissed at the end of either branch, after the chooser has been
        // started or the failure toast shown.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Please wait...");
        dialog.show();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/" + SetWallpaperActivity.this.getResources().getString(R.string.app_name));
                            File dir = new File(path);
                            if (!dir.exists()) {
                                if (dir.mkdir()) {
                                    Log.d("tag", "directory created");
                                }
                            }
                            try {
                                // Same write as in saveToGallery, but the file is then exposed
                                // through a FileProvider uri for sharing instead of being
                                // announced as saved.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), wallpapers[selectedPosition]);
                                File file = new File(dir, "Image-" + selectedPosition + ".jpg");
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                FileOutputStream fOut = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                fOut.flush();
                                fOut.close();
                                bitmap.recycle();
                                Log.e("msg", file.toString());
                                // The authority must match a FileProvider declared for this
                                // package, and its paths must cover this directory. Otherwise
                                // getUriForFile throws IllegalArgumentException, the catch below
                                // shows a toast, and nothing is shared.
                                shareImageUri(FileProvider.getUriForFile(SetWallpaperActivity.this, "com.zentaria.jesuswallpapers.provider", file));
                            } catch (Exception e) {
                                Toast.makeText(SetWallpaperActivity.this, "Please Try Again!", Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    }, 500);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name));
            values.put(MediaStore.Images.Media.TITLE, "Image" + selectedPosition);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "Image" + selectedPosition + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            ContentResolver resolver = getContentResolver();
            Uri queryUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), wallpapers[selectedPosition]);
            Uri uri = resolver.insert(queryUri, values);
            // Keeps the returned uri because writeBitmapToUri may have written an older entry with
            // the same name and deleted the row that insert just created, so sharing the inserted
            // uri could point to a removed row.
            uri = writeBitmapToUri(bitmap, uri);
            shareImageUri(uri);
            dialog.dismiss();
        }
    }


    /**
     * Sets the wallpaper in the background; success starts true and becomes false only when less
     * than 10% of memory is free, which onPostExecute turns into the "Memory Low" toast.
     */
    class WallpaperSetTask extends AsyncTask<Void, Bitmap, Void> {
        private boolean success = true;

        public WallpaperSetTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            int widthPixels = 0;
            int heightPixels = 0;
            try {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                heightPixels = metrics.heightPixels;
                widthPixels = metrics.widthPixels;

                if (activityManager == null)
                    return null;

                activityManager.getMemoryInfo(mi);
                // Available memory as a percentage of total, e.g. 300 MB free of 4000 MB gives
                // 7.5, which is below 10, so nothing is set and success becomes false.
                double percentAvail = mi.availMem / (double) mi.totalMem * 100.0;

                // Only set the wallpaper when at least 10% of the memory is free
                if (percentAvail >= 10) {
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), wallpapers[selectedPosition]);
                    // Stretches the image to exactly the screen width and height from the display
                    // metrics, without keeping its aspect ratio, and with filtering off, so no
                    // smoothing is applied.
                    bm = Bitmap.createScaledBitmap(bm, widthPixels, heightPixels, false);
                    WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                    try {
                        wm.setBitmap(bm);
                    } catch (Exception e) {
                        Log.d("WALL", "error", e);
                    }
                } else {
                    success = false;
                }
            } catch (Exception e) {
                Log.d("WALL", "error", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
            Toast.makeText(SetWallpaperActivity.this, success ? "Set Wallpaper successfully!" : "Memory Low! Try clearing cache", Toast.LENGTH_SHORT).show();
        }
    }
}
