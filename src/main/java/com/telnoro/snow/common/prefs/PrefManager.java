/*
 * Keeps one process-wide Prefs snapshot in sync with the app's default SharedPreferences. Each
 * construction runs updatePreferences, which copies stored keys into the static Prefs, so every
 * instance shares one object. Getters read only that snapshot. Most setters change it and then
 * commit to storage, while the upgrade flag and the two download ids stay in memory.
 * toggleMapLayer and isMapLayerActive read storage directly, and toggleMapLayer reloads the
 * snapshot after writing.
 */
package com.telnoro.snow.common.prefs;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telnoro.snow.common.R;

public class PrefManager {

	private ContextWrapper contextWrapper;
	/**
	 * Static, so in-memory values set through one instance, including unstored ones, are seen by
	 * every other instance for the life of the process.
	 */
	private static Prefs prefs = new Prefs();

	public PrefManager(ContextWrapper contextWrapper) {
		this.contextWrapper = contextWrapper;
		// Reloads the shared snapshot on every construction, overwriting cached values with stored
		// ones; the download ids are never read, so they keep their cached values.
		updatePreferences();
	}

	public Prefs getPrefs() {
		return prefs;
	}

    private SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(getContextWrapper());
	} 
	
	/**
	 * Each write helper opens a fresh editor and calls commit, which writes synchronously; the
	 * commit result is ignored and the cached Prefs is not touched here.
	 */
	private void writeString(String name, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putString(name, value);
	    editor.commit();
	}
	
	private void writeLong(String name, Long value) {
		SharedPreferences sharedPreferences = getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putLong(name, value);
	    editor.commit();
	}
	
	private void writeInt(String name, Integer value) {
		SharedPreferences sharedPreferences = getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putInt(name, value);
	    editor.commit();
	}

	private void writeBoolean(String name, boolean value) {
		SharedPreferences sharedPreferences = getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putBoolean(name, value);
	    editor.commit();
	}
	
	/**
	 * Reads each key, given as a resource string or a literal, with a per-key default when absent.
	 * One try block wraps everything: the first exception is logged and stops the remaining reads,
	 * so later fields keep the values they held before the call.
	 */
	public void updatePreferences() {
		try {	
			SharedPreferences sharedPreferences = getSharedPreferences();
			ContextWrapper contextWrapper = getContextWrapper();
		    
		    getPrefs().setMapType(sharedPreferences.getString(contextWrapper.getString(R.string.prefs_option_map_type), ""));
		    boolean screen = sharedPreferences.getBoolean("keep_screen_on", false);
		    getPrefs().setKeepScreenOn(screen);
		    // Writes the value just read back to storage, so the key exists afterwards, holding
		    // false if it was absent.
		    writeBoolean("keep_screen_on", getPrefs().keepScreenOn());

            getPrefs().setShowBusinesses(sharedPreferences.getBoolean(contextWrapper.getString(R.string.show_business_option), false));
		    getPrefs().setShowTrailMarkers(sharedPreferences.getBoolean(contextWrapper.getString(R.string.show_trail_markers_option), false));	    
		    getPrefs().setShowIntersections(sharedPreferences.getBoolean(contextWrapper.getString(R.string.show_intersections_option), false));
            getPrefs().setShowWaypoints(sharedPreferences.getBoolean(contextWrapper.getString(R.string.show_waypoints_option), false));
		    getPrefs().setShowWeather(sharedPreferences.getBoolean("show_weather_option", false));
		    getPrefs().setShowTrails(sharedPreferences.getBoolean(contextWrapper.getString(R.string.show_trails_option), true));
		    getPrefs().setShowCoveredBridges(sharedPreferences.getBoolean(contextWrapper.getString(R.string.show_covered_bridge_option), false));
		    // Persists the trails flag, whose default when absent is true, so the stored key
		    // exists afterwards and matches the cache.
		    writeBoolean(contextWrapper.getString(R.string.show_trails_option), getPrefs().isShowTrails());
		    
		    getPrefs().setFirstRun(sharedPreferences.getBoolean("first_run", true));

		    getPrefs().setKeepMapCentered(sharedPreferences.getBoolean("keep_map_centered", false));
		    getPrefs().setShowCurrentLocation(sharedPreferences.getBoolean("show_current_location_option", true));
		    getPrefs().setTrailUpdateCellular(sharedPreferences.getBoolean("data_update_over_cell", false));
		    getPrefs().setUseGPS(sharedPreferences.getBoolean("use_gps", true));

		    getPrefs().setRegistered(sharedPreferences.getBoolean("registered", false));
		    
		    getPrefs().setShowWaterways(sharedPreferences.getBoolean(contextWrapper.getString(R.string.show_waterway_option), false));
		    getPrefs().setShowParking(sharedPreferences.getBoolean(contextWrapper.getString(R.string.show_parking_option), false));
		    getPrefs().setShowBorders(sharedPreferences.getBoolean(contextWrapper.getString(R.string.show_border_option), false));

		    // Events
		    getPrefs().setShowEvents(sharedPreferences.getBoolean(contextWrapper.getString(R.string.show_events_option), false));
		    
		    // Services legend
		    getPrefs().setShowServicesLegend(sharedPreferences.getBoolean("show_services_legend_option", false));
		    
		    // Upgrade flag (kept in memory while a download runs)
		    getPrefs().setUpgrading(sharedPreferences.getBoolean("is_upgrading_option", getPrefs().isUpgrading()));
		    
	    	// The setting is stored as a string and parsed as a decimal int, with the default
	    	// taken from a resource string. A value such as "abc" makes parseInt throw into the
	    	// outer handler, skipping the breadcrumb flag and both timestamps below.
	    	String bcUpdate = sharedPreferences.getString(getContextWrapper().getString(R.string.prefs_option_breadcrumb_update), getContextWrapper().getString(R.string.prefs_option_breadcrumb_update_default));
	    	getPrefs().setBreadcrumbDistance(Integer.parseInt(bcUpdate));
	    	
	    	getPrefs().setBreadcrumb(sharedPreferences.getBoolean("is_breadcrumb", false));
	    	
		    try {
		    	// setLastUpdateDate stores this as a string, so it is read as one first; an absent
		    	// key gives "0", which parses to 0. If that read or parse fails, the catch retries
		    	// it as a long, and a failure there reaches the outer handler.
		    	getPrefs().setLastUpdateDate(Long.parseLong(sharedPreferences.getString("last_update_date", "0")));
		    } catch (Exception err) {
		    	// Fall back to a value stored as a long
		    	getPrefs().setLastUpdateDate(sharedPreferences.getLong("last_update_date", 0));
		    }

		    long dbUpdate = sharedPreferences.getLong("last_club_event_update", 0);
		    getPrefs().setLastClubEventUpdate(dbUpdate);

		} catch (Exception err) {
			// The exception is not rethrown, so construction and toggleMapLayer return normally
			// after a partial load.
			Log.e("PrefMgr:Preferences", String.format("ERROR: %s", err.getMessage()));
		}
	}

	/***
	 * Convenience methods
	 */
	public String getMapType() {
		// These getters return the cached snapshot, so they reflect storage only as of the last
		// load or setter call on any instance.
		return getPrefs().getMapType();
	}
	
	public boolean isShowBusinesses() {
		return getPrefs().isShowBusinesses();
	}
	
	public boolean isShowTrailMarkers() {
		return getPrefs().isShowTrailMarkers();
	}

	public boolean isShowIntersections() {
		return getPrefs().isShowIntersections();
	}

	public boolean isShowWeather() {
		return getPrefs().isShowWeather();
	}
	
	/**
	 * Flips the cache first, then persists under the same literal key updatePreferences reads, so
	 * a reload keeps the toggle.
	 */
	public void toggleWeather() {
		getPrefs().setShowWeather(!getPrefs().isShowWeather());
		writeBoolean("show_weather_option", getPrefs().isShowWeather());
	}	
	
	public boolean isShowTrails() {
		return getPrefs().isShowTrails();
	}
	
	public boolean isShowEvents() {
		return getPrefs().isShowEvents();
	}
	
	public boolean isGpsTrackingEnabled() {
		// updatePreferences never loads this flag and no method here sets it, so it changes only
		// through Prefs.setGpsTrackingEnabled.
		return getPrefs().isGpsTrackingEnabled();
	}
	
	public boolean isShowBorders() {
		return getPrefs().isShowBorders();
	}
	
	public boolean isShowWaterways() {
		return getPrefs().isShowWaterways();
	}
	
	public boolean isShowParking() {
		return getPrefs().isShowParking();
	}

	public boolean isShowServicesLegend() {
		return getPrefs().isShowServicesLegend();
	}

	public void setFirstRun(boolean firstRun) {
		getPrefs().setFirstRun(firstRun);
		writeBoolean("first_run", firstRun);
	}
	
	public boolean isFirstRun() {
		return getPrefs().isFirstRun();
	}
	
	public boolean isKeepMapCentered() {
		return getPrefs().isKeepMapCentered();
	}

	public boolean isShowCurrentLocation() {
		return getPrefs().isShowCurrentLocation();
	}
	
	public boolean isTrailUpdateCellular() {
		return getPrefs().isTrailUpdateCellular();
	}
	
	public void setLastUpdateDate(Long dt) {
		getPrefs().setLastUpdateDate(dt);
		// Stored as a decimal string via toString, matching the string-first read in
		// updatePreferences; dt must not be null, and the cache is set before the write.
		writeString("last_update_date", dt.toString());
	}
	
	public Long getLastClubEventUpdate() {
		return getPrefs().getLastClubEventUpdate();
	}
	
	public void setLastClubEventUpdate(Long dt) {
		getPrefs().setLastClubEventUpdate(dt);
		// Unboxed for both cache and write, so dt must not be null.
		writeLong("last_club_event_update", dt);
	}	
	
	public Long getLastUpdateDate() {
		return getPrefs().getLastUpdateDate();
	}
	
	public boolean isUseGPS() {
		return getPrefs().isUseGPS();
	}
	
	public void setUseGPS(boolean useGPS) {
		getPrefs().setUseGPS(useGPS);
		writeBoolean("use_gps", useGPS);
	}
	
	public boolean isRegistered() {
		return getPrefs().isRegistered();
	}

	public void setRegistered(boolean registered) {
		getPrefs().setRegistered(registered);
		writeBoolean("registered", registered);
	}

	public int getBreadcrumbDistance() {
		return getPrefs().getBreadcrumbDistance();
	}
	
	public boolean isBreadcrumb() {
		return getPrefs().isBreadcrumb();
	}
	
	public void setBreadcrumb(boolean isBreadcrumb) {
		getPrefs().setBreadcrumb(isBreadcrumb);
		writeBoolean("is_breadcrumb", isBreadcrumb);
	}
	
	public void setUpgrading(boolean flag) {
		// Changes memory only. updatePreferences uses the current cached value as the default for
		// is_upgrading_option, so this flag survives reloads unless that key is stored.
		getPrefs().setUpgrading(flag);
	}
	
	public boolean isUpgrading() {
		return getPrefs().isUpgrading();
	}
	
	public void setDownloadId(long id) {
		// Memory only: never stored or reloaded, so it is lost when the process ends but survives
		// new PrefManager instances.
		getPrefs().setDownloadId(id);
	}
	
	public long getDownloadId() {
		return getPrefs().getDownloadId();
	}

	public void setGraphDownloadId(long id) {
		getPrefs().setGraphDownloadId(id);
	}

	public long getGraphDownloadId() {
		return getPrefs().getGraphDownloadId();
	}

	protected ContextWrapper getContextWrapper() {
		return contextWrapper;
	}

    /**
     * Reads the stored flag rather than the cache, treating an absent key as false, writes its
     * negation, then reloads everything so cached fields keyed by prefId follow. Example: absent
     * reads false, true is written and returned.
     */
    public boolean toggleMapLayer(String prefId) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        boolean isActive = sharedPreferences.getBoolean(prefId, false);
        writeBoolean(prefId, !isActive);
        updatePreferences();
        return !isActive;
    }

    public boolean isMapLayerActive(String prefId) {
        // Reads storage directly, so it can differ from a cached getter until the next reload.
        return getSharedPreferences().getBoolean(prefId, false);
    }

}
