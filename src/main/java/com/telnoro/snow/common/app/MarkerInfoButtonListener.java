/*
 * Opens a full-text screen showing a map marker's extra information when its info-window button is
 * clicked. The marker's definition and metadata are looked up through the map artifacts, and the
 * trimmed text is passed to MoreTextActivity under the "text" extra.
 */
package com.telnoro.snow.common.app;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.maps.MapArtifacts;
import com.telnoro.snow.common.maps.MapItemMetadata;
import com.telnoro.snow.common.maps.MarkerDefinition;

public class MarkerInfoButtonListener extends MapArtifactsInfoWindowListener {
	
	public MarkerInfoButtonListener(ContextWrapper cw, View view) {
		super(cw, view);
	}
	

	@Override
	public void performClickAction(Marker marker) {
		MapArtifacts artifacts = this.getMapArtifacts();
		MarkerDefinition options = null;
		// Without map artifacts there is no definition to find, so the click does nothing.
		if (artifacts != null) {
			options = artifacts.getMarkerDefinition(marker);
		}

		if (options != null) {
			MapItemMetadata metadata = options.getMetadata();
			
			// A marker with no metadata or no more-info text is ignored, but a blank string still
			// passes and opens an empty screen.
			if (metadata != null && metadata.getMoreInfo() != null) {
				ContextWrapper cw = getContextWrapper();
				
				if (cw != null) {
					String moreInfo = metadata.getMoreInfo().trim();

					// create full text activity
					Intent intent = new Intent(this.getContextWrapper(), MoreTextActivity.class);
					
					// add the text
					intent.putExtra("text", moreInfo);
					
					// Inside MapFragmentActivity the launch goes through its result handler tagged
					// MoreInfo; any other context starts it plainly, with no result.
					if (cw instanceof MapFragmentActivity) {
						// start on hosting form result handler
						((MapFragmentActivity)cw).doActivityForResult(intent, MapFragmentActivity.IntentType.MoreInfo);
					} else {
						// start as single activity
						this.getContextWrapper().startActivity(intent);
					}
				}
			}
		}
	}


	@Override
	protected void onClickConfirmed(View v, Marker marker) {
		// A confirmed click does exactly what a direct performClickAction call does.
		performClickAction(marker);
		
	}
}
