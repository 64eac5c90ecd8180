package com.telnoro.snow.common.app;

final class RemoveSplashRunnable implements Runnable {
    private final SnowActivity activity;

    private RemoveSplashRunnable(SnowActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SnowActivity activity) {
        return new RemoveSplashRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.removeSplash();
    }
}
