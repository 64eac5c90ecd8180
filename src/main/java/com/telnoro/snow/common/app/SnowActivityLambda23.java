package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.telnoro.snow.common.breadcrumb.BreadcrumbManager;

final class SnowActivityLambda23 implements DialogInterface.OnClickListener {

  private final BreadcrumbManager manager;
  private final SnowActivity activity;

  private SnowActivityLambda23(final BreadcrumbManager breadcrumbManager, final SnowActivity snowActivity) {
    manager = breadcrumbManager;
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final BreadcrumbManager breadcrumbManager, final SnowActivity snowActivity) {
    return new SnowActivityLambda23(breadcrumbManager, snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$deleteRoute$24(manager, activity, dialogInterface, n);
  }
}
