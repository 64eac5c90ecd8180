package com.telnoro.snow.common.model;

public class PhoneMarker extends BaseMarker {

	private String phone;

	public PhoneMarker() {
	}

	public PhoneMarker(int id, String name, String description, String phone,
			Double latitude, Double longitude) {
		super(id, name, description, latitude, longitude);
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

}
