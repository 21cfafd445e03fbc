/*
 * Inflates activity_main and launches WallpaperActivity with an explicit intent, leaving this
 * screen on the back stack.
 */
package com.zentaria.jesuswallpapers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zentaria.jesuswallpapers.R;

/**
 * The screen the splash opens. Its button, bound with android:onClick, opens the grid.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Must stay public and take exactly one View, or the layout's android:onClick binding cannot
     * find it by reflection.
     */
    public void openWallpapers(View view) {
        startActivity(new Intent(this, WallpaperActivity.class));
    }
}
