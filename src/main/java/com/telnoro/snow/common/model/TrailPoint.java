/*
 * A named point along a trail, with no fields beyond the inherited ones.
 */
package com.telnoro.snow.common.model;

public class TrailPoint extends BaseMarker {

	public TrailPoint() {
	}

	public TrailPoint(int id, String name, Double latitude, Double longitude) {
		super(id, name, latitude, longitude);
	}

}
