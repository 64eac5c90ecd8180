package com.telnoro.snow.common.app;

import android.view.View;

final class AdCallClickListener implements View.OnClickListener {
    private final SnowActivity activity;
    private final String phone;
    private final String name;

    private AdCallClickListener(SnowActivity activity, String phone, String name) {
        this.activity = activity;
        this.phone = phone;
        this.name = name;
    }

    public static View.OnClickListener create(SnowActivity activity, String phone, String name) {
        return new AdCallClickListener(activity, phone, name);
    }

    @Override
    public void onClick(View view) {
        this.activity.callSponsor(this.phone, this.name, view);
    }
}
