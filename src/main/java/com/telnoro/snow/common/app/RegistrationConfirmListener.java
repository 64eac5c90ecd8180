package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.widget.EditText;

final class RegistrationConfirmListener implements DialogInterface.OnClickListener {
    private final SnowActivity activity;
    private final EditText editText;

    private RegistrationConfirmListener(SnowActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    public static DialogInterface.OnClickListener create(SnowActivity activity, EditText editText) {
        return new RegistrationConfirmListener(activity, editText);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.confirmRegistration(this.editText, dialogInterface, which);
    }
}
