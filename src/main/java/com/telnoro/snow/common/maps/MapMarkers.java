/*
 * Draws Marker objects from MarkerDefinition options on the shared GoogleMap and adds a point
 * lookup over the markers currently drawn.
 */
package com.telnoro.snow.common.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.geo.GeoUtils;

import java.util.List;

public class MapMarkers extends MapItemization<Marker, MarkerDefinition> {
	public MapMarkers(GoogleMap map) {
		super(map);
	}
	
	protected Marker addToMap(MarkerDefinition options) {
		// With no map the result is null, and bindToMap still stores that null so item and
		// definition indexes stay aligned.
		Marker result = null;
		GoogleMap m = getMap();
		if (m != null) {
			result = m.addMarker(options.getOptions());
		}
		return result;
	}

	@Override
	protected void removeFromMap(Marker mapItem) {
		mapItem.remove();
	}

	/**
	 * Scans the current markers in order, skipping null ones, and returns the first whose position
	 * GeoUtils.equal matches. A null point gives null.
	 */
	public Marker findByPosition(LatLng point) {
		Marker result = null;
		List<Marker> searchFore = getCurrentItems();

		if (point != null) {
			for (int i = 0; i < searchFore.size() && result == null; i++) {
				Marker mark = searchFore.get(i);
				LatLng loc = null;
				if (mark != null) {
					loc = mark.getPosition();
				}
				if (loc != null && GeoUtils.equal(loc, point)) {
					result = mark;
				}
			}
		}

		return result;
	}
}
