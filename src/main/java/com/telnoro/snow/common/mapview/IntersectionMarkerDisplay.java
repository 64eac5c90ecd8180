/*
 * Displays an intersection marker with its title prefixed by a junction label, e.g. a name "North
 * Fork" becomes "Junction: North Fork".
 */
package com.telnoro.snow.common.mapview;

import com.telnoro.snow.common.model.Intersection;

public class IntersectionMarkerDisplay extends MarkerDisplay {

	IntersectionMarkerDisplay(Intersection intersection) {
		super(intersection);
		title = "Junction: " + title;
	}
}
