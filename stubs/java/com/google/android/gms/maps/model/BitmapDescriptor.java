// Stand-in for the Google Maps SDK (not served here): records where a marker/overlay image comes from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** Test hook: the drawable id given to fromResource, else 0. */
    public int getResourceId() { return resourceId; }

    /** Test hook: the bitmap given to fromBitmap, else null. */
    public Bitmap getBitmap() { return bitmap; }

    /** Test hook: the hue given to defaultMarker, else -1. */
    public float getHue() { return hue; }
}
