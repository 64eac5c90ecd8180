/*
 * A club event marker: the event details go into the description, no phone is set, and the date
 * and time are kept as an unparsed string.
 */
package com.telnoro.snow.common.model;

public class Event extends PhoneMarker {

	private String dateTime;

	public Event() {
	}

	public Event(int id, String eventname, String moreInfo, String dateTime,
			Double latitude, Double longitude) {
		super(id, eventname, moreInfo, null, latitude, longitude);
		this.dateTime = dateTime;
	}

	@Override
	public String getMarkerTypeName() {
		return "ClubEvent";
	}

	public String getDateTime() {
		return dateTime;
	}

}
