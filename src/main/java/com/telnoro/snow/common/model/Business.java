/*
 * A business marker that carries a type, a display type and an address, where the type decides
 * which map marker name is used.
 */
package com.telnoro.snow.common.model;

public class Business extends PhoneMarker {

	String type;

	String address;

	String display;

	public Business() {
	}

	public Business(int id, String name, String description, String phone,
			String type, Double latitude, Double longitude) {
		super(id, name, description, phone, latitude, longitude);
		this.type = type;
	}

	/**
	 * Unlike the shorter constructor, this one also sets display and address, which otherwise stay
	 * null.
	 */
	public Business(int id, String name, String description, String phone,
			String type, Double latitude, Double longitude, String display,
			String address) {
		super(id, name, description, phone, latitude, longitude);
		this.type = type;
		this.address = address;
		this.display = display;
	}

	public String getType() {
		return type;
	}
	
	public String getDisplayType() {
		return display;
	}

	public String getAddress() {
		return address;
	}
	
	@Override
	public String getMarkerTypeName() {
		
		// Falls back to the inherited marker name when no type is set.
		String markerType = super.getMarkerTypeName();
		
		
		if (getType() != null) {
			// Hyphens are dropped and case is kept, so "Gas-Station" becomes "GasStation"; the
			// generic names below match case-insensitively, so "ALL" becomes "BusinessAll", and
			// other types are returned as stripped.
			markerType = getType().replace("-", "");
			
			
			// map generic types to dedicated business marker names
			if (markerType.equalsIgnoreCase("all")) {
				markerType = "BusinessAll";
			} else if (markerType.equalsIgnoreCase("all_tp")) {
				markerType = "BusinessAll_TP";
			} else if (markerType.equalsIgnoreCase("other")) {
				markerType = "BusinessOther";
			} else if (markerType.equalsIgnoreCase("other_tp")) {
				markerType = "BusinessOther_TP";
			}
			
		}

		return markerType;
	}
}
