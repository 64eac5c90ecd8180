package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda25 implements DialogInterface.OnClickListener {

  private final SnowActivity activity;

  private SnowActivityLambda25(final SnowActivity snowActivity) {
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final SnowActivity snowActivity) {
    return new SnowActivityLambda25(snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$loadRoute$26(activity, dialogInterface, n);
  }
}
