package com.telnoro.snow.common.network;

import android.content.Context;

public class NetworkUtils {

    private final Context context;

    public NetworkUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isOnline() {
        return Connectivity.isConnected(context);
    }
}
