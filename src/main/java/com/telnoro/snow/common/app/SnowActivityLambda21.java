package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.telnoro.snow.common.routing.RouteManager;

final class SnowActivityLambda21 implements DialogInterface.OnClickListener {

  private final SnowActivity activity;
  private final RouteManager manager;

  private SnowActivityLambda21(final SnowActivity snowActivity, final RouteManager routeManager) {
    activity = snowActivity;
    manager = routeManager;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final SnowActivity snowActivity, final RouteManager routeManager) {
    return new SnowActivityLambda21(snowActivity, routeManager);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    activity._lambda$clearRoute$22(manager, dialogInterface, n);
  }
}
