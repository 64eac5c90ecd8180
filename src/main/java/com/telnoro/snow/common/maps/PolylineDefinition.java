/*
 * Pairs polyline options for the map library with metadata describing the line, as a mutable
 * holder. Any field not passed to a constructor stays null until its setter is called.
 */
package com.telnoro.snow.common.maps;

import com.google.android.gms.maps.model.PolylineOptions;

public class PolylineDefinition {

	private PolylineOptions options;
	private MapItemMetadata metadata;

	public PolylineDefinition() {

	}

	public PolylineDefinition(PolylineOptions options) {
		this.options = options;
	}

	public PolylineDefinition(PolylineOptions options, MapItemMetadata metadata) {
		this.options = options;
		this.metadata = metadata;
	}

	public PolylineOptions getOptions() {
		return options;
	}

	public MapItemMetadata getMetadata() {
		return metadata;
	}

	public void setOptions(PolylineOptions options) {
		this.options = options;
	}

	public void setMetadata(MapItemMetadata metadata) {
		this.metadata = metadata;
	}
}
