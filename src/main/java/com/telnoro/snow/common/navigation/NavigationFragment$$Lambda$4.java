package com.telnoro.snow.common.navigation;

import android.view.View;

final class NavigationFragment$$Lambda$4 implements View.OnClickListener {
    private final NavigationFragment fragment;

    private NavigationFragment$$Lambda$4(NavigationFragment navigationFragment) {
        this.fragment = navigationFragment;
    }

    public static View.OnClickListener lambdaFactory$(NavigationFragment navigationFragment) {
        return new NavigationFragment$$Lambda$4(navigationFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$enable$3(view);
    }
}
