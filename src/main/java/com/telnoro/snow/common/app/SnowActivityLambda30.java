package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.telnoro.snow.common.breadcrumb.BreadcrumbManager;
import com.telnoro.snow.common.mappable.MapProxy;

final class SnowActivityLambda30 implements DialogInterface.OnClickListener {

  private final MapProxy proxy;
  private final BreadcrumbManager manager;

  private SnowActivityLambda30(final MapProxy mapProxy, final BreadcrumbManager breadcrumbManager) {
    proxy = mapProxy;
    manager = breadcrumbManager;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final MapProxy mapProxy, final BreadcrumbManager breadcrumbManager) {
    return new SnowActivityLambda30(mapProxy, breadcrumbManager);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    SnowActivity._lambda$initBreadcrumbTracking$31(proxy, manager, dialogInterface, n);
  }
}
