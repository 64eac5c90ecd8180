package com.telnoro.snow.common.routing;

public class RoutingException extends Exception {

	public RoutingException(final String message) {
		super(message);
	}

	public RoutingException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
