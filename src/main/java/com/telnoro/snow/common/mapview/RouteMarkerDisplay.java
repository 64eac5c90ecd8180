/*
 * Shows an intersection as part of a route; the junction title is kept, but the type name Route
 * replaces the model's type for the icon lookup.
 */
package com.telnoro.snow.common.mapview;

import com.telnoro.snow.common.model.Intersection;

public class RouteMarkerDisplay extends IntersectionMarkerDisplay {

	RouteMarkerDisplay(Intersection marker) {
		super(marker);
	}

	@Override
	public String getMarkerType() {

		return "Route";
	}
}
