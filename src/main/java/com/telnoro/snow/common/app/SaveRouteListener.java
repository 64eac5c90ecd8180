package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telnoro.snow.common.routing.RouteManager;

final class SaveRouteListener implements DialogInterface.OnClickListener {

  private final RouteManager manager;
  private final EditText text;
  private final SnowActivity activity;
  private final boolean clearAfterSave;

  private SaveRouteListener(final RouteManager routeManager, final EditText editText, final SnowActivity snowActivity, final boolean clearAfterSave) {
    manager = routeManager;
    text = editText;
    activity = snowActivity;
    this.clearAfterSave = clearAfterSave;
  }

  public static DialogInterface.OnClickListener create(final RouteManager routeManager, final EditText editText, final SnowActivity snowActivity, final boolean clearAfterSave) {
    return new SaveRouteListener(routeManager, editText, snowActivity, clearAfterSave);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.confirmSaveRoute(manager, text, activity, clearAfterSave, dialogInterface, which);
  }
}
