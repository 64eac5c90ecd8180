package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.telnoro.snow.common.routing.RouteManager;

final class ClearRouteDiscardListener implements DialogInterface.OnClickListener {

  private final SnowActivity activity;
  private final RouteManager manager;

  private ClearRouteDiscardListener(final SnowActivity snowActivity, final RouteManager routeManager) {
    activity = snowActivity;
    manager = routeManager;
  }

  public static DialogInterface.OnClickListener create(final SnowActivity snowActivity, final RouteManager routeManager) {
    return new ClearRouteDiscardListener(snowActivity, routeManager);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    activity.clearWithoutSaving(manager, dialogInterface, which);
  }
}
