package com.telnoro.snow.common.app;

import android.content.Context;

import com.telnoro.snow.common.network.HttpJSONRequest;

import org.json.JSONObject;

final class ClubEventsListener implements HttpJSONRequest.TaskListener {
    private final Context context;

    private ClubEventsListener(Context context) {
        this.context = context;
    }

    public static HttpJSONRequest.TaskListener create(Context context) {
        return new ClubEventsListener(context);
    }

    @Override
    public void onFinished(JSONObject object) {
        SnowActivity.saveClubEvents(this.context, object);
    }
}
