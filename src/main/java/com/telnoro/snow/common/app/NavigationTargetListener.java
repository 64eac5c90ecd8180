package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class NavigationTargetListener implements DialogInterface.OnClickListener {
    private final SnowActivity activity;

    private NavigationTargetListener(SnowActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(SnowActivity activity) {
        return new NavigationTargetListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.chooseNavigationTarget(dialogInterface, which);
    }
}
