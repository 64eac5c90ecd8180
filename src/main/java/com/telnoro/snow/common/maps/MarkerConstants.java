/*
 * Holds the simple class names of three marker model types, each computed once when the class
 * loads, as string keys for telling marker kinds apart by name.
 */
package com.telnoro.snow.common.maps;

import com.telnoro.snow.common.model.Business;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.model.TrailMarker;

public class MarkerConstants {

	public final static String TrailMarkerType = TrailMarker.class.getSimpleName();
	public final static String BusinessType = Business.class.getSimpleName();
	public final static String IntersectionType = Intersection.class.getSimpleName();
}
