package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.telnoro.snow.common.routing.KmlRouteManager;

final class DeleteKmlRouteListener implements DialogInterface.OnClickListener {

  private final KmlRouteManager manager;
  private final SnowActivity activity;

  private DeleteKmlRouteListener(final KmlRouteManager kmlRouteManager, final SnowActivity snowActivity) {
    manager = kmlRouteManager;
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener create(final KmlRouteManager kmlRouteManager, final SnowActivity snowActivity) {
    return new DeleteKmlRouteListener(kmlRouteManager, snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.deleteKmlRoute(manager, activity, dialogInterface, which);
  }
}
