/*
 * Displays a covered bridge marker with the base display's title, detail and icon lookup
 * unchanged.
 */
package com.telnoro.snow.common.mapview;

import com.telnoro.snow.common.model.BaseMarker;

public class CoveredBridgeMarkerDisplay extends MarkerDisplay {

	CoveredBridgeMarkerDisplay(BaseMarker marker) {
		super(marker);
	}
}
