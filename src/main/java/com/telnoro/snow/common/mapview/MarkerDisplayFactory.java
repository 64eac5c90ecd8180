/*
 * Picks the display subclass for a model marker by testing its runtime type in a fixed order, and
 * offers direct constructors for the two route-related intersection displays. The first matching
 * check wins, so a marker that matches several checks gets the earliest one.
 */
package com.telnoro.snow.common.mapview;

import com.telnoro.snow.common.model.BaseMarker;
import com.telnoro.snow.common.model.Business;
import com.telnoro.snow.common.model.CoveredBridge;
import com.telnoro.snow.common.model.Event;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.model.Town;
import com.telnoro.snow.common.model.TrailMarker;
import com.telnoro.snow.common.model.Waypoint;

public class MarkerDisplayFactory {

	public static MarkerDisplay createMarkerDisplay(BaseMarker marker) {
		MarkerDisplay md;
		
		if(marker instanceof TrailMarker) {
			md = new TrailMarkerDisplay((TrailMarker)marker);
		} else if(marker instanceof Business) {
			md = new BusinessMarkerDisplay((Business)marker);
		} else if(marker instanceof Intersection) {
			md = new IntersectionMarkerDisplay((Intersection)marker);
		} else if(marker instanceof Town) {
			md = new TownMarkerDisplay((Town)marker);
		} else if(marker instanceof Waypoint) {
			md = new WaypointMarkerDisplay((Waypoint)marker);
		} else if(marker instanceof Event) {
			md = new EventMarkerDisplay((Event)marker);
		} else if(marker instanceof CoveredBridge) {
			md = new CoveredBridgeMarkerDisplay(marker);
		} else {
			md = new MarkerDisplay(marker);
		}

		return md;
	}

	/**
	 * Keeps the intersection title but reports the type Route, which selects a different icon
	 * entry.
	 */
	public static MarkerDisplay createRouteMarkerDisplay(Intersection marker) {
		return new RouteMarkerDisplay(marker);
	}

	public static MarkerDisplay createRouteSuggestionMarkerDisplay(Intersection marker) {
		return new RouteSuggestionMarkerDisplay(marker);
	}
}
