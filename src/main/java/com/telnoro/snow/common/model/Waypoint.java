/*
 * A map marker tagged with a category parsed from a string, where any unknown name falls back to
 * Generic.
 */
package com.telnoro.snow.common.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Waypoint extends BaseMarker {

	final public static Map<String, Type> typeMap;

    public static enum Type {
        Generic,Dining,Scenic,Gas
    }

    static {
        Map<String, Type> aMap = new HashMap<String, Type>();
        aMap.put("Generic", Type.Generic);
        aMap.put("Dining", Type.Dining);
        aMap.put("Scenic", Type.Scenic);
        aMap.put("Gas", Type.Gas);
        // The map is wrapped read-only, so the shared static lookup can't be changed once the
        // class has loaded.
        typeMap = Collections.unmodifiableMap(aMap);
    }

    final public Type type;

    public Waypoint(int id, String name, String type, double lat, double lon) {
		super(id, name, lat, lon);
		this.type = getType(type);
	}

	@Override
	public String getMarkerTypeName() {
        // For example, a Dining waypoint yields "WaypointDining".
        return "Waypoint" + type.name();
	}

	/**
	 * Matching is exact and case-sensitive, so "gas" or null yields Generic.
	 */
	public static Type getType(String type) {
		return typeMap.containsKey(type) ? typeMap.get(type) : Type.Generic;
	}

}
