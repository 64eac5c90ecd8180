package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda29 implements DialogInterface.OnClickListener {

  private final SnowActivity activity;

  private SnowActivityLambda29(final SnowActivity snowActivity) {
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final SnowActivity snowActivity) {
    return new SnowActivityLambda29(snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$initBreadcrumbTracking$30(activity, dialogInterface, n);
  }
}
