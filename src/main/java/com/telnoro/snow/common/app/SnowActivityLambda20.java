package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.telnoro.snow.common.routing.RouteManager;

final class SnowActivityLambda20 implements DialogInterface.OnClickListener {

  private final RouteManager manager;
  private final SnowActivity activity;

  private SnowActivityLambda20(final RouteManager routeManager, final SnowActivity snowActivity) {
    manager = routeManager;
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final RouteManager routeManager, final SnowActivity snowActivity) {
    return new SnowActivityLambda20(routeManager, snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$clearRoute$21(manager, activity, dialogInterface, n);
  }
}
