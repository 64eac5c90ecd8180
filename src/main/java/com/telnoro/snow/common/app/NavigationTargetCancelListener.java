package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class NavigationTargetCancelListener implements DialogInterface.OnClickListener {
    private static final NavigationTargetCancelListener instance = new NavigationTargetCancelListener();

    private NavigationTargetCancelListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SnowActivity.cancelNavigationTarget(dialogInterface, which);
    }
}
