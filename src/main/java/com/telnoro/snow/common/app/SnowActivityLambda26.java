package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telnoro.snow.common.routing.RouteManager;

final class SnowActivityLambda26 implements DialogInterface.OnClickListener {

  private final RouteManager manager;
  private final EditText text;
  private final SnowActivity activity;
  private final boolean flag;

  private SnowActivityLambda26(final RouteManager routeManager, final EditText editText, final SnowActivity snowActivity, final boolean b) {
    manager = routeManager;
    text = editText;
    activity = snowActivity;
    flag = b;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final RouteManager routeManager, final EditText editText, final SnowActivity snowActivity, final boolean b) {
    return new SnowActivityLambda26(routeManager, editText, snowActivity, b);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$promptAndSaveRoute$27(manager, text, activity, flag, dialogInterface, n);
  }
}
