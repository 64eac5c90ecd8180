/*
 * Models an intersection as a named point; toString prints its id, name and coordinates, and
 * isMatch compares positions only.
 */
package com.telnoro.snow.common.model;

public class Intersection extends BaseMarker {

	public Intersection() {

	}

	public Intersection(int id, String name, Double latitude, Double longitude) {
		super(id, name, latitude, longitude);
	}

	@Override
	public String toString() {
		return String.format("[ID:%d, NAME:%s, LAT:%f, LON: %f]", getId(),
				getName(), getLatitude(), getLongitude());
	}

	/**
	 * The match is decided by exact Double.compare equality of latitude and longitude, so id and
	 * name are ignored and no tolerance applies; a null argument gives false.
	 */
	public boolean isMatch(Intersection intersection) {
		boolean match = false;
		if (intersection != null) {
			// intersections match when their coordinates are identical
			if (Double.compare(getLatitude(), intersection.getLatitude()) == 0
					&& Double.compare(getLongitude(), intersection.getLongitude()) == 0)
				match = true;
			else
				match = false;
		}
		return match;
	}

}
