package com.telnoro.snow.common.routing;

public class RouteShadow extends BaseRoute {

	public RouteShadow(final long id, final String name, final double length) {
		setId(id);
		setName(name);
		setLength(length);
	}
}
