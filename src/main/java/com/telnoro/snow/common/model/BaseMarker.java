package com.telnoro.snow.common.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public abstract class BaseMarker {

	private int id;

	private String name;

	protected String description;

	private Double latitude;

	private Double longitude;

	public BaseMarker() {
	}

	public BaseMarker(int id, String name, Double latitude, Double longitude) {
		this(id, name, null, latitude, longitude);
	}

	public BaseMarker(int id, String name, String description,
			Double latitude, Double longitude) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public LatLng getPoint() {
		return new LatLng(latitude, longitude);
	}

	public MarkerOptions newMarkerOptions() {
		return new MarkerOptions().position(getPoint()).title(getName())
				.snippet(getDescription());
	}

	public String getMarkerTypeName() {
		return getClass().getSimpleName();
	}

}
