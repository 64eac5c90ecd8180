package com.telnoro.snow.common.navigation;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance serves every address dialog.
 */
final class NavigationAddressCancelListener implements DialogInterface.OnClickListener {
    private static final NavigationAddressCancelListener instance = new NavigationAddressCancelListener();

    private NavigationAddressCancelListener() {}

    public static DialogInterface.OnClickListener create() {
        // Returns the same object on every call.
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        NavigationFragment.cancelAddressDialog(dialogInterface, which);
    }
}
