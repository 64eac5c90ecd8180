package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SaveRouteCancelListener implements DialogInterface.OnClickListener {

  private static final SaveRouteCancelListener instance = new SaveRouteCancelListener();

  private SaveRouteCancelListener() {
  }

  public static DialogInterface.OnClickListener create() {
    return SaveRouteCancelListener.instance;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    SnowActivity.cancelSaveRoute(dialogInterface, which);
  }
}
