package com.telnoro.snow.common.navigation;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.telnoro.snow.common.app.SnowActivity;

/**
 * Binds the adapter, activity and dialog at creation. Each item click reuses these three for every
 * position tapped.
 */
final class NavigationWaypointClickListener implements AdapterView.OnItemClickListener {
    private final NavigationWaypointAdapter adapter;
    private final SnowActivity activity;
    private final AlertDialog dialog;

    private NavigationWaypointClickListener(NavigationWaypointAdapter navigationWaypointAdapter, SnowActivity snowActivity, AlertDialog alertDialog) {
        this.adapter = navigationWaypointAdapter;
        this.activity = snowActivity;
        this.dialog = alertDialog;
    }

    public static AdapterView.OnItemClickListener create(NavigationWaypointAdapter navigationWaypointAdapter, SnowActivity snowActivity, AlertDialog alertDialog) {
        return new NavigationWaypointClickListener(navigationWaypointAdapter, snowActivity, alertDialog);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The static handler receives all bound objects together with the raw click arguments,
        // unchanged.
        NavigationFragment.navigateToWaypoint(this.adapter, this.activity, this.dialog, adapterView, view, position, id);
    }
}
