package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SaveBreadcrumbCancelListener implements DialogInterface.OnClickListener {

  private static final SaveBreadcrumbCancelListener instance = new SaveBreadcrumbCancelListener();

  private SaveBreadcrumbCancelListener() {
  }

  public static DialogInterface.OnClickListener create() {
    return SaveBreadcrumbCancelListener.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.cancelSaveBreadcrumb(dialogInterface, which);
  }
}
