/*
 * Downloads weather radar images and caches each one as a PNG file on external storage, reusing
 * cached files that are under 15 minutes old. load() starts a background task that runs
 * loadRadars, which adds bitmaps to the shared radars map. When the task finishes, onPostExecute
 * sets the loaded flag on the UI thread. Existing map entries are never overwritten, so
 * clearRadars must be called before a reload can store newer bitmaps for radars already present.
 * The map center is separate state that only isCenterMoved compares.
 */
package com.telnoro.snow.common.weather;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.network.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WeatherManager {

	public static final String CACHE_BASE;
	
	private static boolean sdAvailable = false;
	private static boolean sdWriteable = false;
	static {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			sdAvailable = sdWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			sdAvailable = true;
			sdWriteable = false;
		} else {
			sdAvailable = sdWriteable = false;
		} 

		// When the card is mounted and writable, this is the external storage root followed by a
		// slash. In every other state, including read-only, it is only the slash.
		CACHE_BASE = (sdAvailable && sdWriteable ? Environment.getExternalStorageDirectory() : "") + "/";
	}
	
	private NetworkUtils networkUtils;
	/**
	 * Keyed by RadarInfo, so lookups depend on that type's equals and hashCode.
	 */
	private Map<RadarInfo, Bitmap> radars;
	private Bitmap legend;
	private LatLng center;
	private ContextWrapper contextWrapper;
	private boolean isLoaded;
	
	public WeatherManager(ContextWrapper cw) {
		this.networkUtils = new NetworkUtils(cw);
		this.radars = new HashMap<RadarInfo, Bitmap>();
		this.contextWrapper = cw;
	}
	
	public LatLng getCenter() {
		return this.center;
	}
	
	public void setCenter(LatLng center) {
		this.center = center;
	}
	
	protected ContextWrapper getContextWrapper() {
		return this.contextWrapper;
	}
	
	/**
	 * Returns true when exactly one of the two centers is null, or when both are set and
	 * LatLng.equals says they differ. For example, a null argument with no stored center gives
	 * false.
	 */
	public boolean isCenterMoved(LatLng center) {
		boolean isMoved = false;
		if (center != null) {
			if (!center.equals(this.center)) {
				isMoved = true;
			} else {
				isMoved = false;
			}
		} else if (center == null) {
			if (this.center != null) {
				isMoved = true;
			}
		}
		
		return isMoved;
	}
	
	public void clearRadars() {
		this.radars.clear();
	}
	
	/**
	 * Yields null for a null or Unknown radar, and also when the download fails, because
	 * getInputStream logs the error and returns null.
	 */
	private InputStream getRadarInputStream(RadarInfo r) {
		InputStream imgStream = null;
		if (r != null && !r.equals(RadarInfo.Unknown)) {
			imgStream = getInputStream(r.getImageUrl());
		}
		return imgStream;
	}
	
	private InputStream getLegendInputStream(RadarInfo r) {
		InputStream imgStream = null;
		if (r != null && !r.equals(RadarInfo.Unknown)) {
			imgStream = getInputStream(r.getLegendUrl());
		}
		return imgStream;
	}
	
	private InputStream getInputStream(String fetchUrl) {
		InputStream imgStream = null;
		try {
			if (fetchUrl != null) {
				URL url = new URL(fetchUrl);
				imgStream = (InputStream)url.getContent();
			}
		} catch (Exception exc) {
			Log.e("WeatherManager::getInputStream", "Could not download weather image: " + exc.getMessage());
		}
		return imgStream;
	}
	
	public void load() {
		RadarInfo[] radars = RadarInfo.radars();
		WeatherLoader loader = new WeatherLoader(radars);
		// A newly built task is always PENDING, so each call creates and executes a new task.
		if (loader.getStatus() == AsyncTask.Status.PENDING) {
			loader.execute();
		} 
	}
	
	private void loadLegend(RadarInfo[] radars) {
		// The legend is fetched only once. If the device is offline it stays null, and a later
		// call tries again.
		if (this.legend == null) {
			if (radars.length > 0) {
				if (this.networkUtils.isOnline()) {
					this.legend = BitmapFactory.decodeStream(this.getLegendInputStream(radars[0]));
				}
			}
		}
	}
	
	private void loadRadars(RadarInfo[] radars) {
		
		Date now = new Date();
		String dirBase = getContextWrapper().getString(R.string.directory_base);
		String cachePath = "";
		if (dirBase != null) {
			// File paths below are this path joined directly to the image file name, so the
			// directory_base string needs a trailing separator for the files to land inside the
			// created directory.
			cachePath = WeatherManager.CACHE_BASE + dirBase;
			File cacheDir = new File(cachePath);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} 
				
		for (int i = 0; i < radars.length; i++) {
			RadarInfo radar = radars[i]; 
			 
			if (!radar.equals(RadarInfo.Unknown)) {
				Bitmap radarImg = null;
				
				// Cached images younger than 15 minutes are reused
				File local = new File(cachePath + radar.getImageFileName());
				if (local.exists()) {
					// The limit is 900000 ms. A file modified 10 minutes ago (600000 ms) is
					// reused; one modified 20 minutes ago is downloaded again.
					if (now.getTime() - local.lastModified() < 15 * 60 * 1000) {
						if (!this.radars.containsKey(radar)) {
							try {
								FileInputStream in = new FileInputStream(local);
								radarImg = BitmapFactory.decodeStream(in);
								in.close();
							} catch (Exception e) {
								Log.e("WeatherManager::loadRadars", "Radar image cache could not be loaded: " + e.getMessage());
							}
						}
					}					
				}
				
				if (radarImg == null) {
					if (networkUtils.isOnline()) {
						radarImg = BitmapFactory.decodeStream(this.getRadarInputStream(radar));
						try {
							String outPath = cachePath + radar.getImageFileName();
							FileOutputStream out = new FileOutputStream(outPath);
							// PNG is lossless, so Bitmap.compress ignores the quality value of 95.
							radarImg.compress(Bitmap.CompressFormat.PNG, 95, out);
							out.close();
						} catch (Exception e) {
							Log.e("WeatherManager::loadRadars", "Radar image could not be cached locally: " + e.getMessage());
						}
					}
				}
				
				if (radarImg != null) {
					// An existing entry is kept, so a freshly loaded bitmap for the same radar is
					// dropped until clearRadars runs.
					if (!this.radars.containsKey(radar)) {
						this.radars.put(radar, radarImg);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the live map that the background task writes into, not a copy.
	 */
	public Map<RadarInfo, Bitmap> getRadars() {
		return this.radars;
	}
	
	public Bitmap getLegend() {
		return this.legend;
	}
	
	public boolean isLoaded() {
		return isLoaded;
	}
	
	public void setLoaded(boolean loaded) {
		this.isLoaded = loaded;
	}
	
	// Inner class(es)...
	private class WeatherLoader extends AsyncTask<Void, Void, Boolean> {
		
		private RadarInfo[] radars;
		
		WeatherLoader(RadarInfo[] radars) {
			this.radars = radars;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			loadRadars(radars);
			// Always reports success, so isLoaded becomes true even if no image was loaded.
			return true;
		}
		
		@Override
		public void onPostExecute(Boolean result) {
			setLoaded(result);
		}
	}
	
}
