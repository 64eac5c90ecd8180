package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

final class SnowActivityLambda14 implements DialogInterface.OnClickListener {

  private final SnowActivity activity;
  private final EditText text;
  private final String[] names;
  private final LatLng latLng;

  private SnowActivityLambda14(final SnowActivity snowActivity, final EditText editText, final String[] array, final LatLng latLng) {
    this.activity = snowActivity;
    this.text = editText;
    this.names = array;
    this.latLng = latLng;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final SnowActivity snowActivity, final EditText editText, final String[] array, final LatLng latLng) {
    return new SnowActivityLambda14(snowActivity, editText, array, latLng);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    activity._lambda$saveWaypoint$12(text, names, latLng, dialogInterface, n);
  }
}
