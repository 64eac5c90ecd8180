package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.widget.EditText;

final class RegistrationSubmitListener implements DialogInterface.OnClickListener {

  private final SnowActivity activity;
  private final SnowActivity otherActivity;
  private final EditText text;

  private RegistrationSubmitListener(final SnowActivity snowActivity, final SnowActivity otherActivity, final EditText editText) {
    activity = snowActivity;
    this.otherActivity = otherActivity;
    text = editText;
  }

  public static DialogInterface.OnClickListener create(final SnowActivity snowActivity, final SnowActivity otherActivity, final EditText editText) {
    return new RegistrationSubmitListener(snowActivity, otherActivity, editText);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    activity.submitRegistration(otherActivity, text, dialogInterface, which);
  }
}
