package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.telnoro.snow.common.routing.RouteManager;

final class DeleteRouteListener implements DialogInterface.OnClickListener {

  private final RouteManager manager;
  private final SnowActivity activity;

  private DeleteRouteListener(final RouteManager routeManager, final SnowActivity snowActivity) {
    manager = routeManager;
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener create(final RouteManager routeManager, final SnowActivity snowActivity) {
    return new DeleteRouteListener(routeManager, snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.deleteManualRoute(manager, activity, dialogInterface, which);
  }
}
