// Stand-in for the Google Maps SDK (not served here): a ground overlay kept in its GoogleMap's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final GroundOverlayOptions options;
    private final List<GroundOverlay> owner;

    /** Made by GoogleMap.addGroundOverlay: owner is the map's overlay list. */
    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLngBounds getBounds() { return options.bounds; }

    /** Test hook: the image given in GroundOverlayOptions. */
    public BitmapDescriptor getImage() { return options.image; }

    public void remove() { owner.remove(this); }
}
