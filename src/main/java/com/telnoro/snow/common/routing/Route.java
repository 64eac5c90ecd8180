package com.telnoro.snow.common.routing;

import java.util.ArrayList;
import java.util.List;

/**
 * A manual route: the trail segments chosen one after another, each
 * starting where the previous one ends.
 */
public class Route extends BaseRoute {

	private final List<RouteSegment> segments = new ArrayList<RouteSegment>();

	public Route() {
	}

	public Route(final long id, final String name) {
		setId(id);
		setName(name);
	}

	public void addSegment(final RouteSegment segment) {
		segments.add(segment);
	}

	/** The number of segments. */
	public int getSegmentLength() {
		return segments.size();
	}

	public RouteSegment getSegment(final int index) {
		return segments.get(index);
	}

	public RouteSegment removeLastSegment() {
		return segments.isEmpty() ? null : segments.remove(segments.size() - 1);
	}

	/** The end of the last segment, or null for an empty route. */
	public TrailExtent getEnd() {
		return segments.isEmpty() ? null : segments.get(segments.size() - 1).getEnd();
	}
}
