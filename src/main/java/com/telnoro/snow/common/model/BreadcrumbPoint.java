/*
 * A breadcrumb trail point; its coordinate constructor gives it an empty name.
 */
package com.telnoro.snow.common.model;

public class BreadcrumbPoint extends BaseMarker {

	public BreadcrumbPoint() {
	}


	public BreadcrumbPoint(int id, Double latitude, Double longitude) {
		super(id, "", latitude, longitude);
	}
}
