package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.telnoro.snow.common.breadcrumb.BreadcrumbManager;

final class DeleteBreadcrumbListener implements DialogInterface.OnClickListener {

  private final BreadcrumbManager manager;
  private final SnowActivity activity;

  private DeleteBreadcrumbListener(final BreadcrumbManager breadcrumbManager, final SnowActivity snowActivity) {
    manager = breadcrumbManager;
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener create(final BreadcrumbManager breadcrumbManager, final SnowActivity snowActivity) {
    return new DeleteBreadcrumbListener(breadcrumbManager, snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.deleteBreadcrumb(manager, activity, dialogInterface, which);
  }
}
