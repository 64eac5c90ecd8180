/*
 * Displays an event marker; the base constructor already moves its name into the detail text.
 */
package com.telnoro.snow.common.mapview;

import com.telnoro.snow.common.model.BaseMarker;

public class EventMarkerDisplay extends MarkerDisplay {

	EventMarkerDisplay(BaseMarker marker) {
		super(marker);
	}
}
