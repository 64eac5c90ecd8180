package com.telnoro.snow.common.routing;

import android.util.Log;

import com.telnoro.snow.common.db.DBSession;

public class KmlRouteManager {
	private KmlRoute kmlRoute;

	public KmlRoute getKmlroute() {
		return kmlRoute;
	}

	public boolean hasKmlRoute() {
		return kmlRoute != null;
	}

	public KmlRoute load(final long id) {
		kmlRoute = null;
		try {
			kmlRoute = DBSession.getInstance().getRoutingDbHandler().loadKmlRoute(id);
		} catch (final Exception e) {
			Log.e("com.telnoro.snow", "The KML Route could not be loaded: " + e.getMessage(), e);
		}
		return kmlRoute;
	}

	public boolean delete() {
		boolean isDeleted = false;
		if (hasKmlRoute()) {
			try {
				isDeleted = DBSession.getInstance().getRoutingDbHandler().deleteKmlRoute(kmlRoute);
			} catch (final Exception e) {
				Log.e("com.telnoro.snow", "The KML Route could not be deleted: " + e.getMessage(), e);
			}
		}
		return isDeleted;
	}

	public void reset() {
		kmlRoute = null;
	}
}
