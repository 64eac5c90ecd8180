/*
 * Draws radar images as semi-transparent ground overlays on a GoogleMap and tracks them so they
 * can be removed. The first instance creates and loads a WeatherManager held in a static field
 * that every later instance shares. show reads that manager's bitmaps keyed by RadarInfo, and
 * clear must run before show will draw again.
 */
package com.telnoro.snow.common.weather;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class WeatherView {

	/**
	 * Shared by all instances and set only once, with the first constructor's context.
	 */
	private static WeatherManager weatherMan;
	
	private GoogleMap map = null;
	private List<GroundOverlay> overlays = null;
	private ContextWrapper contextWrapper;
	
	public WeatherView(ContextWrapper cw, GoogleMap map) {
		this.contextWrapper = cw; 
		this.map = map;
		
		// Later instances skip this, so their context never reaches the manager.
		if (weatherMan == null) {
			weatherMan = new WeatherManager(contextWrapper);
			weatherMan.load();
		}
	} 
	
	public ContextWrapper getContextWrapper() {
		return this.contextWrapper;
	}
	
	public GoogleMap getMap() {
		return this.map;
	}
	
	public static WeatherManager getWeatherMan() {
		return WeatherView.weatherMan;
	}
	
	/**
	 * Created lazily so clear and show work before any overlay was added.
	 */
	private List<GroundOverlay> getOverlays() {
		if (overlays == null) {
			overlays = new ArrayList<GroundOverlay>();
		}
		return overlays;
	}
	
	public void clear() {
		for (GroundOverlay ov : getOverlays()) {
			ov.remove();
		}
		// Emptying the list after removing the overlays lets the next show call add them again.
		getOverlays().clear();
	}
	
	public RadarInfo[] whichRadars(LatLng location) {
		return RadarInfo.radars(location);
	}
	
	/**
	 * Returns null unless the shared manager is loaded, otherwise every radar. The location is
	 * only logged, and overlays are drawn for all radars that have a bitmap.
	 */
	public RadarInfo[] show(LatLng location) {
		Log.d("com.telnoro.snow", "[WeatherView] Showing...");
		Log.d("com.telnoro.snow", "[WeatherView] Location: " + (location == null ? "NULL" : location.latitude + "/" + location.longitude));
		RadarInfo[] radars = null;
		if (getWeatherMan() != null) {
			if (getWeatherMan().isLoaded()) {
				radars = RadarInfo.radars();
				if (radars != null && radars.length > 0) {
					// Existing overlays block redrawing, so repeated calls without clear do not
					// stack duplicates.
					if (getOverlays().size() == 0) {
						Log.d("com.telnoro.snow", String.format("[WeatherView] Found %d radars!!!", radars.length));
						for (RadarInfo radar : radars) {
							Bitmap img = getWeatherMan().getRadars().get(radar);
							BitmapDescriptor rImg = null;
							// A radar with no bitmap gets no overlay.
							if (img != null) {
								rImg = BitmapDescriptorFactory.fromBitmap(img);
							}
							
							if (rImg != null) {
								// Each added overlay is kept so clear can later remove it from the
								// map.
								getOverlays().add(getMap().addGroundOverlay(new GroundOverlayOptions()
										.image(rImg)
										.positionFromBounds(radar.getBounds())
										.transparency(.5F)));
								Log.d("com.telnoro.snow","[WeatherView] Weather Overlay added.");
							}
						} 
					}
				}
			}
		}
		
		return radars;
	}  
}
