/*
 * A trail marker tied to a club. Its marker code is stored as the inherited description and is
 * sorted once, in the constructor, into a corridor type. getMarkerTypeName then appends that
 * corridor type to the inherited marker type name.
 */
package com.telnoro.snow.common.model;

public class TrailMarker extends PhoneMarker {

	private String club;

	private String corridorType;

	public TrailMarker() {

	}

	public TrailMarker(int id, String name, String club, String marker,
			String phone, Double latitude, Double longitude) {
		super(id, name, marker, phone, latitude, longitude);
		this.club = club;

		// Later checks override earlier ones: "c4" is first set to C by its prefix and then to C4,
		// and "comm" likewise ends as Comm, while codes that match none leave the type null.
		if (getMarker() != null) {

			// determine if corridor (starts with C), C4, S, or comm
			if (getMarker().toUpperCase().startsWith("C"))
				this.corridorType = "C";

			if (getMarker().toUpperCase().equals("C4"))
				this.corridorType = "C4";

			if (getMarker().toUpperCase().equals("S"))
				this.corridorType = "S";

			if (getMarker().toUpperCase().equals("COMM"))
				this.corridorType = "Comm";

		}
	}

	public String getClub() {
		return club;
	}

	public String getMarker() {
		return description;
	}

	public String getCorridorType() {
		return this.corridorType;
	}

	@Override
	public String getMarkerTypeName() {

		// With no corridor type, the inherited name is returned unchanged.
		String markerType = super.getMarkerTypeName();

		// concat corridor type to create corridor type marker
		if (getCorridorType() != null)
			markerType += getCorridorType();

		return markerType;
	}

}
