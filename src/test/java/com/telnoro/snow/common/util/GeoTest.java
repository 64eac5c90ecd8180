package com.telnoro.snow.common.util;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GeoTest {
    private static final LatLng THENDARA = new LatLng(43.695, -75.015);
    private static final LatLng OLD_FORGE = new LatLng(43.71, -74.97);

    /** Rule of job 11's directions: getBearing(target, from) is the compass bearing from "from" towards "target". */
    @Test
    public void bearings() {
        // Target comes first, origin second; due north is 0.
        assertEquals(0, Geo.getBearing(new LatLng(44, -75), new LatLng(43, -75)), 0.01);
        // The starting bearing along a parallel is slightly under 90, hence the wider tolerance.
        assertEquals(90, Geo.getBearing(new LatLng(43, -74), new LatLng(43, -75)), 0.5);
        assertEquals(65.25, Geo.getBearing(OLD_FORGE, THENDARA), 0.05);
        // The reverse bearing differs by exactly 180 here.
        assertEquals(245.25, Geo.getBearing(THENDARA, OLD_FORGE), 0.05);
        assertEquals("East North East", Geo.bearingToCompass(65.25));
        // 355 wraps to North, so that sector spans both sides of 0.
        assertEquals("North", Geo.bearingToCompass(355));
    }

    /** Rule of job 11's distances and trail snapping: haversine in miles (LatLng default) or meters (double default). */
    @Test
    public void distances() {
        assertEquals(69.09, Geo.getHaversineDistance(new LatLng(43, -75), new LatLng(44, -75)), 0.001);
        // The double overload is in meters: 111194.49 m ÷ 1609.344 = 69.09 miles.
        assertEquals(111194.49, Geo.getHaversineDistance(43, -75, 44, -75), 0.001);
        assertEquals(2.48, Geo.getHaversineDistance(THENDARA, OLD_FORGE), 0.001);
        assertEquals(3983.4, Geo.getHaversineDistance(THENDARA, OLD_FORGE, Geo.UNITS.METERS), 0.001);
        List<LatLng> trail = List.of(new LatLng(43.7, -74.96), new LatLng(43.7, -74.94));
        // 0.001 degrees north of the line: 0.001 × 111194.49 = 111.19 meters.
        assertEquals(111.19, Geo.minDistFromPolyline(new LatLng(43.701, -74.95), trail), 0.001);
        // Beyond the line's west end it gives that end point, not a point on the extended line.
        assertEquals(new LatLng(43.7, -74.96), Geo.closestPointOnLine(new LatLng(43.69, -74.97), trail));
    }
}
