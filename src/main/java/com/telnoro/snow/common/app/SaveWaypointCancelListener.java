package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SaveWaypointCancelListener implements DialogInterface.OnClickListener {

  private static final SaveWaypointCancelListener instance = new SaveWaypointCancelListener();

  private SaveWaypointCancelListener() {
  }

  public static DialogInterface.OnClickListener create() {
    return SaveWaypointCancelListener.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.cancelSaveWaypoint(dialogInterface, which);
  }
}
