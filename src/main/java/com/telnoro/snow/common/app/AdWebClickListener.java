package com.telnoro.snow.common.app;

import android.view.View;

final class AdWebClickListener implements View.OnClickListener {
    private final SnowActivity activity;
    private final String url;
    private final String name;

    private AdWebClickListener(SnowActivity activity, String url, String name) {
        this.activity = activity;
        this.url = url;
        this.name = name;
    }

    public static View.OnClickListener create(SnowActivity activity, String url, String name) {
        return new AdWebClickListener(activity, url, name);
    }

    @Override
    public void onClick(View view) {
        this.activity.openSponsorWeb(this.url, this.name, view);
    }
}
