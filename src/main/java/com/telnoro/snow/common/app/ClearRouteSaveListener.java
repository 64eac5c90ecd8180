package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.telnoro.snow.common.routing.RouteManager;

final class ClearRouteSaveListener implements DialogInterface.OnClickListener {

  private final RouteManager manager;
  private final SnowActivity activity;

  private ClearRouteSaveListener(final RouteManager routeManager, final SnowActivity snowActivity) {
    manager = routeManager;
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener create(final RouteManager routeManager, final SnowActivity snowActivity) {
    return new ClearRouteSaveListener(routeManager, snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.saveBeforeClearRoute(manager, activity, dialogInterface, which);
  }
}
