package com.telnoro.snow.common.routing;

import com.telnoro.snow.common.maps.Trail;

import java.util.ArrayList;
import java.util.List;

/**
 * A trail leaving an intersection (START) with the intersections it
 * reaches (END or WITHIN).
 */
public class RouteSegment {

	private long id;
	private Trail trail;
	private List<TrailExtent> extents;

	public Trail getTrail() {
		return trail;
	}

	public void setTrail(final Trail trail) {
		this.trail = trail;
	}

	public List<TrailExtent> getExtents() {
		if (extents == null) {
			extents = new ArrayList<TrailExtent>();
		}
		return extents;
	}

	public void setExtents(final List<TrailExtent> extents) {
		this.extents = extents;
	}

	public TrailExtent getStart() {
		return getExtent(TrailExtent.Position.START);
	}

	public TrailExtent getEnd() {
		return getExtent(TrailExtent.Position.END);
	}

	private TrailExtent getExtent(final TrailExtent.Position position) {
		for (final TrailExtent extent : getExtents()) {
			if (extent != null && position.equals(extent.getPosition())) {
				return extent;
			}
		}
		return null;
	}

	public void setId(final long id) {
		this.id = id;
	}
}
