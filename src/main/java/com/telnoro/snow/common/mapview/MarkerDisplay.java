/*
 * Turns a model marker into the text and icon a map view shows for it. The constructor picks
 * title, detail and extended info by marker kind and copies the type name and any phone number.
 * getIconResourceId then resolves an icon from the session's icon table by type name, then class
 * name, then a Default entry, and makeIcon wraps that resource as a map bitmap. Subclasses adjust
 * the protected fields after calling this constructor, or override getMarkerType or makeIcon.
 */
package com.telnoro.snow.common.mapview;

import android.content.res.Resources;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.model.BaseMarker;
import com.telnoro.snow.common.model.Business;
import com.telnoro.snow.common.model.Event;
import com.telnoro.snow.common.model.Parking;
import com.telnoro.snow.common.model.PhoneMarker;

public class MarkerDisplay {

	protected BaseMarker marker;
	protected String title;
	protected String detail;
	protected String extendedInfo; // optional extended info area
	protected String markerType;
	protected String phone;

	/**
	 * Defaults to name as title and description as detail; parking, business and event markers
	 * move the name to detail and the description to extended info, and parking also gets a fixed
	 * title. Fields are assigned directly here, so the ampersand cleanup in the setters is not
	 * applied. The marker must be non-null because its getters are called at once.
	 */
	MarkerDisplay(BaseMarker marker) {
		this.marker = marker;
		this.title = marker.getName();
		this.detail = marker.getDescription();

		if (marker instanceof Parking) {
			this.title = "Parking";
			this.detail = marker.getName();
			this.extendedInfo = marker.getDescription();
		} else if (marker instanceof Business) {
			this.detail = marker.getName();
			this.extendedInfo = marker.getDescription();
		} else if (marker instanceof Event) {
			this.detail = marker.getName();
			this.extendedInfo = marker.getDescription();
		}

		this.markerType = marker.getMarkerTypeName();

		// Checked apart from the chain above, so a marker of any kind there that is also a
		// PhoneMarker still gets its phone copied.
		if (marker instanceof PhoneMarker) {
			this.phone = ((PhoneMarker) marker).getPhone();
		}
	}

	/**
	 * Returns 0 when there is no session or icon table, or when none of the three keys has an
	 * entry. Because it calls getMarkerType, subclass overrides such as the route types change
	 * which entry is tried first.
	 */
	public int getIconResourceId() {
		int resId = 0;
		SnowSession ss = SnowSession.getInstance();

		if (ss != null) {
			if(ss.getMarkerResources() != null) {
				Integer iconResource = ss.getMarkerResources().getIcons().get(getMarkerType());
				
				// if it isn't found by MarkerType then try by marker class name
				if(iconResource == null) {
					String markerClassName = null;
					// If the marker is null, the class-name lookup is made with a null key.
					BaseMarker marker = getMarker();
					if(marker != null) {
						markerClassName = marker.getClass().getSimpleName();
					}
					iconResource = ss.getMarkerResources().getIcons().get(markerClassName);
				}
				
				// if it isn't set by class name, try by default resource name
				if(iconResource == null) {
					iconResource = ss.getMarkerResources().getIcons().get("Default");
				}
				if(iconResource != null) {
					// Unboxes the found Integer; resId keeps 0 only when every lookup came back
					// null.
					resId = iconResource;
				}
			}
		}
		
		return resId;
	}

	/**
	 * Replaces each &amp; entity with a plain ampersand, e.g. "Bob &amp; Sue" becomes "Bob & Sue";
	 * null passes through unchanged.
	 */
	private String cleanup(String value) {
		String val = value;

		if (val != null) {
			val = val.replace("&amp;", "&");
		}
		return val;
	}

	public String getMarkerType() {
		return markerType;
	}
	
	protected void setMarkerType(String type) {
		markerType = type;
	}

	public String getTitle() {
		return title;
	}

	protected void setTitle(String title) {
		this.title = cleanup(title);
	}

	public String getDetail() {
		return detail;
	}
	
	protected void setDetail(String detail) {
		this.detail = cleanup(detail);
	}
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getExtendedInfo() {
		return extendedInfo;
	}

	public void setExtendedInfo(String extendedInfo) {
		this.extendedInfo = extendedInfo;
	}

	/**
	 * Builds the icon from getIconResourceId alone; TownMarkerDisplay overrides this to draw text
	 * sized from resources and colored by mapType.
	 */
	public BitmapDescriptor makeIcon(Resources resources, int mapType) {

		return BitmapDescriptorFactory.fromResource(getIconResourceId());
	}

	public BaseMarker getMarker() {
		return marker;
	}
}
