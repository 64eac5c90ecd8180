package com.telnoro.snow.common.model;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.routing.BaseRoute;

public class BreadcrumbRouteShadow extends BaseRoute {

	private LatLng startPoint;

	private LatLng endPoint;

	public BreadcrumbRouteShadow() {
	}

	public BreadcrumbRouteShadow(long id, String name, Double startLat,
			Double startLon, Double endLat, Double endLon) {
		setId(id);
		setName(name);
		this.startPoint = new LatLng(startLat, startLon);
		this.endPoint = new LatLng(endLat, endLon);
	}

	public void setStartPoint(LatLng startPoint) {
		this.startPoint = startPoint;
	}

	public void setEndPoint(LatLng endPoint) {
		this.endPoint = endPoint;
	}
}
