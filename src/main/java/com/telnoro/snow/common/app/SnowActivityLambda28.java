package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda28 implements DialogInterface.OnClickListener {

  private static final SnowActivityLambda28 instance = new SnowActivityLambda28();

  private SnowActivityLambda28() {
  }

  public static DialogInterface.OnClickListener lambdaFactory$() {
    return SnowActivityLambda28.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$showGpsWarning$29(dialogInterface, n);
  }
}
