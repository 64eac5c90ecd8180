package com.telnoro.snow.common.app;

final class SnowActivityLambda35 implements Runnable {
    private final SnowActivity activity;

    private SnowActivityLambda35(SnowActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(SnowActivity activity) {
        return new SnowActivityLambda35(activity);
    }

    @Override
    public void run() {
        this.activity._lambda$removeSplashHandler$36();
    }
}
