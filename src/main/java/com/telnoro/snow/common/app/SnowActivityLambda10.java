package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.widget.EditText;

final class SnowActivityLambda10 implements DialogInterface.OnClickListener {

  private final SnowActivity activity;
  private final SnowActivity otherActivity;
  private final EditText text;

  private SnowActivityLambda10(final SnowActivity snowActivity, final SnowActivity snowActivity1, final EditText editText) {
    activity = snowActivity;
    otherActivity = snowActivity1;
    text = editText;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final SnowActivity snowActivity, final SnowActivity snowActivity1, final EditText editText) {
    return new SnowActivityLambda10(snowActivity, snowActivity1, editText);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    activity._lambda$showRegistration$8(otherActivity, text, dialogInterface, n);
  }
}
