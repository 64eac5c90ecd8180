/*
 * Waypoint marker display that keeps every MarkerDisplay default.
 */
package com.telnoro.snow.common.mapview;

import com.telnoro.snow.common.model.Waypoint;

public class WaypointMarkerDisplay extends MarkerDisplay {

	WaypointMarkerDisplay(Waypoint marker) {
		super(marker);
	}
}
