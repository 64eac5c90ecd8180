package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telnoro.snow.common.mappable.MapProxy;

final class SaveBreadcrumbListener implements DialogInterface.OnClickListener {

  private final SnowActivity activity;
  private final MapProxy proxy;
  private final EditText text;
  private final SnowActivity otherActivity;

  private SaveBreadcrumbListener(final SnowActivity snowActivity, final MapProxy mapProxy, final EditText editText, final SnowActivity otherActivity) {
    activity = snowActivity;
    proxy = mapProxy;
    text = editText;
    this.otherActivity = otherActivity;
  }

  public static DialogInterface.OnClickListener create(final SnowActivity snowActivity, final MapProxy mapProxy, final EditText editText, final SnowActivity otherActivity) {
    return new SaveBreadcrumbListener(snowActivity, mapProxy, editText, otherActivity);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    activity.confirmSaveBreadcrumb(proxy, text, otherActivity, dialogInterface, which);
  }
}
