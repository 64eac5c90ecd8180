/*
 * Shows a business marker with its phone number as the detail text, replacing the name the base
 * constructor put there.
 */
package com.telnoro.snow.common.mapview;

import com.telnoro.snow.common.model.Business;

public class BusinessMarkerDisplay extends MarkerDisplay {

	BusinessMarkerDisplay(Business business) {
		super(business);
		detail = business.getPhone();
	}
}
