package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class GpsWarningOkListener implements DialogInterface.OnClickListener {

  private static final GpsWarningOkListener instance = new GpsWarningOkListener();

  private GpsWarningOkListener() {
  }

  public static DialogInterface.OnClickListener create() {
    return GpsWarningOkListener.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.dismissGpsWarning(dialogInterface, which);
  }
}
