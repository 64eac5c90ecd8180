/*
 * Adds a list of breadcrumb points along the route to the start and end data passed to the
 * superclass.
 */
package com.telnoro.snow.common.model;

import java.util.ArrayList;
import java.util.List;

public class BreadcrumbRoute extends BreadcrumbRouteShadow {

	protected List<BreadcrumbPoint> points;

	public BreadcrumbRoute() {

	}

	public BreadcrumbRoute(long id, String name, Double startLat,
			Double startLon, Double endLat, Double endLon) {
		super(id, name, startLat, startLon, endLat, endLon);
	}

	/**
	 * The list is created on the first call, so this getter never returns null, and callers add
	 * points through the returned list.
	 */
	public List<BreadcrumbPoint> getPoints() {
		if (points == null)
			points = new ArrayList<BreadcrumbPoint>();
		return points;
	}
}
