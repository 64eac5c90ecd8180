/*
 * Groups every marker and polyline layer drawn on one GoogleMap into named MapMarkers and
 * MapPolylines collections, and creates all of them in the constructor against the same map.
 * Callers fill a collection's definitions, then call bindToMap here or on that collection to draw
 * them. The routing layers can be redrawn or cleared without touching the other layers. The lookup
 * methods work in the other direction, going from a tapped Marker, or from a model's point, back
 * to the collection and definition that produced it.
 */
package com.telnoro.snow.common.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.model.BaseMarker;
import com.telnoro.snow.common.model.Border;
import com.telnoro.snow.common.model.Business;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.model.Parking;
import com.telnoro.snow.common.model.TrailMarker;

public class MapArtifacts {

	private MapMarkers businessMarkers;
	private MapMarkers trailMarkers;
	private MapMarkers intersections;
	private MapMarkers townMarkers;
	private MapMarkers waypoints;
	private MapMarkers routeMarkers;
	private MapMarkers routeSuggestedMarkers;
	private MapMarkers events;
	
	private MapPolylines trails;
	private MapPolylines routeSegmentsSuggested;
	private MapPolylines routeSegments;

	private MapPolylines coveredBridgeChallenge;

    private MapMarkers borderMarkers;
    private MapPolylines waterways;
    private GoogleMap map;
    private MapMarkers parkingMarkers;
    private MapMarkers coveredBridges;

    /**
     * The map reference is stored first and then handed to each new collection, so with a null map
     * every collection's addToMap draws nothing and returns null entries.
     */
    public MapArtifacts(GoogleMap map) {
    	setMap(map);
    	// Markers
		setBusinessMarkers(new MapMarkers(map));
		setTrailMarkers(new MapMarkers(map));
		setIntersections(new MapMarkers(map));
		setTownMarkers(new MapMarkers(map));
		setRouteMarkers(new MapMarkers(map));
		setRouteSuggestedMarkers(new MapMarkers(map));
        setWaypoints(new MapMarkers(map));
        setEvents(new MapMarkers(map));

		// PolyLines
		setTrails(new MapPolylines(map));
		setRouteSegmentsSuggested(new MapPolylines(map));
		setRouteSegments(new MapPolylines(map));
        setParkingMarkers(new MapMarkers(map));
        setBorderMarkers(new MapMarkers(map));
        setWaterways(new MapPolylines(map));

        // Covered Bridges
        setCoveredBridges(new MapMarkers(map));
        setCoveredBridgeChallenge(new MapPolylines(map));
	}
	
	/**
	 * Redraws every layer from its current definitions. Each collection's bindToMap adds the new
	 * items before removing the old ones, so calling this twice redraws the layers rather than
	 * doubling them.
	 */
	public void bindToMap() {
		getBusinessMarkers().bindToMap();
		getTrailMarkers().bindToMap();
		getIntersections().bindToMap();
		getTownMarkers().bindToMap();
		getTrails().bindToMap();
		getWaypoints().bindToMap();
        getRouteMarkers().bindToMap();
        getRouteSuggestedMarkers().bindToMap();
        getRouteSegmentsSuggested().bindToMap();
        getRouteSegments().bindToMap();
        getParkingMarkers().bindToMap();
		getBorderMarkers().bindToMap();
        getEvents().bindToMap();
        getCoveredBridges().bindToMap();
		getCoveredBridgeChallenge().bindToMap();
        getWaterways().bindToMap();
	}

	/**
	 * Redraws only the suggested-route markers and polylines, leaving every other layer as it is.
	 */
	public void bindSuggestedRouteSegments() {
        getRouteSuggestedMarkers().bindToMap();
        getRouteSegmentsSuggested().bindToMap();
	}

	/**
	 * Redraws only the chosen route's markers and segments, leaving every other layer as it is.
	 */
	public void bindRouteSegments() {
		getRouteMarkers().bindToMap();
		getRouteSegments().bindToMap();
	}

	/**
	 * Removes all routing items, both drawn and pending, from the map and drops their definitions.
	 * After this, bindRouteSegments and bindSuggestedRouteSegments draw nothing until new
	 * definitions are added.
	 */
	public void clearRouting() {
		getRouteMarkers().clearAll();
		getRouteSegments().clearAll();
		getRouteSegmentsSuggested().clearAll();
		getRouteSuggestedMarkers().clearAll();
	}

