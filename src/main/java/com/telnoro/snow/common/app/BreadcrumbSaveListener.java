package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class BreadcrumbSaveListener implements DialogInterface.OnClickListener {

  private final SnowActivity activity;

  private BreadcrumbSaveListener(final SnowActivity snowActivity) {
    activity = snowActivity;
  }

  public static DialogInterface.OnClickListener create(final SnowActivity snowActivity) {
    return new BreadcrumbSaveListener(snowActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.stopAndSaveBreadcrumb(activity, dialogInterface, which);
  }
}
