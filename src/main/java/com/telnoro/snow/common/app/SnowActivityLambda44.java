package com.telnoro.snow.common.app;

import android.content.Context;

import com.telnoro.snow.common.network.HttpJSONRequest;

import org.json.JSONObject;

final class SnowActivityLambda44 implements HttpJSONRequest.TaskListener {
    private final Context context;

    private SnowActivityLambda44(Context context) {
        this.context = context;
    }

    public static HttpJSONRequest.TaskListener lambdaFactory$(Context context) {
        return new SnowActivityLambda44(context);
    }

    @Override
    public void onFinished(JSONObject object) {
        SnowActivity._lambda$updateClubEvents$45(this.context, object);
    }
}
