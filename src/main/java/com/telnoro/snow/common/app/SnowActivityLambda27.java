package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda27 implements DialogInterface.OnClickListener {

  private static final SnowActivityLambda27 instance = new SnowActivityLambda27();

  private SnowActivityLambda27() {
  }

  public static DialogInterface.OnClickListener lambdaFactory$() {
    return SnowActivityLambda27.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$promptAndSaveRoute$28(dialogInterface, n);
  }
}
