package com.telnoro.snow.common.navigation;

import android.content.DialogInterface;

final class NavigationFragment$$Lambda$9 implements DialogInterface.OnClickListener {
    private static final NavigationFragment$$Lambda$9 instance = new NavigationFragment$$Lambda$9();

    private NavigationFragment$$Lambda$9() {}

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        NavigationFragment._lambda$presentNavigationAddressDialog$8(dialogInterface, i);
    }
}
