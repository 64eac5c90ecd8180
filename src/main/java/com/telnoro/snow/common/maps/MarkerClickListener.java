/*
 * Handles marker taps on the map. It looks up the marker's definition among business markers
 * first, then among trail markers. For a model with a name, it sends a Google Analytics "UserTap"
 * event whose action depends on the model's type. It then shows the info window. If the marker is
 * also a waypoint, it stores the waypoint's id on the hosting activity and starts the activity's
 * action mode on the toolbar.
 */
package com.telnoro.snow.common.maps;

import android.content.ContextWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.app.SnowActivity;
import com.telnoro.snow.common.model.BaseMarker;
import com.telnoro.snow.common.model.Business;
import com.telnoro.snow.common.model.TrailMarker;

public class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

    private MapArtifacts mapArtifacts;
    private ContextWrapper contextWrapper;

    public MarkerClickListener(ContextWrapper cw, MapArtifacts mapArtifacts) {
        setContextWrapper(cw);
        setMapArtifacts(mapArtifacts);
    }

    /**
     * Example: tapping a Business named "Lodge" sends action "BizPinTap" with label "Lodge". A
     * marker found in neither set sends nothing but still shows its info window.
     */
    public boolean onMarkerClick(Marker m) {

        MapArtifacts mapArtifacts = getMapArtifacts();

        if (mapArtifacts != null) {
            MarkerDefinition markerDef = mapArtifacts.getBusinessMarkers().getItemOptions(m);

            if (markerDef == null) {
                markerDef = mapArtifacts.getTrailMarkers().getItemOptions(m);
            }

            if (markerDef != null) {
                BaseMarker model = markerDef.getMarkerModel();
                if (model != null) {
                    String name = model.getName();
                    if (name != null) {
                        // Analytics
                        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this.getContextWrapper());

                        // Sending Analytic Events to Google Analytics
                        Tracker tracker = analytics.newTracker(R.xml.analytics);

                        // Track the pin tapped by name
                        if (tracker !=null) {

                            // A model that is neither a TrailMarker nor a Business leaves this
                            // null, so no event is sent.
                            String actionName = null;
                            if (model instanceof TrailMarker) {
                                actionName = "ClubPinTap";
                            }
                            else if (model instanceof Business) {
                                actionName = "BizPinTap";
                            }

                            if (actionName != null) {
                                Log.d("com.telnoro.snow", String.format("Sending action: %s [%s].", actionName, name));
                                tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("UserTap")
                                        .setAction(actionName)
                                        .setLabel(name)
                                        .build());
                            }
                        }


                    }
                }
            }
        }

        // Runs whether or not analytics ran, and even when mapArtifacts is null.
        m.showInfoWindow();

        // A null mapArtifacts skips the waypoint branch entirely.
        MarkerDefinition waypointDef = mapArtifacts == null ? null : mapArtifacts.getWaypoints().getItemOptions(m);
        if (waypointDef != null) {

            int wpId = waypointDef.getMarkerModel().getId();

            // The cast requires the context wrapper to be a SnowActivity; any other type throws
            // ClassCastException here.
            SnowActivity activity = (SnowActivity) this.getContextWrapper();
            activity.setSelectedWaypointId(wpId);

            // Send the selected waypoint to the menu
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            // The selected id is stored before the action mode starts, and the toolbar must exist
            // under R.id.toolbar.
            toolbar.startActionMode(activity.getActionModeCallback());
        }

        // Returning true consumes the tap, so the map's default marker behaviour is skipped.
        return true;
    }

    public ContextWrapper getContextWrapper() {
        return contextWrapper;
    }

    private void setContextWrapper(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }

    public MapArtifacts getMapArtifacts() {
        return mapArtifacts;
    }

    private void setMapArtifacts(MapArtifacts mapArtifacts) {
        this.mapArtifacts = mapArtifacts;
    }
}
