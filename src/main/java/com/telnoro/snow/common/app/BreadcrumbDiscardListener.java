package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.telnoro.snow.common.breadcrumb.BreadcrumbManager;
import com.telnoro.snow.common.mappable.MapProxy;

final class BreadcrumbDiscardListener implements DialogInterface.OnClickListener {

  private final MapProxy proxy;
  private final BreadcrumbManager manager;

  private BreadcrumbDiscardListener(final MapProxy mapProxy, final BreadcrumbManager breadcrumbManager) {
    proxy = mapProxy;
    manager = breadcrumbManager;
  }

  public static DialogInterface.OnClickListener create(final MapProxy mapProxy, final BreadcrumbManager breadcrumbManager) {
    return new BreadcrumbDiscardListener(mapProxy, breadcrumbManager);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.discardBreadcrumb(proxy, manager, dialogInterface, which);
  }
}
