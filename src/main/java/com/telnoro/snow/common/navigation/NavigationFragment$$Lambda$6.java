package com.telnoro.snow.common.navigation;

import android.content.DialogInterface;

final class NavigationFragment$$Lambda$6 implements DialogInterface.OnClickListener {
    private static final NavigationFragment$$Lambda$6 instance = new NavigationFragment$$Lambda$6();

    private NavigationFragment$$Lambda$6() {}

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        NavigationFragment._lambda$presentNavigationWaypointDialog$5(dialogInterface, i);
    }
}
