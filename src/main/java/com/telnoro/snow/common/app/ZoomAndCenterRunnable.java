package com.telnoro.snow.common.app;

/**
 * The zoom is fixed when the runnable is created, not when it runs.
 */
final class ZoomAndCenterRunnable implements Runnable {
    private final SnowActivity activity;
    private final int zoom;

    private ZoomAndCenterRunnable(SnowActivity activity, int zoom) {
        this.activity = activity;
        this.zoom = zoom;
    }

    public static Runnable create(SnowActivity activity, int zoom) {
        return new ZoomAndCenterRunnable(activity, zoom);
    }

    @Override
    public void run() {
        this.activity.centerAndRefresh(this.zoom);
    }
}
