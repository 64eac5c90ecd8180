/*
 * Lists known weather radar sites, each with a short site code and a geographic box, and maps
 * between those boxes, map points and the radar image and legend locations. Lookups scan values()
 * in declaration order. Unknown is the fallback and yields null for every URL and file name.
 */
package com.telnoro.snow.common.weather;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.telnoro.snow.common.SnowConstants;

import java.util.ArrayList;
import java.util.List;

public enum RadarInfo {
	/**
	 * Arguments run north, west, south, east. The constructor turns them into a southwest (south,
	 * west) corner and a northeast (north, east) corner.
	 */
	Buffalo("BUF", 45.6467926857688, -81.6804913746227, 40.241381919167, -75.783679629239), 
	Montague("TYX", 46.4898513932662, -78.6628357765891, 41.012190260454, -72.687205449885), 
	Burlington("CXX", 47.2795563992587, -76.1867004255815, 41.732360964688, -70.135214496959),
	Boston("BOX", 44.408, -74.015, 39.552, -68.232),
	/**
	 * An all-zero box used when no site matches.
	 */
	Unknown("UKN", 0, 0, 0, 0); 
	
	private final LatLngBounds bounds;
	private final String shortName;
	
	private final String FETCH_URL_BASE = SnowConstants.RADAR_URL_BASE;
	private final String FETCH_URL_FILE_TEMPLATE = "%s_NCR_0.gif";
	private final String FETCH_LEGEND_BASE = SnowConstants.RADAR_LEGEND_URL_BASE;
	private final String FETCH_LEGEND_FILE_TEMPLATE = "%s_NCR_Legend_0.gif";
	
	RadarInfo(String shortName, double north, double west, double south, double east) {
		LatLng ne = new LatLng(north, east);
		LatLng sw = new LatLng(south, west);
		this.bounds = new LatLngBounds(sw, ne);
		this.shortName = shortName;
	}
	
	public LatLngBounds getBounds() {
		return this.bounds;
	}
	
	public String getShortName() {
		return this.shortName;
	}
	
	/**
	 * Returns the first constant whose corners equal both given points exactly, by LatLng
	 * equality, else Unknown. Near but unequal coordinates do not match.
	 */
	public static RadarInfo fromValues(LatLng northeast, LatLng southwest) {
		RadarInfo result = RadarInfo.Unknown;
		
		for (RadarInfo wb : RadarInfo.values()) {
			if (wb.equalCoords(northeast, southwest)) {
				result = wb;
				break;
			}
		}
		
		return result;
	}
	
	private boolean equalCoords(LatLng northeast, LatLng southwest) {
		boolean eq = false;
		// A null corner leaves eq false, so the constant is skipped instead of throwing.
		if (northeast != null && southwest != null) {
			if (this.bounds.northeast.equals(northeast) && this.bounds.southwest.equals(southwest)) {
				eq = true;
			} else {
				eq = false;
			}
		}
		return eq;
	}
	
	public static RadarInfo[] radars() {
		return RadarInfo.values();
	}
	
	/**
	 * Collects every site whose box contains the point, in declaration order. Overlapping boxes
	 * give several matches, and a null point gives an empty array, never null.
	 */
	public static RadarInfo[] radars(LatLng point) {
		RadarInfo[] matchArray = null;
		if (point != null) {
			List<RadarInfo> matches = new ArrayList<RadarInfo>();
			RadarInfo[] infos = RadarInfo.values();
			for (RadarInfo wb : infos) {
				if (wb.getBounds().contains(point)) {
					matches.add(wb);
				}
			}
			RadarInfo[] matchArrayBuffer = new RadarInfo[matches.size()];
			matchArray = matches.toArray(matchArrayBuffer);
		} else {
			matchArray = new RadarInfo[0];
		}
		return matchArray;
	}
	 
	/**
	 * Joins the shared base with the formatted file name; for Buffalo that is the base followed by
	 * "BUF_NCR_0.gif".
	 */
	public String getImageUrl() {
		String url = null;
		if (!this.equals(RadarInfo.Unknown)) {
			url = FETCH_URL_BASE + getImageFileName();
		}
		return url;
	}
	
	public String getImageFileName() {
		String fName = null;
		if (!this.equals(RadarInfo.Unknown)) {
			fName = String.format(FETCH_URL_FILE_TEMPLATE, this.getShortName());
		}
		return fName;
	}
	
	/**
	 * Legend counterpart of getImageUrl, e.g. "TYX_NCR_Legend_0.gif" for Montague, and null for
	 * Unknown.
	 */
	public String getLegendUrl() {
		String url = null;
		if (!this.equals(RadarInfo.Unknown)) {
			url = FETCH_LEGEND_BASE + getLegendFileName();
		}
		return url;
	}
	
	public String getLegendFileName() {
		String fName = null;
		if (!this.equals(RadarInfo.Unknown)) {
			fName = String.format(FETCH_LEGEND_FILE_TEMPLATE, this.getShortName());
		}
		return fName;
	} 
}
