/*
 * Builds a named trail from an ordered list of points while keeping polyline options of the same
 * coordinates ready to draw. addPoint grows the point list and the polyline together, while
 * setPoints replaces the list but adds the given coordinates to the existing polyline options. The
 * point list is created lazily on first access, so readers get an empty result rather than null.
 */
package com.telnoro.snow.common.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telnoro.snow.common.model.TrailPoint;
import com.telnoro.snow.common.util.LatsLngs;

import java.util.ArrayList;
import java.util.List;

public class Trail {

	private List<TrailPoint> points;
	/**
	 * Every constructor fills this with fresh empty options, so addPoint and setPoints can add to
	 * them without a null check.
	 */
	private PolylineDefinition polylineDefinition = new PolylineDefinition();
	private String name;
	private double miles;
	private int cartodbId;

	public Trail() {
		polylineDefinition.setOptions(new PolylineOptions());
	}

	public Trail(String tName) {
		polylineDefinition.setOptions(new PolylineOptions());
		name = tName;
	}

	public Trail(String name, int carto) {
		this(name);

		this.cartodbId = carto;
	}

	/**
	 * Sizes the array from the list so toArray fills it in place; with no points it returns an
	 * empty array.
	 */
	public TrailPoint[] getPoints() {
		TrailPoint[] retArray = new TrailPoint[getPointList().size()];
		return getPointList().toArray(retArray);
	}

	/**
	 * Splits the points into parallel latitude and longitude lists, keeping point order, so index
	 * i in both lists is the same point.
	 */
	public LatsLngs getLatsAndLngs() {
		LatsLngs ll = new LatsLngs();

		for (TrailPoint p : getPointList()) {
			ll.getLats().add(p.getLatitude());
			ll.getLngs().add(p.getLongitude());
		}

		return ll;
	}

	public void addPoint(TrailPoint trailPoint) {
		getPointList().add(trailPoint);
		getPolylineOptions().add(trailPoint.getPoint());
	}

	/**
	 * The two lists are not checked against each other; the caller must pass coordinates that
	 * match the points.
	 */
	public void setPoints(List<TrailPoint> pts, List<LatLng> latlngs) {
		this.points = pts;
		this.polylineDefinition.getOptions().addAll(latlngs);
	}

	/**
	 * Creates the list on first use so every reader and addPoint work even if no points were ever
	 * set.
	 */
	private List<TrailPoint> getPointList() {
		if (points == null) {
			points = new ArrayList<TrailPoint>();
		}
		return points;
	}

	public PolylineDefinition getPolylineDefinition() {
		return polylineDefinition;
	}

	private PolylineOptions getPolylineOptions() {
		return polylineDefinition.getOptions();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getMiles() {
		return miles;
	}

	public void setMiles(double miles) {
		this.miles = miles;
	}

	public int getCartodbId() {
		return cartodbId;
	}
}