	/**
	 * Finds a model's drawn Marker by matching the model's point against the collection picked by
	 * its type. It returns null for any type outside the five handled, or when the definition or
	 * its model is null.
	 */
	public Marker findByPosition(MarkerDefinition md) {
		Marker result = null;

		if (md != null && md.getMarkerModel() != null) {
			BaseMarker model = md.getMarkerModel();
			if (model != null) {
				// For an Intersection the route markers are tried first, then the suggested-route
				// markers, then the plain intersections. A point that lies on a route therefore
				// resolves to the route's marker and not the intersection's.
				if (model.getMarkerTypeName().equals(Intersection.class.getSimpleName())) {
					result = getRouteMarkers().findByPosition(model.getPoint());
					if (result == null) {
						result = getRouteSuggestedMarkers().findByPosition(model.getPoint());
					}
					if (result == null) {
						result = getIntersections().findByPosition(model.getPoint());
					}
				} else if (model.getMarkerTypeName().equals(TrailMarker.class.getSimpleName())) {
					result = getTrailMarkers().findByPosition(model.getPoint());
				} else if (model instanceof Business) {
					result = getBusinessMarkers().findByPosition(model.getPoint());
				} else if (model.getMarkerTypeName().equals(Parking.class.getSimpleName())) {
					result = getParkingMarkers().findByPosition(model.getPoint());
				} else if (model.getMarkerTypeName().equals(Border.class.getSimpleName())) {
					result = getBorderMarkers().findByPosition(model.getPoint());
				}
			}
		}

		return result;
	}
	
	/**
	 * Asks each collection in a fixed order which definition drew this marker and returns the
	 * first one found. Covered-bridge markers are not consulted, and a marker from none of the ten
	 * collections gives null.
	 */
	public MarkerDefinition getMarkerDefinition(Marker m) {
		MarkerDefinition result = getTrailMarkers().getItemOptions(m);
		if (result == null) result = getBusinessMarkers().getItemOptions(m);
		if (result == null) result = getIntersections().getItemOptions(m);
		if (result == null) result = getTownMarkers().getItemOptions(m);
		if (result == null) result = getRouteSuggestedMarkers().getItemOptions(m);
		if (result == null) result = getRouteMarkers().getItemOptions(m);
		if (result == null) result = getParkingMarkers().getItemOptions(m);
        if (result == null) result = getWaypoints().getItemOptions(m);
		if (result == null) result = getBorderMarkers().getItemOptions(m);
		if (result == null) result = getEvents().getItemOptions(m);

		return result;
	}
	
	/**
	 * Checks membership in seven marker collections only, so route, suggested-route, event and
	 * covered-bridge markers give false.
	 */
	public boolean contains(Marker m) {
		boolean result = false;
		if (!result) result = getTrailMarkers()!=null  && getTrailMarkers().contains(m);
		if (!result) result = getBusinessMarkers()!=null && getBusinessMarkers().contains(m);
		if (!result) result = getIntersections()!=null && getIntersections().contains(m);
		if (!result) result = getTownMarkers()!=null && getTownMarkers().contains(m);
		if (!result) result = getParkingMarkers()!=null && getParkingMarkers().contains(m);
        if (!result) result = getWaypoints()!=null && getWaypoints().contains(m);
		if (!result) result = getBorderMarkers()!=null && getBorderMarkers().contains(m);
		return result;
	}
	
	public MapMarkers getIntersections() {
		return intersections;
	}

	private void setIntersections(MapMarkers intersections) {
		this.intersections = intersections;
	}
	
	public MapMarkers getWaypoints() {
		return waypoints;
	}
	
	private void setWaypoints(MapMarkers waypoints) {
		this.waypoints = waypoints;
	}

    public MapMarkers getEvents() {
        return events;
    }

    /**
     * Public setters such as this one only replace the reference, so items the previous collection
     * drew stay on the map unless it was cleared first.
     */
    public void setEvents(MapMarkers events) {
        this.events = events;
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

	public MapMarkers getTownMarkers() {
		return townMarkers;
	}

	public void setTownMarkers(MapMarkers townMarkers) {
		this.townMarkers = townMarkers;
	}

	public MapMarkers getRouteMarkers() {
		return routeMarkers;
	}

	public void setRouteMarkers(MapMarkers routeMarkers) {
		this.routeMarkers = routeMarkers;
	}

	public MapMarkers getRouteSuggestedMarkers() {
		return routeSuggestedMarkers;
	}

	public void setRouteSuggestedMarkers(MapMarkers directionsMarkers) {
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

	public MapMarkers getParkingMarkers() {
		return parkingMarkers;
	}

	private void setParkingMarkers(MapMarkers parkingMarkers) {
		this.parkingMarkers = parkingMarkers;
	}

	public MapMarkers getCoveredBridges() {
		return coveredBridges;
	}

	public void setCoveredBridges(MapMarkers coveredBridges) {
		this.coveredBridges = coveredBridges;
	}

	public MapPolylines getCoveredBridgeChallenge() {
		return coveredBridgeChallenge;
	}

	public void setCoveredBridgeChallenge(MapPolylines coveredBridgeChallenge) {
		this.coveredBridgeChallenge = coveredBridgeChallenge;
	}

	public MapMarkers getBorderMarkers() {
		return borderMarkers;
	}

	private void setBorderMarkers(MapMarkers borderMarkers) {
		this.borderMarkers = borderMarkers;
	}

	public MapPolylines getWaterways() {
		return waterways;
	}

	private void setWaterways(MapPolylines waterways) {
		this.waterways = waterways;
	}

	public GoogleMap getMap() {
		return map;
	}

	private void setMap(GoogleMap map) {
		this.map = map;
	}

}
