package com.telnoro.snow.common.navigation;

import android.view.View;

/**
 * Forwards recalculate clicks to the fragment, keeping a reference to it for the view's lifetime.
 */
final class NavigationRecalculateClickListener implements View.OnClickListener {
    private final NavigationFragment fragment;

    private NavigationRecalculateClickListener(NavigationFragment navigationFragment) {
        this.fragment = navigationFragment;
    }

    public static View.OnClickListener create(NavigationFragment navigationFragment) {
        return new NavigationRecalculateClickListener(navigationFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onRecalculateClick(view);
    }
}
