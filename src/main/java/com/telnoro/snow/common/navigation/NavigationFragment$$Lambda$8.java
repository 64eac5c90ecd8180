package com.telnoro.snow.common.navigation;

import android.content.DialogInterface;
import android.location.Geocoder;
import android.widget.EditText;

import com.telnoro.snow.common.app.SnowActivity;

final class NavigationFragment$$Lambda$8 implements DialogInterface.OnClickListener {
    private final NavigationFragment fragment;
    private final Geocoder geocoder;
    private final EditText addressText;
    private final SnowActivity activity;

    private NavigationFragment$$Lambda$8(NavigationFragment navigationFragment, Geocoder geocoder, EditText editText, SnowActivity snowActivity) {
        this.fragment = navigationFragment;
        this.geocoder = geocoder;
        this.addressText = editText;
        this.activity = snowActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(NavigationFragment navigationFragment, Geocoder geocoder, EditText editText, SnowActivity snowActivity) {
        return new NavigationFragment$$Lambda$8(navigationFragment, geocoder, editText, snowActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment._lambda$presentNavigationAddressDialog$7(this.geocoder, this.addressText, this.activity, dialogInterface, i);
    }
}
