/*
 * Holds one in-memory snapshot of the app's settings as plain fields, each with a getter and
 * setter that only assign or return. PrefManager fills a shared instance from storage and reads it
 * back; nothing here touches storage. Unset fields keep Java defaults: false, 0, and null for
 * mapType and lastUpdateDate. copyOf produces a detached duplicate of every field.
 */
package com.telnoro.snow.common.prefs;

public class Prefs {
	
	/**
	 * PrefManager loads this with an empty-string default, so once loaded it is empty rather than
	 * null when the key is absent.
	 */
	private String mapType;
	private boolean isShowBusinesses;
	private boolean isShowTrailMarkers;
	private boolean isShowIntersections;
	private boolean isShowWaypoints;
	private boolean isShowWeather;
	private boolean isShowTrails;
	private boolean isShowEvents;
	private boolean isShowCoveredBridges;
	private boolean isGpsTrackingEnabled;
	private boolean isShowWaterways;
	private boolean isShowBorders;
	private boolean isShowParking;
    private boolean isFirstRun;
	private boolean isKeepMapCentered;
	private boolean isShowCurrentLocation;
    private boolean isTrailUpdateCellular;
    /**
     * Boxed, unlike lastClubEventUpdate, so it is null until set and getLastUpdateDate can return
     * null on a fresh object.
     */
    private Long lastUpdateDate;
    /**
     * Primitive, so it reads as 0 until set; PrefManager boxes it into a Long for its callers.
     */
    private long lastClubEventUpdate;
    private boolean isUseGPS;
    private boolean isRegistered;
    /**
     * Holds whatever int PrefManager parses from the stored string; no range is enforced here.
     */
    private int breadcrumbDistance;
    private boolean isBreadcrumb;
    private boolean isShowServicesLegend;
    /**
     * isUpgrading, downloadId and graphDownloadId are set in memory only. PrefManager never writes
     * them, and on load it reads only isUpgrading, falling back to this field's current value.
     */
    private boolean isUpgrading;
    private long downloadId;
    private long graphDownloadId;
    /**
     * PrefManager loads this from keep_screen_on and writes it straight back, so the key is stored
     * after each load.
     */
    private boolean keepScreenOn;

	
	public String getMapType() {
		return mapType;
	}
	public void setMapType(String mapType) {
		this.mapType = mapType;
	}
	
	public int getBreadcrumbDistance() {
		return breadcrumbDistance;
	}
	public void setBreadcrumbDistance(int miles) {
		this.breadcrumbDistance = miles;
	}

	public boolean isBreadcrumb() {
		return isBreadcrumb;
	}
	public void setBreadcrumb(boolean isBreadcrumb) {
		this.isBreadcrumb = isBreadcrumb;
	}
	
	public boolean isShowEvents() {
		return isShowEvents;
	}
	public void setShowEvents(boolean isShowEvents) {
		this.isShowEvents = isShowEvents;
	}	
	
	public boolean isShowCoveredBridges() {
		return isShowCoveredBridges;
	}
	public void setShowCoveredBridges(boolean isShowBridges) {
		this.isShowCoveredBridges = isShowBridges;
	}

	public boolean isShowBusinesses() {
		return isShowBusinesses;
	}
	public void setShowBusinesses(boolean isShowBusinesses) {
		this.isShowBusinesses = isShowBusinesses;
	}
	
	public boolean isShowTrailMarkers() {
		return isShowTrailMarkers;
	}
	public void setShowTrailMarkers(boolean isShowTrailMarkers) {
		this.isShowTrailMarkers = isShowTrailMarkers;
	}
	
	public boolean isShowIntersections() {
		return isShowIntersections;
	}
	public void setShowIntersections(boolean isShowIntersections) {
		this.isShowIntersections = isShowIntersections;
	}


	public boolean isShowWaypoints() {
		return isShowWaypoints;
	}
	public void setShowWaypoints(boolean isShowWaypoints) {
		this.isShowWaypoints = isShowWaypoints;
	}


	public boolean isShowWeather() {
		return isShowWeather;
	}
	public void setShowWeather(boolean isShowWeather) {
		this.isShowWeather = isShowWeather;
	}

	public boolean isShowTrails() {
		return isShowTrails;
	}
	public void setShowTrails(boolean isShowTrails) {
		this.isShowTrails = isShowTrails;
	}
	
	/**
	 * PrefManager's load never sets this field, so it stays false until this setter is called.
	 */
	public boolean isGpsTrackingEnabled() {
		return isGpsTrackingEnabled;
	}
	public void setGpsTrackingEnabled(boolean isGpsTrackingEnabled) {
		this.isGpsTrackingEnabled = isGpsTrackingEnabled;
	}

	public boolean isFirstRun() {
		return isFirstRun;
	}
	
	public void setFirstRun(boolean isFirstRun) {
		this.isFirstRun = isFirstRun;
	}		
	
	public boolean isKeepMapCentered() {
		return isKeepMapCentered;
	}
	public void setKeepMapCentered(boolean isKeepMapCentered) {
		this.isKeepMapCentered = isKeepMapCentered;
	}

