package com.telnoro.snow.common.routing;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class KmlRoute extends KmlRouteShadow {

	private final List<LatLng> points = new ArrayList<LatLng>();

	public void addPoint(final LatLng point) {
		points.add(point);
	}

	public List<LatLng> getLatLngs() {
		return points;
	}
}
