package com.telnoro.snow.common.app;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance serves every dialog.
 */
final class WaypointsDisabledOkListener implements DialogInterface.OnClickListener {

  private static final WaypointsDisabledOkListener instance = new WaypointsDisabledOkListener();

  private WaypointsDisabledOkListener() {
  }

  public static DialogInterface.OnClickListener create() {
    // Returns the same object on every call.
    return WaypointsDisabledOkListener.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.dismissWaypointsDisabledMessage(dialogInterface, which);
  }
}
