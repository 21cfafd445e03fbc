/*
 * Lists the 45 bundled wallpapers in a three-column grid and, on a tap, opens SetWallpaperActivity
 * with the tapped index under "selectedFramePosition". Before building the grid it fills the
 * shared BannerAds.wallpaperFlags list from saved preferences through populateSelection. A banner
 * is shown only when AdManager reports ads as enabled.
 */
package com.zentaria.jesuswallpapers.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentaria.jesuswallpapers.R;
import com.zentaria.jesuswallpapers.classes.AdManager;
import com.zentaria.jesuswallpapers.classes.BannerAds;

import app.wallpapers.ui.adapter.WallpaperAdapter;
import app.wallpapers.ui.listener.OnItemClickListener;
import app.wallpapers.ui.listener.RecyclerClickListener;

import java.util.ArrayList;
import java.util.Arrays;

public class WallpaperActivity extends AppCompatActivity {


    private SharedPreferences prefs;

    private int[] wallpapers = {R.drawable.wall1, R.drawable.wall2, R.drawable.wall3, R.drawable.wall4, R.drawable.wall5,
            R.drawable.wall6, R.drawable.wall7, R.drawable.wall8, R.drawable.wall9, R.drawable.wall10,
            R.drawable.wall11, R.drawable.wall12, R.drawable.wall13, R.drawable.wall14, R.drawable.wall15,
            R.drawable.wall16, R.drawable.wall17, R.drawable.wall18, R.drawable.wall19, R.drawable.wall20,
            R.drawable.wall21, R.drawable.wall22, R.drawable.wall23, R.drawable.wall24, R.drawable.wall25,
            R.drawable.wall26, R.drawable.wall27, R.drawable.wall28, R.drawable.wall29, R.drawable.wall30,
            R.drawable.wall31, R.drawable.wall32, R.drawable.wall33, R.drawable.wall34, R.drawable.wall35,
            R.drawable.wall36, R.drawable.wall37, R.drawable.wall38, R.drawable.wall39, R.drawable.wall40,
            R.drawable.wall41, R.drawable.wall42, R.drawable.wall43, R.drawable.wall44, R.drawable.wall45};
    private int selectedPosition = 0;
    private WallpaperAdapter adapter;
    private ProgressDialog progressDialog;
    private boolean adsEnabled;
    private ArrayList<Integer> selectedWallpapers;
    private AdManager adManager;

    /**
     * Appends one flag per wallpaper position to BannerAds.wallpaperFlags, in position order;
     * index counts only flagged positions, so the k-th flagged position met in ascending order
     * reads the k-th key. For flaggedPositions {4, 10}, position 4 reads flagKeys[0], position 10
     * reads flagKeys[1], and the other 43 get false; flagKeys needs at least as many entries as
     * there are flagged positions below 45.
     */
    public void populateSelection() {
        // Flagged positions take their stored value (default true), all others are false
        int index = 0;
        for (int i = 0; i < wallpapers.length; i++) {
            if (selectedWallpapers.contains(i)) {
                boolean saved = prefs.getBoolean(BannerAds.flagKeys[index], true);
                BannerAds.wallpaperFlags.add(saved);
                index++;
            } else {
                BannerAds.wallpaperFlags.add(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        Toolbar toolbar = findViewById(R.id.wallpaper_toolbar);
        setSupportActionBar(toolbar);

        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.wall));
        getSupportActionBar().setTitle(ssb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperActivity.this.finish();
            }
        });

        adManager = new AdManager(this);
        // adsEnabled records the same answer that decides whether the banner is shown.
        if (adManager.isAdsEnabled()) {
            adsEnabled = true;
            BannerAds.showBanner(findViewById(R.id.banner_ads_layout), this, getResources().getString(R.string.banner_ad_id));
        }
        // The preferences file is named after the package and must be opened before
        // populateSelection reads from it.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefs.edit();
        // Copied into a list so populateSelection can test each position with contains.
        selectedWallpapers = new ArrayList<>(Arrays.asList(BannerAds.flaggedPositions));
        populateSelection();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        RecyclerView recyclerView = findViewById(R.id.wallpaper_recycle_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same ordered array that SetWallpaperActivity indexes, so a tapped
        // position names the same image there.
        adapter = new WallpaperAdapter(this, wallpapers);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerClickListener(this, recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the position is passed on, under the key that SetWallpaperActivity reads in
                // onCreate.
                selectedPosition = position;
                Intent intent = new Intent(WallpaperActivity.this, SetWallpaperActivity.class);
                intent.putExtra("selectedFramePosition", selectedPosition);
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

    }
}
