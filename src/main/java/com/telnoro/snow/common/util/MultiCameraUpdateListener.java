package com.telnoro.snow.common.util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Implementation of the OnCameraChangeListener to enable many GoogleMap.OnCameraChangeListener's
 * to act on a single trigger.
 */
public class MultiCameraUpdateListener extends MultiListener<GoogleMap.OnCameraChangeListener>
		implements GoogleMap.OnCameraChangeListener {

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		for (GoogleMap.OnCameraChangeListener listener : listeners) {
			listener.onCameraChange(cameraPosition);
		}
	}

}