	public boolean isShowCurrentLocation() {
		return isShowCurrentLocation;
	}
	public void setShowCurrentLocation(boolean isShowCurrentLocation) {
		this.isShowCurrentLocation = isShowCurrentLocation;
	}
	
	public boolean isTrailUpdateCellular() {
		return isTrailUpdateCellular;
	}
	public void setTrailUpdateCellular(boolean isTrailUpdateCellular) {
		this.isTrailUpdateCellular = isTrailUpdateCellular;
	}
	
	public Long getLastUpdateDate() {
		return this.lastUpdateDate; 
	}
	/**
	 * Accepts null, which getLastUpdateDate then returns unchanged.
	 */
	public void setLastUpdateDate(Long lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public long getLastClubEventUpdate() {
		return lastClubEventUpdate;
	}
	public void setLastClubEventUpdate(long clubEventUpdateDate) {
		this.lastClubEventUpdate = clubEventUpdateDate;
	}

	public boolean isUseGPS() {
		return isUseGPS;
	}
	public void setUseGPS(boolean isUseGPS) {
		this.isUseGPS = isUseGPS;
	}
	
	public boolean isRegistered() {
		return isRegistered;
	}
	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}		

	public boolean isShowParking() {
		return isShowParking;
	}

	public void setShowParking(boolean isShowParking) {
		this.isShowParking = isShowParking;
	}		
	
	public boolean isShowBorders() {
		return isShowBorders;
	}
	public void setShowBorders(boolean isShowBorders) {
		this.isShowBorders = isShowBorders;
	}

	public boolean isShowWaterways() {
		return isShowWaterways;
	}
	public void setShowWaterways(boolean isShowWaterways) {
		this.isShowWaterways = isShowWaterways;
	}

	public boolean isShowServicesLegend() {
		return isShowServicesLegend;
	}
	public void setShowServicesLegend(boolean isShowServicesLegend) {
		this.isShowServicesLegend = isShowServicesLegend;
	}
	
	public boolean isUpgrading() {
		return isUpgrading;
	}
	public void setUpgrading(boolean isUpgrading) {
		this.isUpgrading = isUpgrading;
	}

	public long getDownloadId() {
		return downloadId;
	}
	public void setDownloadId(long id) {
		this.downloadId = id;
	}

	public long getGraphDownloadId() {
		return graphDownloadId;
	}
	public void setGraphDownloadId(long graphDownloadId) {
		this.graphDownloadId = graphDownloadId;
	}

	public void setKeepScreenOn(boolean keepScreenOn) { this.keepScreenOn = keepScreenOn; }

	/**
	 * Getter for keepScreenOn, named without the is prefix that the other boolean getters use.
	 */
	public boolean keepScreenOn() { return keepScreenOn; }

	/**
	 * Builds a new Prefs and copies all 28 fields through their setters, so later changes to
	 * either object leave the other unchanged. String and Long are immutable, so sharing those
	 * references does not link the two objects.
	 */
	public Prefs copyOf() {
		Prefs prefs = new Prefs();
		prefs.setBreadcrumb(this.isBreadcrumb);
		prefs.setBreadcrumbDistance(this.breadcrumbDistance);
		prefs.setFirstRun(this.isFirstRun);
		prefs.setGpsTrackingEnabled(this.isGpsTrackingEnabled);
		prefs.setKeepMapCentered(this.isKeepMapCentered);
		// A null lastUpdateDate is copied as null, since the Long setter does no unboxing.
		prefs.setLastUpdateDate(this.lastUpdateDate);
		prefs.setMapType(this.mapType);
		prefs.setRegistered(this.isRegistered);
		prefs.setShowBorders(this.isShowBorders);
		prefs.setShowBusinesses(this.isShowBusinesses);
		prefs.setShowCurrentLocation(this.isShowCurrentLocation);
		prefs.setShowIntersections(this.isShowIntersections);
		prefs.setShowWaypoints(this.isShowWaypoints);
		prefs.setShowParking(this.isShowParking);
		prefs.setShowTrailMarkers(this.isShowTrailMarkers);
		prefs.setShowTrails(this.isShowTrails);
		prefs.setShowWaterways(this.isShowWaterways);
		prefs.setShowWeather(this.isShowWeather);
		prefs.setTrailUpdateCellular(this.isTrailUpdateCellular);
		prefs.setUseGPS(this.isUseGPS);
		prefs.setShowServicesLegend(this.isShowServicesLegend);
		prefs.setUpgrading(this.isUpgrading);
		prefs.setDownloadId(this.downloadId);
		prefs.setShowEvents(this.isShowEvents);
		prefs.setShowCoveredBridges(this.isShowCoveredBridges);
		prefs.setKeepScreenOn(this.keepScreenOn);
		prefs.setLastClubEventUpdate(this.lastClubEventUpdate);
		prefs.setGraphDownloadId(this.graphDownloadId);
		
		// The caller can hold this copy while the shared instance is reloaded, because the copy
		// keeps its own field values.
		return prefs;
	}
}
