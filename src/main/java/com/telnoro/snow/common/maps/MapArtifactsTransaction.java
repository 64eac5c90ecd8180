/*
 * Holds eight marker and polyline collections for one GoogleMap, built the same way as
 * MapArtifacts but without town, parking, border, waypoint, event, waterway or covered-bridge
 * layers. It also has no lookup or clearing methods. The collections are created in the
 * constructor and drawn through the bind methods, each of which makes the collections redraw from
 * their current definitions.
 */
package com.telnoro.snow.common.maps;

import com.google.android.gms.maps.GoogleMap;

public class MapArtifactsTransaction {

	private MapMarkers businessMarkers;
	private MapMarkers trailMarkers;
	private MapMarkers intersections;
	private MapMarkers routeMarkers;
	private MapMarkers routeSuggestedMarkers;
	private MapPolylines trails;
	private MapPolylines routeSegmentsSuggested;
	private MapPolylines routeSegments;
    private GoogleMap map;

    /**
     * Every setter here is private, so the collections created below are the only ones this object
     * ever holds.
     */
    public MapArtifactsTransaction(GoogleMap map) {
    	setMap(map);
    	// Markers
		setBusinessMarkers(new MapMarkers(map));
		setTrailMarkers(new MapMarkers(map));
		setIntersections(new MapMarkers(map));
		setRouteMarkers(new MapMarkers(map));
		setRouteSuggestedMarkers(new MapMarkers(map));

		// PolyLines
		setTrails(new MapPolylines(map));
		setRouteSegmentsSuggested(new MapPolylines(map));
		setRouteSegments(new MapPolylines(map));
	}
	
	/**
	 * Draws all eight collections in turn, and items drawn earlier are replaced rather than
	 * doubled.
	 */
	public void bindToMap() {
		getBusinessMarkers().bindToMap();
		getTrailMarkers().bindToMap();
		getIntersections().bindToMap();
        getRouteMarkers().bindToMap();
        getRouteSuggestedMarkers().bindToMap();
        getTrails().bindToMap();
        getRouteSegmentsSuggested().bindToMap();
        getRouteSegments().bindToMap();
	}

	public void bindSuggestedRouteSegments() {
        getRouteSuggestedMarkers().bindToMap();
        getRouteSegmentsSuggested().bindToMap();
	}

	/**
	 * Besides the route markers and segments, this also redraws the intersection markers, which
	 * the MapArtifacts version of this method leaves alone.
	 */
	public void bindRouteSegments() {
        getIntersections().bindToMap();
		getRouteMarkers().bindToMap();
		getRouteSegments().bindToMap();
	}

	public MapMarkers getIntersections() {
		return intersections;
	}

	private void setIntersections(MapMarkers intersections) {
		this.intersections = intersections;
	}
	
	public MapMarkers getBusinessMarkers() {
		return businessMarkers;
	}

	private void setBusinessMarkers(MapMarkers businesses) {
		this.businessMarkers = businesses;
	}

	public MapMarkers getTrailMarkers() {
		return trailMarkers;
	}

	private void setTrailMarkers(MapMarkers markers) {
		this.trailMarkers = markers;
	}

	public MapMarkers getRouteMarkers() {
		return routeMarkers;
	}

	private void setRouteMarkers(MapMarkers markers) {
		this.routeMarkers = markers;
	}

	public MapMarkers getRouteSuggestedMarkers() {
		return routeSuggestedMarkers;
	}

	private void setRouteSuggestedMarkers(MapMarkers directionsMarkers) {
		this.routeSuggestedMarkers = directionsMarkers;
	}
	
	
	public MapPolylines getTrails() {
		return trails;
	}

	private void setTrails(MapPolylines trails) {
		this.trails = trails;
	}

	public MapPolylines getRouteSegmentsSuggested() {
		return routeSegmentsSuggested;
	}

	private void setRouteSegmentsSuggested(MapPolylines suggested) {
		this.routeSegmentsSuggested = suggested;
	}

	public MapPolylines getRouteSegments() {
		return routeSegments;
	}

	private void setRouteSegments(MapPolylines segments) {
		this.routeSegments = segments;
	}

	public GoogleMap getMap() {
		return map;
	}

	private void setMap(GoogleMap map) {
		this.map = map;
	}

}
