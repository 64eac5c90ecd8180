package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda13 implements DialogInterface.OnClickListener {

  private static final SnowActivityLambda13 instance = new SnowActivityLambda13();

  private SnowActivityLambda13() {
  }

  public static DialogInterface.OnClickListener lambdaFactory$() {
    return SnowActivityLambda13.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$selectWaypoint$11(dialogInterface, n);
  }
}
