/*
 * Shows the navigation panel over the map and updates its distance readout. display must run
 * first: it inflates the panel, adds it to the activity's map layout aligned to the bottom, stores
 * the distance text view and attaches the caller's stop and refresh handlers. setDistance converts
 * meters to miles and does nothing before display has run. remove detaches the panel and clears
 * the activity reference, so display cannot run again on the same instance.
 */
package com.telnoro.snow.common.navigation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnoro.snow.common.R;

public class NavigationUIView {

    private Activity activity;
    private RelativeLayout viewParent;
    private View navView;
    private TextView distanceText;

    public NavigationUIView (Activity activity)
    {
        this.activity = activity;
    }

    public void display (View.OnClickListener stopClickListener, View.OnClickListener refreshClickListener)
    {
        // Add view to display directly to activity
        viewParent = (RelativeLayout) activity.findViewById(R.id.map_relative_layout);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        navView = LayoutInflater.from(activity).inflate(R.layout.nav_display, null);

        // The view was inflated without a parent, so its root layout attributes are dropped. These
        // params make it fill the map layout and align it to the bottom.
        viewParent.addView(navView, layoutParams);

        // Add a click handler for the stop button
        Button stopButton = (Button) navView.findViewById(R.id.nav_stop_button);
        // Add a click handler for the refresh button
        Button refreshButton = (Button) navView.findViewById(R.id.nav_refresh_button);

        this.distanceText = (TextView) navView.findViewById(R.id.nav_distance_text);

        stopButton.setOnClickListener(stopClickListener);
        refreshButton.setOnClickListener(refreshClickListener);
    }

    public void remove ()
    {
        // Requires an earlier display call, since viewParent and navView are set only there.
        viewParent.removeView(navView);
        activity = null;
    }

    public void setDistance (double meters) {
        // 0.000621371 is miles per meter. For example, 1609 meters gives about 1.0 and is shown as
        // "1.0 miles".
        double miles = meters * 0.000621371;
        if (distanceText != null) {
            distanceText.setText(String.format("%.1f miles", miles));
        }
    }

}
