package com.telnoro.snow.common.app;

final class SnowActivityLambda36 implements Runnable {
    private final SnowActivity activity;
    private final int value;

    private SnowActivityLambda36(SnowActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    public static Runnable lambdaFactory$(SnowActivity activity, int value) {
        return new SnowActivityLambda36(activity, value);
    }

    @Override
    public void run() {
        this.activity._lambda$removeSplashHandler$37(this.value);
    }
}
