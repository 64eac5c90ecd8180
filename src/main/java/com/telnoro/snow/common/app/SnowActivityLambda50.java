package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.widget.EditText;

final class SnowActivityLambda50 implements DialogInterface.OnClickListener {
    private final SnowActivity activity;
    private final EditText editText;

    private SnowActivityLambda50(SnowActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SnowActivity activity, EditText editText) {
        return new SnowActivityLambda50(activity, editText);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$null$7(this.editText, dialogInterface, which);
    }
}
