package com.telnoro.snow.common.navigation;

import android.content.DialogInterface;
import android.location.Geocoder;
import android.widget.EditText;

import com.telnoro.snow.common.app.SnowActivity;

/**
 * Keeps the field itself rather than its text, so the address is read only when the button is
 * pressed.
 */
final class NavigationAddressListener implements DialogInterface.OnClickListener {
    private final NavigationFragment fragment;
    private final Geocoder geocoder;
    private final EditText addressText;
    private final SnowActivity activity;

    private NavigationAddressListener(NavigationFragment navigationFragment, Geocoder geocoder, EditText editText, SnowActivity snowActivity) {
        this.fragment = navigationFragment;
        this.geocoder = geocoder;
        this.addressText = editText;
        this.activity = snowActivity;
    }

    public static DialogInterface.OnClickListener create(NavigationFragment navigationFragment, Geocoder geocoder, EditText editText, SnowActivity snowActivity) {
        return new NavigationAddressListener(navigationFragment, geocoder, editText, snowActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The geocoder, field and activity given at creation are passed on with the pressed
        // button.
        this.fragment.navigateToAddress(this.geocoder, this.addressText, this.activity, dialogInterface, which);
    }
}
