/*
 * Shows an intersection as a suggested route point; the junction title is kept, but the type name
 * RouteSuggestion replaces the model's type for the icon lookup.
 */
package com.telnoro.snow.common.mapview;

import com.telnoro.snow.common.model.Intersection;

public class RouteSuggestionMarkerDisplay extends IntersectionMarkerDisplay {

	RouteSuggestionMarkerDisplay(Intersection marker) {
		super(marker);
	}

	@Override
	public String getMarkerType() {

		return "RouteSuggestion";
	}
}
