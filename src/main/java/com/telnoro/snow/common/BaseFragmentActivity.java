package com.telnoro.snow.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base for the app's fragment (map) screens.
 */
public class BaseFragmentActivity extends AppCompatActivity {
}
