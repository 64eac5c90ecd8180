package com.telnoro.snow.common.navigation;

import java.util.concurrent.Callable;

/**
 * Defers loading the trail graph named by fileName until call() runs, on whatever thread runs it.
 * The fragment does the load and supplies the result.
 */
final class TrailGraphLoader implements Callable {
    private final NavigationFragment fragment;
    private final String fileName;

    private TrailGraphLoader(NavigationFragment navigationFragment, String fileName) {
        this.fragment = navigationFragment;
        this.fileName = fileName;
    }

    /**
     * Returns a raw Callable, so callers get the loaded graph back as an Object.
     */
    public static Callable create(NavigationFragment navigationFragment, String fileName) {
        return new TrailGraphLoader(navigationFragment, fileName);
    }

    @Override
    public Object call() throws Exception {
        return this.fragment.loadTrailGraph(this.fileName);
    }
}
