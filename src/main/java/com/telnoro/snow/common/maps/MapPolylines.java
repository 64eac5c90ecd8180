/*
 * Draws Polyline objects from PolylineDefinition options on the shared GoogleMap, returning null
 * from addToMap when there is no map, and removes them through Polyline.remove.
 */
package com.telnoro.snow.common.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;

public class MapPolylines extends MapItemization<Polyline, PolylineDefinition> {
	public MapPolylines(GoogleMap map) {
		super(map);
	}
	
	protected Polyline addToMap(PolylineDefinition options) {
		Polyline result = null;
		GoogleMap m = getMap();
		if (m != null) {
			result = m.addPolyline(options.getOptions());
		}
		return result;
	}

	@Override
	protected void removeFromMap(Polyline mapItem) {
		mapItem.remove();
	}
}
