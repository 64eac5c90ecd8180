package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class LoadRouteFailedListener implements DialogInterface.OnClickListener {

  private final SnowActivity activity;

  private LoadRouteFailedListener(final SnowActivity snowActivity) {
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener create(final SnowActivity snowActivity) {
    return new LoadRouteFailedListener(snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.forgetFailedRoute(activity, dialogInterface, which);
  }
}
