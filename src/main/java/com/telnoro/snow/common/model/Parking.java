/*
 * A parking location marker with a description, whose toString prints id, name and coordinates but
 * leaves out the description.
 */
package com.telnoro.snow.common.model;

public class Parking extends BaseMarker {

	public Parking() {

	}

	public Parking(int id, String name, String description, Double latitude,
			Double longitude) {
		super(id, name, description, latitude, longitude);
	}

	@Override
	public String toString() {
		return String.format("[ID:%d, NAME:%s, LAT:%f, LON: %f]", getId(),
				getName(), getLatitude(), getLongitude());
	}

}
