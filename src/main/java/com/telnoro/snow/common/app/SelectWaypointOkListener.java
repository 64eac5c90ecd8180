package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SelectWaypointOkListener implements DialogInterface.OnClickListener {

  private final SnowActivity activity;

  private SelectWaypointOkListener(final SnowActivity snowActivity) {
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener create(final SnowActivity snowActivity) {
    return new SelectWaypointOkListener(snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    activity.startWaypointSelection(dialogInterface, which);
  }
}
