package com.telnoro.snow.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base for the app's plain (non-map) screens.
 */
public class BaseActivity extends AppCompatActivity {
}
