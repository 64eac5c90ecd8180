package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda15 implements DialogInterface.OnClickListener {

  private static final SnowActivityLambda15 instance = new SnowActivityLambda15();

  private SnowActivityLambda15() {
  }

  public static DialogInterface.OnClickListener lambdaFactory$() {
    return SnowActivityLambda15.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$saveWaypoint$13(dialogInterface, n);
  }
}
