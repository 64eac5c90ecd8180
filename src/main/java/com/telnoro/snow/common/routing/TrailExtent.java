package com.telnoro.snow.common.routing;

import com.telnoro.snow.common.model.Intersection;

/**
 * An intersection on a route segment's trail and where it lies on it.
 */
public class TrailExtent {

	public static enum Position {
		START, END, WITHIN
	}

	private Intersection intersection;
	private Position position;

	public Intersection getIntersection() {
		return intersection;
	}

	public void setIntersection(final Intersection intersection) {
		this.intersection = intersection;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(final Position position) {
		this.position = position;
	}

	public boolean isMatch(final Intersection other) {
		return intersection != null && intersection.isMatch(other);
	}
}
