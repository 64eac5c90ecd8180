// Stand-in for the Google Maps SDK (not served here): a marker kept in its GoogleMap's list, with an info window.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;
import java.util.function.Function;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final Function<Marker, View> infoWindowRenderer;
    private View infoWindowView;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker: owner is the map's marker list, infoWindowRenderer asks its InfoWindowAdapter. */
    public Marker(MarkerOptions options, List<Marker> owner, Function<Marker, View> infoWindowRenderer) {
        this.options = options;
        this.owner = owner;
        this.infoWindowRenderer = infoWindowRenderer;
    }

    public LatLng getPosition() { return options.position; }

    public String getTitle() { return options.title; }

    public String getSnippet() { return options.snippet; }

    /** Test hook: the icon given in MarkerOptions. */
    public BitmapDescriptor getIcon() { return options.icon; }

    /** Test hook: the View the InfoWindowAdapter returned the last time the window was shown. */
    public View getInfoWindowView() { return infoWindowView; }

    /**
     * Unlike the Maps SDK, which shows one info window at a time, this leaves other markers'
     * windows marked as shown.
     */
    public void showInfoWindow() {
        if (!owner.contains(this)) return;
        infoWindowView = infoWindowRenderer.apply(this);
        if (infoWindowView != null) {
            // The real SDK lays the view out to draw it into a bitmap.
            infoWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            infoWindowView.layout(0, 0, infoWindowView.getMeasuredWidth(), infoWindowView.getMeasuredHeight());
        }
        infoWindowShown = infoWindowView != null || options.title != null;
    }

    public void hideInfoWindow() { infoWindowShown = false; }

    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
    }
}
