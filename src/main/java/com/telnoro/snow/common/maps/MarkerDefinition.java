/*
 * Bundles the map library's marker options with metadata and the model marker they describe, as a
 * mutable holder a map view reads when placing a marker. Any field not given to a constructor
 * stays null until its setter is called.
 */
package com.telnoro.snow.common.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.telnoro.snow.common.model.BaseMarker;

public class MarkerDefinition {

	private MarkerOptions options;
	private MapItemMetadata metadata;
	/**
	 * No constructor sets this, so it is null until setMarkerModel is called.
	 */
	private BaseMarker markerModel;

	public MarkerDefinition() {
	}

	public MarkerDefinition(MarkerOptions options) {
		this.options = options;
	}

	public MarkerDefinition(MarkerOptions options, MapItemMetadata metadata) {
		// Delegates so the options are stored the same way as in the one-argument constructor.
		this(options);
		this.metadata = metadata;
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public MapItemMetadata getMetadata() {
		return metadata;
	}

	public void setOptions(MarkerOptions options) {
		this.options = options;
	}

	public void setMetadata(MapItemMetadata metadata) {
		this.metadata = metadata;
	}

	public BaseMarker getMarkerModel() {
		return markerModel;
	}

	public void setMarkerModel(BaseMarker markerModel) {
		this.markerModel = markerModel;
	}

}
