/*
 * Models a border as a named point; toString prints its id, name and coordinates, and isMatch
 * compares positions only.
 */
package com.telnoro.snow.common.model;

public class Border extends BaseMarker {

	public Border() {

	}

	public Border(int id, String name, Double latitude, Double longitude) {
		super(id, name, latitude, longitude);
	}

	@Override
	public String toString() {
		return String.format("[ID:%d, NAME:%s, LAT:%f, LON: %f]", getId(),
				getName(), getLatitude(), getLongitude());
	}

	/**
	 * Uses exact Double.compare equality on latitude and longitude with no tolerance, so id and
	 * name are ignored; a null argument gives false.
	 */
	public boolean isMatch(Border border) {
		boolean match = false;
		if (border != null) {
			// borders match when their coordinates are identical
			if (Double.compare(getLatitude(), border.getLatitude()) == 0
					&& Double.compare(getLongitude(), border.getLongitude()) == 0)
				match = true;
			else
				match = false;
		}
		return match;
	}

}
