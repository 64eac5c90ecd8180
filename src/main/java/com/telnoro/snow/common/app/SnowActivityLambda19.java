package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda19 implements DialogInterface.OnClickListener {

  private static final SnowActivityLambda19 instance = new SnowActivityLambda19();

  private SnowActivityLambda19() {
  }

  public static DialogInterface.OnClickListener lambdaFactory$() {
    return SnowActivityLambda19.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$promptAndSaveBreadcrumb$20(dialogInterface, n);
  }
}
