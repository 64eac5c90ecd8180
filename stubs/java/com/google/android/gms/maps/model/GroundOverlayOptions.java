// Stand-in for the Google Maps SDK (not served here): chained builder of a ground overlay.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    BitmapDescriptor image;
    LatLngBounds bounds;
    float transparency;

    public GroundOverlayOptions image(BitmapDescriptor image) { this.image = image; return this; }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) { this.bounds = bounds; return this; }

    public GroundOverlayOptions transparency(float transparency) { this.transparency = transparency; return this; }
}
