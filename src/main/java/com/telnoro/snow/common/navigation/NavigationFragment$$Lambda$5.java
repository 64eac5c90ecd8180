package com.telnoro.snow.common.navigation;

import java.util.concurrent.Callable;

final class NavigationFragment$$Lambda$5 implements Callable {
    private final NavigationFragment fragment;
    private final String source;

    private NavigationFragment$$Lambda$5(NavigationFragment navigationFragment, String str) {
        this.fragment = navigationFragment;
        this.source = str;
    }

    public static Callable lambdaFactory$(NavigationFragment navigationFragment, String str) {
        return new NavigationFragment$$Lambda$5(navigationFragment, str);
    }

    @Override
    public Object call() throws Exception {
        return this.fragment._lambda$initTrailGraph$4(this.source);
    }
}
