package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda11 implements DialogInterface.OnClickListener {

  private static final SnowActivityLambda11 instance = new SnowActivityLambda11();

  private SnowActivityLambda11() {
  }

  public static DialogInterface.OnClickListener lambdaFactory$() {
    return SnowActivityLambda11.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$showWaypointsDisabledMessage$9(dialogInterface, n);
  }
}
