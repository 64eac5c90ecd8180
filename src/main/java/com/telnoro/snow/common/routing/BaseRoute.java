package com.telnoro.snow.common.routing;

import java.util.Date;

/**
 * Common part of the stored route kinds: manual routes, breadcrumbs and
 * imported KML routes.
 */
public abstract class BaseRoute {

	private long id;
	private String name;
	private double length;
	private Date created;
	private Date updated;

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/** Length in miles, 0 when unknown. */
	public double getLength() {
		return length;
	}

	public void setLength(final double length) {
		this.length = length;
	}

	public void setCreated(final Date created) {
		this.created = created;
	}

	public void setUpdated(final Date updated) {
		this.updated = updated;
	}
}
