package com.telnoro.snow.common.app;

import android.view.View;

final class AdCloseClickListener implements View.OnClickListener {
    private final SnowActivity activity;

    private AdCloseClickListener(SnowActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SnowActivity activity) {
        return new AdCloseClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.closeAd(view);
    }
}
