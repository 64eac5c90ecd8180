package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SelectWaypointCancelListener implements DialogInterface.OnClickListener {

  private static final SelectWaypointCancelListener instance = new SelectWaypointCancelListener();

  private SelectWaypointCancelListener() {
  }

  public static DialogInterface.OnClickListener create() {
    return SelectWaypointCancelListener.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.cancelWaypointSelection(dialogInterface, which);
  }
}
