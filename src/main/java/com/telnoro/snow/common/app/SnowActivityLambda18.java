package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telnoro.snow.common.mappable.MapProxy;

final class SnowActivityLambda18 implements DialogInterface.OnClickListener {

  private final SnowActivity activity;
  private final MapProxy proxy;
  private final EditText text;
  private final SnowActivity otherActivity;

  private SnowActivityLambda18(final SnowActivity snowActivity, final MapProxy mapProxy, final EditText editText, final SnowActivity snowActivity1) {
    activity = snowActivity;
    proxy = mapProxy;
    text = editText;
    otherActivity = snowActivity1;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final SnowActivity snowActivity, final MapProxy mapProxy, final EditText editText, final SnowActivity snowActivity1) {
    return new SnowActivityLambda18(snowActivity, mapProxy, editText, snowActivity1);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    activity._lambda$promptAndSaveBreadcrumb$19(proxy, text, otherActivity, dialogInterface, n);
  }
}
