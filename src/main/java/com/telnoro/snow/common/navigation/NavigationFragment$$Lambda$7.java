package com.telnoro.snow.common.navigation;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.telnoro.snow.common.app.SnowActivity;

final class NavigationFragment$$Lambda$7 implements AdapterView.OnItemClickListener {
    private final NavigationWaypointAdapter adapter;
    private final SnowActivity activity;
    private final AlertDialog dialog;

    private NavigationFragment$$Lambda$7(NavigationWaypointAdapter navigationWaypointAdapter, SnowActivity snowActivity, AlertDialog alertDialog) {
        this.adapter = navigationWaypointAdapter;
        this.activity = snowActivity;
        this.dialog = alertDialog;
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(NavigationWaypointAdapter navigationWaypointAdapter, SnowActivity snowActivity, AlertDialog alertDialog) {
        return new NavigationFragment$$Lambda$7(navigationWaypointAdapter, snowActivity, alertDialog);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        NavigationFragment._lambda$presentNavigationWaypointDialog$6(this.adapter, this.activity, this.dialog, adapterView, view, i, j);
    }
}
