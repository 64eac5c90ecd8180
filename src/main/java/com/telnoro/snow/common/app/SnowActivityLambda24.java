package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.telnoro.snow.common.routing.KmlRouteManager;

final class SnowActivityLambda24 implements DialogInterface.OnClickListener {

  private final KmlRouteManager manager;
  private final SnowActivity activity;

  private SnowActivityLambda24(final KmlRouteManager kmlRouteManager, final SnowActivity snowActivity) {
    manager = kmlRouteManager;
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final KmlRouteManager kmlRouteManager, final SnowActivity snowActivity) {
    return new SnowActivityLambda24(kmlRouteManager, snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$deleteRoute$25(manager, activity, dialogInterface, n);
  }
}
