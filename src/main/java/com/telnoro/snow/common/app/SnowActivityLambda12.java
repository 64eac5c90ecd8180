package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda12 implements DialogInterface.OnClickListener {

  private final SnowActivity activity;

  private SnowActivityLambda12(final SnowActivity snowActivity) {
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final SnowActivity snowActivity) {
    return new SnowActivityLambda12(snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    activity._lambda$selectWaypoint$10(dialogInterface, n);
  }
}
