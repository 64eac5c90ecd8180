package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

final class SaveWaypointListener implements DialogInterface.OnClickListener {

  private final SnowActivity activity;
  private final EditText text;
  private final String[] type;
  private final LatLng latLng;

  private SaveWaypointListener(final SnowActivity snowActivity, final EditText editText, final String[] type, final LatLng latLng) {
    this.activity = snowActivity;
    this.text = editText;
    this.type = type;
    this.latLng = latLng;
  }

  public static DialogInterface.OnClickListener create(final SnowActivity snowActivity, final EditText editText, final String[] type, final LatLng latLng) {
    return new SaveWaypointListener(snowActivity, editText, type, latLng);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    activity.confirmSaveWaypoint(text, type, latLng, dialogInterface, which);
  }
}
