/*
 * Loads map artifacts for the visible area from the local databases and draws them on a GoogleMap,
 * and also plots breadcrumb markers and a KML route. refresh decides from the zoom level and the
 * last loaded bounds whether to reload, widens the view by a third on each side, clips it to the
 * session geofence and starts a chain through notifyQueryEvent. Each layer's loader runs an
 * AsyncTask that queries the database off the UI thread, then fills that layer's definitions on
 * the UI thread and reports a QueryEvent. notifyQueryEvent answers each finished event by loading
 * or clearing the next layer, ending with towns, after which every collected definition is bound
 * to the map at once. The artifactLimit flag set while handling trails gates the later loaders,
 * and prefs must be set before refresh or breadcrumb setup runs.
 */
package com.telnoro.snow.common.mappable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.SnowConstants;
import com.telnoro.snow.common.app.SnowActivity;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.breadcrumb.BreadcrumbManager;
import com.telnoro.snow.common.db.DBHandler;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.db.QueryEvent;
import com.telnoro.snow.common.maps.MarkerDefinition;
import com.telnoro.snow.common.maps.PolylineDefinition;
import com.telnoro.snow.common.maps.Trail;
import com.telnoro.snow.common.mapview.MarkerDisplay;
import com.telnoro.snow.common.mapview.MarkerDisplayFactory;
import com.telnoro.snow.common.model.BaseMarker;
import com.telnoro.snow.common.model.Border;
import com.telnoro.snow.common.model.BreadcrumbPoint;
import com.telnoro.snow.common.model.BreadcrumbRoute;
import com.telnoro.snow.common.model.Business;
import com.telnoro.snow.common.model.CoveredBridge;
import com.telnoro.snow.common.model.Event;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.model.Parking;
import com.telnoro.snow.common.model.Town;
import com.telnoro.snow.common.model.TrailMarker;
import com.telnoro.snow.common.model.Waypoint;
import com.telnoro.snow.common.prefs.Prefs;
import com.telnoro.snow.common.routing.KmlRouteManager;
import com.telnoro.snow.common.routing.RouteManager;
import com.telnoro.snow.common.util.Geo;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the artifact proxy with viewport-driven loading: loaders share loadBounds and
 * artifactLimit, and inner query tasks write into getMapArtifacts() before calling back into
 * notifyQueryEvent.
 */
public class MapProxy extends MapArtifactProxy {

	// ---------------------------------------------------------------- Instance
	// Members ----------//

	private static String dataLimitMsg;
	/**
	 * Zoom level at which the performance dialog was last acknowledged; -1 never equals a real
	 * zoom, so the first alert is always eligible to show.
	 */
	private int notifyAtZoom = -1;

	/**
	 * Static, so every instance shares it; refresh overwrites it from the zoom_out_limit resource
	 * on every call, and at or below it refresh clears all artifacts instead of loading.
	 */
	private static int zoomOutMax = 8;
	/**
	 * Below this zoom refresh skips both the clearing and the loading and only records the zoom
	 * level.
	 */
	private static int zoomOutEnd = 3;

	/**
	 * Zoom seen by the previous refresh; a different zoom forces a reload even when the view still
	 * lies inside loadBounds.
	 */
	private int lastZoomLevel = 0;

	/**
	 * Buffered, geofenced area of the last reload; every query task reads its corners, and refresh
	 * compares the new view against it to skip needless reloads.
	 */
	private LatLngBounds loadBounds;
	/**
	 * Set only by loadTrails, from the zoom and the trail count, and read by every later loader,
	 * so trails must be handled first in the chain for the other layers to see a current value.
	 */
	private boolean artifactLimit;
	private int trailColor;

	private Prefs prefs;

	private DBHandler db;
	private ContextWrapper contextWrapper;

	/**
	 * Map markers for the breadcrumb points plotted so far; kept so clearBreadcrumb can remove
	 * them from the map.
	 */
	private List<Marker> breadcrumb;
	/**
	 * Handle to the drawn KML polyline, kept so clearKmlRoute can remove it.
	 */
	private Polyline kmlRoute;

	private BreadcrumbManager breadcrumbManager;
	private KmlRouteManager kmlRouteManager;

	private MarkerCustomizer markerCustomizer;
	private PolylineCustomizer polylineCustomizer;

	private ProgressBar progressBar;
	private boolean isParkingSupported = false;
	private boolean isBorderSupported = false;
	private boolean isWaterwaySupported = false;

	/**
	 * Creates the list lazily, so callers never see null even before any point has been plotted.
	 */
	public List<Marker> getBreadcrumb() {
		if (breadcrumb == null) {
			breadcrumb = new ArrayList<Marker>();
		}
		return breadcrumb;
	}

	public Polyline getKmlRoute() {
		return kmlRoute;
	}

	private static final String WAYPOINT_QRY_NAME = "waypoint";
	private static final String MARKER_QRY_NAME = "marker";
	private static final String BUSINESS_QRY_NAME = "business";
	private static final String INTERSECTION_QRY_NAME = "intersection";
	private static final String TOWN_QRY_NAME = "town";
	private static final String TRAIL_QRY_NAME = "trail";
	private static final String EVENT_QRY_NAME = "event";
	private static final String PARKING_QRY_NAME = "parking";
	private static final String BORDER_QRY_NAME = "border";
	private static final String COVERED_BRIDGE_QRY_NAME = "covered_bridge";
	private static final String WATER_QRY_NAME = "water";

	private static final String COVERED_BRIDGE_CHAL_QRY_NAME = "covered_bridge_challenge";

	// ------------------------------------------------------------------
	// Construction ---------------------------------------------------//

	public MapProxy(ContextWrapper cw, GoogleMap map) {
		// The ContextWrapper must be an Activity: the progress bar lookup below and the corruption
		// handler in TownMarkerQuery both cast it.
		super(cw, map);

		this.contextWrapper = cw;
		this.db = DBSession.getInstance().getDBHandler();
		this.breadcrumbManager = SnowSession.getInstance()
				.getBreadcrumbManager();
		this.kmlRouteManager = SnowSession.getInstance().getKmlRouteManager();
		// Static, so the latest constructed instance sets the toast text that every instance
		// shows.
		MapProxy.dataLimitMsg = this.getContextWrapper().getString(
				R.string.query_data_limit_alert);
		this.markerCustomizer = new MarkerCustomizer(this.getContextWrapper());
		this.polylineCustomizer = new PolylineCustomizer(
				this.getContextWrapper());

		Resources resources = this.getContextWrapper().getResources();
		// These resource flags switch the parking, border and waterway layers off entirely; when
		// false their loaders only report Abandoned.
		isParkingSupported = resources.getBoolean(R.bool.is_parking_supported);
		isBorderSupported = resources.getBoolean(R.bool.is_border_supported);
		isWaterwaySupported = resources
				.getBoolean(R.bool.is_waterway_supported);

		progressBar = (ProgressBar) ((Activity) cw)
				.findViewById(R.id.progress_bar);
	}

	public DBHandler getDb() {
		return db;
	}

	/**
	 * getZoom truncates, so a camera at 10.9 gives 10 and fails, while 11.0 passes.
	 */
	private boolean acceptZoom() {
		return getZoom() > 10;
	}

	// ------------------------------------------------------------------
	// Breadcrumbs ----------------------------------------------------//

	public Prefs getPrefs() {
		return prefs;
	}

	public void setPrefs(Prefs prefs) {
		this.prefs = prefs;
	}

	/**
	 * Shows a short toast first, then asks the session's breadcrumb manager to store the current
	 * track under the given name.
	 */
	public void saveBreadcrumb(String name) {
		Toast.makeText(this.getContextWrapper(),
				"Saving Breadcrumb: " + name, Toast.LENGTH_SHORT).show();
		SnowSession.getInstance().getBreadcrumbManager().save(name);
	}

	/**
	 * Resets the manager's track before removing the markers, and empties the list so later plots
	 * start from nothing.
	 */
	public void clearBreadcrumb() {
		if (this.breadcrumbManager != null) {
			this.breadcrumbManager.reset();
		}
		for (Marker m : getBreadcrumb()) {
			m.remove();
		}
		getBreadcrumb().clear();
	}

	/**
	 * Clears first so markers from the previous track do not stay on the map, then plots every
	 * point of the loaded track in stored order.
	 */
	public void loadBreadcrumb(long id) {
		this.clearBreadcrumb();
		this.breadcrumbManager.load(id);
		if (this.breadcrumbManager.hasBreadcrumb()) {
			for (BreadcrumbPoint point : this.breadcrumbManager.getBreadcrumb()
					.getPoints()) {
				this.plotBreadcrumb(point);
			}
		}
	}

	/**
	 * Draws the loaded route as a 10-pixel opaque polyline at the KML z-index, only when the
	 * manager reports a route after loading the id.
	 */
	public void loadKmlRoute(long id) {
		kmlRouteManager.load(id);
		if (kmlRouteManager.hasKmlRoute()) {
			// plot
			PolylineOptions kmlOpts = new PolylineOptions().width(10).color(
					Color.argb(255, 192, 45, 255)).zIndex(SnowConstants.KML_Z);
			kmlOpts.addAll(kmlRouteManager.getKmlroute().getLatLngs());
			kmlRoute = this.getMap().addPolyline(kmlOpts);
		}
	}

	/**
	 * Resets the manager and removes the drawn polyline if one exists.
	 */
	public void clearKmlRoute() {
		if (this.kmlRouteManager != null) {
			this.kmlRouteManager.reset();
		}
		if (kmlRoute != null) {
			kmlRoute.remove();
		}
	}

	/**
	 * Does nothing unless the breadcrumb preference is on; prefs must already be set or getPrefs()
	 * returns null here.
	 */
	public void initActiveBreadcrumb() {
		if (this.getPrefs().isBreadcrumb()) {
			this.breadcrumbManager.loadActive();
			if (this.breadcrumbManager.hasBreadcrumb()) {
				for (BreadcrumbPoint point : this.breadcrumbManager
						.getBreadcrumb().getPoints()) {
					this.plotBreadcrumb(point);
				}
			}
		}
	}

	/**
	 * Only the first point of the new track is plotted here; later points arrive through
	 * addBreadcrumb.
	 */
	public void startBreadcrumb(LatLng point) {
		BreadcrumbRoute bcRoute = SnowSession.getInstance()
				.getBreadcrumbManager().start(point);

		// display breadcrumb
		if ((bcRoute != null) && (bcRoute.getPoints().size() > 0)) {
			this.plotBreadcrumb(bcRoute.getPoints().get(0));
		}
	}

	/**
	 * The manager returns null when it does not record the point, and then nothing is drawn.
	 */
	public void addBreadcrumb(LatLng point) {
		BreadcrumbPoint bPoint = this.breadcrumbManager.addPoint(point);
		if (bPoint != null) {
			// display breadcrumb
			this.plotBreadcrumb(bPoint);
		}
	}

	/**
	 * Builds the marker from the point, picks an icon for the current map type, and records the
	 * added marker so it can be removed later.
	 */
	public void plotBreadcrumb(BreadcrumbPoint point) {
		MarkerOptions markerOpts = point.newMarkerOptions();

		MarkerDisplay display = MarkerDisplayFactory
				.createMarkerDisplay(point);
		markerOpts.icon(display.makeIcon(
				this.getContextWrapper().getResources(), this.getMap()
						.getMapType()));

		this.getBreadcrumb().add(this.getMap().addMarker(markerOpts));

	}

	// ---------------------------------------------------------------- Grouped
	// Loaders ----------------//

	private void refreshMapType() {
		// Changes the map type only when the preference names a different type than the one shown;
		// a preference other than satellite, hybrid or map leaves the map unchanged.
		int type = this.getMap().getMapType();
		int sat = GoogleMap.MAP_TYPE_SATELLITE;
		int hyb = GoogleMap.MAP_TYPE_HYBRID;
		int nrm = GoogleMap.MAP_TYPE_NORMAL;

		if ((this.getPrefs().getMapType().equals("satellite"))
				&& (type != sat)) {
			this.getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} else if ((this.getPrefs().getMapType().equals("hybrid"))
				&& (type != hyb)) {
			this.getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
		} else if ((this.getPrefs().getMapType().equals("map"))
				&& (type != nrm)) {
			this.getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
	}

	/**
	 * Grows the bounds by a third of their height and width on each side, so the loaded area spans
	 * 5/3 of the view in each direction and small pans stay inside it.
	 */
	private LatLngBounds bufferLatLngBounds(LatLngBounds bounds) {
		// bounds defined by NE and SW corners
		// NW: (NE.lat, SW.lng), SE: (SW.lat, NE.lng)
		double latRange = Math.abs(bounds.northeast.latitude
				- bounds.southwest.latitude);
		double lngRange = Math.abs(bounds.northeast.longitude
				- bounds.southwest.longitude);

		// Example: latitudes 44.0 to 45.0 give a range of 1.0, so the new span is 43.667 to
		// 45.333; longitudes -73.0 to -72.0 become -73.333 to -71.667.
		double northLat = bounds.northeast.latitude + (latRange / 3.0);
		double southLat = bounds.southwest.latitude - (latRange / 3.0);
		double eastLng = bounds.northeast.longitude + (lngRange / 3.0);
		double westLng = bounds.southwest.longitude - (lngRange / 3.0);

		LatLng newNorthEast = new LatLng(northLat, eastLng);
		LatLng newSouthWest = new LatLng(southLat, westLng);
		LatLngBounds newBounds = new LatLngBounds(newSouthWest, newNorthEast);
		return newBounds;
	}

	/**
	 * With no stored bounds, the next refresh with explicit bounds cannot find the view inside the
	 * last load and so reloads.
	 */
	public void clearLastLoadBounds() {
		this.loadBounds = null;
	}

	/**
	 * Passes the stored loadBounds as the view; they lie within themselves, so without force this
	 * reloads only if the zoom changed since the last refresh.
	 */
	public void refresh(boolean force) {
		this.refresh(this.loadBounds, force);
	}

	/**
	 * Entry point for reloading after a camera change; the actual loading happens later through
	 * the notifyQueryEvent chain.
	 */
	public void refresh(LatLngBounds bounds, boolean force) {

		int zoom = this.getZoom();

		boolean withinLastBounds = false;
		// The view counts as already loaded only when both its corners lie inside the last
		// buffered bounds.
		if (this.loadBounds != null) {
			if (this.loadBounds.contains(bounds.northeast)
					&& this.loadBounds.contains(bounds.southwest)) {
				withinLastBounds = true;
			} else {
				withinLastBounds = false;
			}
		}

		// pull zoomOut from configuration
		Resources resources = this.getContextWrapper().getResources();
		// Re-read on each call, so loadTrails and loadTowns compare against the configured limit
		// rather than the initial 8.
		zoomOutMax = resources
				.getInteger(R.integer.zoom_out_limit);

		this.refreshMapType();

		// turn breadcrumbs back on
		if (!this.breadcrumbManager.hasBreadcrumb()) {
			this.initActiveBreadcrumb();
		}

		// TODO Need to consider the bounds, not just the zoom.
		// For example, if acceptZoom is not satisfied initially, trails may
		// never be loaded if you don't zoom in and out again.

		if (zoom >= MapProxy.zoomOutEnd) {

			// Example with a limit of 8: zoom 3 to 8 clears everything and alerts, zoom 9 or more
			// may reload, and zoom 0 to 2 does neither.
			if (zoom <= MapProxy.zoomOutMax) {
				// disable trail display
				this.showPerformanceAlert(zoom);
				this.clearAll();
			} else if ((!withinLastBounds) || (!(zoom == this.lastZoomLevel))
					|| force) {
				// When bounds are null the previous loadBounds stays in use; otherwise the
				// buffered view is clipped to the session geofence. The empty-named Complete event
				// sent afterwards is what starts the layer chain with trails.
				if (bounds != null) {
					LatLngBounds bufferedBounds = bufferLatLngBounds(bounds);
					loadBounds = Geo.geofenceBounds(SnowSession.getInstance()
							.getGeofence(), bufferedBounds);
				}

				// arrange to display the appropriate artifacts
				this.notifyQueryEvent(new QueryEvent("", QueryEvent.Status.Complete));
			}
		}

		// Recorded on every call, including calls that skip loading, so the next refresh compares
		// against the latest zoom.
		this.lastZoomLevel = zoom;
	}

	/**
	 * Returns the camera zoom truncated toward zero, for example 11.7 gives 11, and 0 when the map
	 * or its camera position is not available.
	 */
	public int getZoom() {
		int z = 0;
		if ((this.getMap() != null)
				&& (this.getMap().getCameraPosition() != null)) {
			z = (int) (this.getMap().getCameraPosition().zoom);
		}
		return z;
	}

	/**
	 * Skipped with an Abandoned event when loadTrails set artifactLimit; the Abandoned event lets
	 * notifyQueryEvent move on without a query.
	 */
	public boolean loadTrailMarkers() {
		boolean isLoaded = false;
		int zoom = this.getZoom();
		if (!artifactLimit) {
			TrailMarkerQuery query = new TrailMarkerQuery(this.loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				isLoaded = true;
				query.execute();
			}
		} else {
			this.notifyQueryEvent(new QueryEvent(MARKER_QRY_NAME, QueryEvent.Status.Abandoned));
		}
		return isLoaded;
	}

	/**
	 * Removes every layer at once without sending events, so it does not advance the chain.
	 */
	public void clearAll() {
		this.getMapArtifacts().getTrails().clearAll();
		this.getMapArtifacts().getTrailMarkers().clearAll();
		this.getMapArtifacts().getIntersections().clearAll();
		this.getMapArtifacts().getBusinessMarkers().clearAll();
		this.getMapArtifacts().getTownMarkers().clearAll();
		this.getMapArtifacts().getBorderMarkers().clearAll();
		this.getMapArtifacts().getParkingMarkers().clearAll();
		this.getMapArtifacts().getWaterways().clearAll();
		this.getMapArtifacts().getWaypoints().clearAll();
		this.getMapArtifacts().getEvents().clearAll();
		this.getMapArtifacts().getCoveredBridges().clearAll();
		this.getMapArtifacts().getCoveredBridgeChallenge().clearAll();
	}

	/**
	 * Each clear method empties one layer and then reports that layer as Abandoned, letting
	 * notifyQueryEvent move on to the next layer.
	 */
	public void clearTrails() {
		this.getMapArtifacts().getTrails().clearAll();
		this.notifyQueryEvent(new QueryEvent(TRAIL_QRY_NAME, QueryEvent.Status.Abandoned));
	}

	public void clearTrailMarkers() {
		this.getMapArtifacts().getTrailMarkers().clearAll();
		this.notifyQueryEvent(new QueryEvent(MARKER_QRY_NAME, QueryEvent.Status.Abandoned));
	}

	public void clearBusinessMarkers() {
		this.getMapArtifacts().getBusinessMarkers().clearAll();
		this.notifyQueryEvent(new QueryEvent(BUSINESS_QRY_NAME, QueryEvent.Status.Abandoned));
	}

	public void clearIntersections() {
		this.getMapArtifacts().getIntersections().clearAll();
		this.notifyQueryEvent(new QueryEvent(INTERSECTION_QRY_NAME, QueryEvent.Status.Abandoned));
	}

	public void clearParking() {
		this.getMapArtifacts().getParkingMarkers().clearAll();
		this.notifyQueryEvent(new QueryEvent(PARKING_QRY_NAME, QueryEvent.Status.Abandoned));
	}

	public void clearBorders() {
		this.getMapArtifacts().getBorderMarkers().clearAll();
		this.notifyQueryEvent(new QueryEvent(BORDER_QRY_NAME, QueryEvent.Status.Abandoned));

	}

	public void clearTowns() {
		this.getMapArtifacts().getTownMarkers().clearAll();
		this.notifyQueryEvent(new QueryEvent(TOWN_QRY_NAME, QueryEvent.Status.Abandoned));
	}

	public void clearWaypoints() {
		this.getMapArtifacts().getWaypoints().clearAll();
		this.notifyQueryEvent(new QueryEvent(WAYPOINT_QRY_NAME, QueryEvent.Status.Abandoned));
	}

	public void clearEvents() {
		this.getMapArtifacts().getEvents().clearAll();
		this.notifyQueryEvent(new QueryEvent(EVENT_QRY_NAME, QueryEvent.Status.Abandoned));
	}

	public void clearCoveredBridges() {
		this.getMapArtifacts().getCoveredBridges().clearAll();
		this.notifyQueryEvent(new QueryEvent(COVERED_BRIDGE_QRY_NAME, QueryEvent.Status.Abandoned));
	}

	/**
	 * Must run before the other loaders in a refresh because it alone recomputes artifactLimit.
	 */
	public boolean loadTrails() {
		boolean isLoaded = false;
		int zoom = this.getZoom();
		// The limit applies when the view is zoomed out past the configured limit or the database
		// counts more trails in loadBounds than query_trail_limit allows.
		artifactLimit = ((zoom < zoomOutMax) || (this
				.trailLimitExceeded(loadBounds)));

		if (artifactLimit) {
			showDataLimitMsg();
			this.notifyQueryEvent(new QueryEvent(TRAIL_QRY_NAME, QueryEvent.Status.Abandoned));
		} else if (zoom > MapProxy.zoomOutMax) {
			isLoaded = true;
			TrailQuery query = new TrailQuery(this.loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				this.notifyQueryEvent(new QueryEvent(TRAIL_QRY_NAME, QueryEvent.Status.Pending));
				query.execute();
			}
		}

		return isLoaded;
	}

	/**
	 * Shared by loadTrails and showPerformanceAlert to tell the user that data is being held back.
	 */
	private void showDataLimitMsg() {
		Toast.makeText(this.getContextWrapper(), MapProxy.dataLimitMsg,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs in the chain after trail markers; when artifactLimit is set the chain continues through
	 * the Abandoned event instead.
	 */
	public boolean loadBusinessMarkers() {
		boolean isLoaded = false;
		int zoom = this.getZoom();
		if (!artifactLimit) {
			BusinessMarkerQuery query = new BusinessMarkerQuery(loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				isLoaded = true;
				query.execute();
			}
		} else {
			this.notifyQueryEvent(new QueryEvent(BUSINESS_QRY_NAME, QueryEvent.Status.Abandoned));
		}
		return isLoaded;
	}

	public boolean loadIntersections() {
		boolean isLoaded = false;
		int zoom = this.getZoom();
		if (!artifactLimit) {
			IntersectionQuery query = new IntersectionQuery(loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				isLoaded = true;
				query.execute();
			}
		} else {
			this.notifyQueryEvent(new QueryEvent(INTERSECTION_QRY_NAME, QueryEvent.Status.Abandoned));
		}
		return isLoaded;
	}

	public boolean loadWaypoints() {
		boolean isLoaded = false;
		int zoom = this.getZoom();
		if (!artifactLimit) {
			WaypointQuery query = new WaypointQuery(loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				isLoaded = true;
				query.execute();
			}
		} else {
			this.notifyQueryEvent(new QueryEvent(WAYPOINT_QRY_NAME, QueryEvent.Status.Abandoned));
		}
		return isLoaded;
	}

	public boolean loadEvents() {
		boolean isLoaded = false;
		int zoom = this.getZoom();
		if (!artifactLimit) {
			EventQuery query = new EventQuery(loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				isLoaded = true;
				query.execute();
			}
		} else {
			this.notifyQueryEvent(new QueryEvent(EVENT_QRY_NAME, QueryEvent.Status.Abandoned));
		}
		return isLoaded;
	}

	public boolean loadCoveredBridges() {
		boolean isLoaded = false;
		int zoom = this.getZoom();
		if (!artifactLimit) {
			CoveredBridgeQuery query = new CoveredBridgeQuery(loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				isLoaded = true;
				query.execute();
			}
		} else {
			this.notifyQueryEvent(new QueryEvent(COVERED_BRIDGE_QRY_NAME, QueryEvent.Status.Abandoned));
		}
		return isLoaded;
	}

	public boolean loadTowns() {
		boolean isLoaded = false;
		int zoom = this.getZoom();
		// Towns need two levels more than the zoom-out limit: with a limit of 8 they load from
		// zoom 11 upward, and lower zooms report Abandoned.
		if (!artifactLimit && (zoom > (zoomOutMax + 2))) {
			TownMarkerQuery query = new TownMarkerQuery(loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				isLoaded = true;
				query.execute();
			}
		} else {
			this.notifyQueryEvent(new QueryEvent(TOWN_QRY_NAME, QueryEvent.Status.Abandoned));
		}
		return isLoaded;
	}

	public boolean loadParking() {
		boolean isLoaded = false;
		int zoom = this.getZoom();
		// Parking additionally requires the resource flag, so in builds without parking the layer
		// is always reported Abandoned.
		if (!artifactLimit && isParkingSupported) {
			ParkingQuery query = new ParkingQuery(loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				isLoaded = true;
				query.execute();
			}
		} else {
			this.notifyQueryEvent(new QueryEvent(PARKING_QRY_NAME, QueryEvent.Status.Abandoned));
		}
		return isLoaded;
	}

	public boolean loadBorders() {
		boolean isLoaded = false;
		int zoom = this.getZoom();
		if (!artifactLimit && isBorderSupported) {
			BorderQuery query = new BorderQuery(loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				isLoaded = true;
				query.execute();
			}
		} else {
			this.notifyQueryEvent(new QueryEvent(BORDER_QRY_NAME, QueryEvent.Status.Abandoned));
		}
		return isLoaded;
	}

	public boolean loadWaterways() {
		boolean isLoaded = false;
		int zoom = this.getZoom();
		if (!artifactLimit && isWaterwaySupported) {
			WaterwayQuery query = new WaterwayQuery(loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				isLoaded = true;
				query.execute();
			}
		} else {
			this.notifyQueryEvent(new QueryEvent(WATER_QRY_NAME, QueryEvent.Status.Abandoned));
		}
		return isLoaded;
	}

	/**
	 * Started together with loadCoveredBridges by the event step, sharing the same artifactLimit
	 * gate.
	 */
	public boolean loadCoveredBridgeChallenge() {
		boolean isLoaded = false;
		if (!artifactLimit) {
			CoveredBridgeChallengeQuery query = new CoveredBridgeChallengeQuery(
					loadBounds);
			if (query.getStatus() == AsyncTask.Status.PENDING) {
				isLoaded = true;
				query.execute();
			}
		} else {
			this.notifyQueryEvent(new QueryEvent(
					COVERED_BRIDGE_CHAL_QRY_NAME,
					QueryEvent.Status.Abandoned));
		}
		return isLoaded;
	}

	public void clearWaterways() {
		this.getMapArtifacts().getWaterways().clearAll();
		this.notifyQueryEvent(new QueryEvent(WATER_QRY_NAME, QueryEvent.Status.Abandoned));
	}

	public void clearCoveredBridgeChallenge() {
		this.getMapArtifacts().getCoveredBridgeChallenge().clearAll();
		this.notifyQueryEvent(new QueryEvent(COVERED_BRIDGE_CHAL_QRY_NAME, QueryEvent.Status.Abandoned));
	}

	/**
	 * Shows the dialog at most once per zoom level after it is acknowledged; repeated or
	 * suppressed cases fall back to the short data-limit toast.
	 */
	protected void showPerformanceAlert(final int zoom) {
		final Prefs prefs = this.getPrefs();
		// When prefs is null this stays true for a new zoom, so the dialog still appears.
		boolean isPerformMsgNeeded = (notifyAtZoom != zoom);
		if (prefs != null && isPerformMsgNeeded) {
			// With trails hidden by preference there is nothing being disabled, so only the toast
			// is shown.
			isPerformMsgNeeded = prefs.isShowTrails();
		}
		if (isPerformMsgNeeded) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this.getContextWrapper());

			builder.setMessage(R.string.trails_disabled_performance)
					.setPositiveButton("OK",
							new PerformanceAlertListener(this, zoom)).create().show();
		} else {
			showDataLimitMsg();
		}
	}

	/**
	 * Remembers the acknowledged zoom so showPerformanceAlert at the same zoom shows the toast
	 * instead of the dialog again.
	 */
	void acknowledgePerformanceAlert(int zoom, DialogInterface dialog, int which) {
		notifyAtZoom = zoom;
		dialog.cancel();
	}

	// ------------------------------------------------------------------
	// Map Customization ----------------------------------------------//

	// Customize Map Artifacts
	@Override
	protected PolylineDefinition customizeWaterwayPolyDefinition(
			PolylineDefinition metaOptions) {
		return this.polylineCustomizer.customizeWaterPolyDefinition(metaOptions);
	}

	@Override
	protected PolylineDefinition customizeCBCPolyDefinition(PolylineDefinition metaOptions) {
		return this
				.polylineCustomizer.customizeCBCPolyDefinition(metaOptions);
	}

	@Override
	protected PolylineDefinition customizeTrailPolyDefinition(
			PolylineDefinition metaOptions) {
		return this.polylineCustomizer
				.customizeTrailPolyDefinition(metaOptions);
	}

	protected PolylineDefinition customizeSegmentPolyDefinition(
			PolylineDefinition metaOptions) {
		return this.polylineCustomizer
				.customizeSegmentPolyDefinition(metaOptions);
	}

	protected PolylineDefinition customizeSuggestionPolyDefinition(
			PolylineDefinition def) {
		return this.polylineCustomizer
				.customizeSuggestionPolyDefinition(def);
	}

	/**
	 * Looks the progress bar up again if the constructor could not find it, then hides it.
	 */
	public void clearProgressDialogs() {
		if (this.progressBar == null) {
			this.progressBar = (ProgressBar) ((Activity) contextWrapper)
					.findViewById(R.id.progress_bar);
		}
		progressBar.setVisibility(View.INVISIBLE);
	}

	// Customize Map Layers
	@Override
	public MarkerDefinition customizeMarkerOptions(BaseMarker marker) {
		// The map type is passed along so the customizer can choose a marker look for the current
		// background.
		return this.markerCustomizer.customizeMarkerDefinition(this.getMap()
				.getMapType(), marker);
	}

	public MarkerDefinition customizeMarkerOptions(BaseMarker marker,
			MarkerDisplay display) {
		return this.markerCustomizer.customizeMarkerDefinition(this.getMap()
				.getMapType(), marker, display);
	}

	// ------------------------------------------------------------------
	// Getter / Setter ------------------------------------------------//

	public int getTrailColor() {
		return trailColor;
	}

	public void setTrailColor(int trailColor) {
		this.trailColor = trailColor;
	}

	/**
	 * Counts trails inside the given bounds and compares against the query_trail_limit resource;
	 * if the query or the bounds fail, the error is logged and the limit counts as not exceeded.
	 */
	public boolean trailLimitExceeded(LatLngBounds bounds) {
		boolean limitExceeded = false;
		int trailCount = 0;

		try {
			trailCount = this.db.getTrailCount(bounds.northeast.latitude,
					bounds.northeast.longitude, bounds.southwest.latitude,
					bounds.southwest.longitude);

			// Strictly greater: a count equal to the limit still allows loading.
			if (trailCount > this.getContextWrapper().getResources()
					.getInteger(R.integer.query_trail_limit)) {
				limitExceeded = true;
			} else {
				limitExceeded = false;
			}
			Log.d("com.telnoro.snow", "Trail count = " + trailCount);
		} catch (Exception e) {
			// Any exception, including null bounds, ends here and leaves limitExceeded false.
			Log.e("com.telnoro.snow",
					"Could not get trail limit: " + e.getMessage());
		}
		return limitExceeded;
	}

	/**
	 * Drives the layer chain: each finished event for one layer loads or clears the next,
	 * depending on that layer's show preference. Events with a null name are ignored, and prefs
	 * must be set before any event arrives.
	 */
	protected void notifyQueryEvent(QueryEvent event) {
		if (event != null) {
			String qName = event.getQueryName();
			if (qName != null){
				// The empty name marks the start sent by refresh; trails come first so loadTrails
				// sets artifactLimit for the layers after it.
				if (qName.equals("") && event.isDone()) {
					if (this.getPrefs().isShowTrails()) {
						this.loadTrails();
					} else {
						this.clearTrails();
					}
				} else if (qName.equals(MapProxy.TRAIL_QRY_NAME) && event.isDone()) {
					// Order after trails is waterways, trail markers, businesses, intersections,
					// waypoints, events, covered bridges, parking, borders, then towns.
					if (this.getPrefs().isShowWaterways()) {
						this.loadWaterways();
					} else {
						this.clearWaterways();
					}
		
				} else if (qName.equals(MapProxy.WATER_QRY_NAME) && event.isDone()) {
					if (this.getPrefs().isShowTrailMarkers()) {
						this.loadTrailMarkers();
					} else {
						this.clearTrailMarkers();
					}
				} else if (qName.equals(MapProxy.MARKER_QRY_NAME) && event.isDone()) {
					if (this.getPrefs().isShowBusinesses()) {
						this.loadBusinessMarkers();
					} else {
						this.clearBusinessMarkers();
					}
				} else if (qName.equals(MapProxy.BUSINESS_QRY_NAME) && event.isDone()) {
					if (this.getPrefs().isShowIntersections()) {
						this.loadIntersections();
					} else {
						this.clearIntersections();
					}
				} else if (qName.equals(MapProxy.BUSINESS_QRY_NAME) && event.isDone()) {
					if (this.getPrefs().isShowIntersections()) {
						this.loadIntersections();
					} else {
						this.clearIntersections();
					}
				} else if (qName.equals(INTERSECTION_QRY_NAME) && event.isDone()) {
					if (this.getPrefs().isShowWaypoints()) {
						this.loadWaypoints();
					} else {
						this.clearWaypoints();
					}
				} else if (qName.equals(MapProxy.WAYPOINT_QRY_NAME) && event.isDone()) {
					if (this.getPrefs().isShowEvents()) {
						this.loadEvents();
					} else {
						this.clearEvents();
					}
				} else if (qName.equals(MapProxy.EVENT_QRY_NAME) && event.isDone()) {
					if (this.getPrefs().isShowCoveredBridges()) {
						// Both covered-bridge layers start here, but only the covered-bridge event
						// continues the chain; the challenge event matches no branch below.
						this.loadCoveredBridges();
						this.loadCoveredBridgeChallenge();
					} else {
						this.clearCoveredBridges();
						this.clearCoveredBridgeChallenge();
					}
				} else if (qName.equals(MapProxy.COVERED_BRIDGE_QRY_NAME) && event.isDone()) {
					if (this.getPrefs().isShowParking()) {
						this.loadParking();
					} else {
						this.clearParking();
					}
				} else if (qName.equals(PARKING_QRY_NAME) && event.isDone()) {
					if (this.getPrefs().isShowBorders()) {
						this.loadBorders();
					} else {
						this.clearBorders();
					}
				} else if (qName.equals(BORDER_QRY_NAME) && event.isDone()) {
					// Towns have no show preference; loadTowns applies only the artifact limit and
					// its own zoom rule.
					this.loadTowns();
				} else if (qName.equals(TOWN_QRY_NAME) && event.isDone()) {
					// heaven, hell, or purgatory -- we're done...
					this.getMapArtifacts().bindToMap();
	
					// check for active marker, show info window
					SnowSession ss = SnowSession.getInstance();
					// After binding, reopens the info window of the session's active marker if a
					// marker at its position was drawn.
					if (ss.hasActiveMarkerDefinition()) {
						MarkerDefinition markerDef = ss.getActiveMarkerDefinition();
						Marker marker = this.getMapArtifacts().findByPosition(
								markerDef);
						if (marker != null) {
							marker.showInfoWindow();
						}
					}
				}
			}
		}
	}

	/**
	 * Each query task copies loadBounds at construction, treating northeast as the upper-left and
	 * southwest as the lower-right corner, and keeps a reference to the outer proxy.
	 */
	private class CoveredBridgeChallengeQuery extends
			AsyncTask<Void, Void, List<Trail>> {

		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		/**
		 * With null bounds the corner fields stay null and are passed to the database call as
		 * null.
		 */
		CoveredBridgeChallengeQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		protected List<Trail> doInBackground(Void... params) {
			// Runs off the UI thread, so it only reads from the database and touches no map state.
			return this.tm.getDb().getCoveredBridgeChallenge(ulLat, ulLong,
					lrLat, lrLong);
		}

		@Override
		public void onPostExecute(List<Trail> cbChallenge) {
			// A null result leaves the previous definitions in place; the Complete event is sent
			// either way.
			if (cbChallenge != null) {
				tm.getMapArtifacts().getCoveredBridgeChallenge()
						.getDefinitions().clear();

				for (Trail cbc : cbChallenge) {
					tm.getMapArtifacts().getCoveredBridgeChallenge()
							.getDefinitions().add(customizeCBCPolyDefinition(cbc.getPolylineDefinition()));
				}
			}
			// Sent even when the result was null so the chain is never left waiting.
			this.tm.notifyQueryEvent(new QueryEvent(
					COVERED_BRIDGE_CHAL_QRY_NAME, QueryEvent.Status.Complete));
		}

	}

	/**
	 * Replaces the covered-bridge markers and then continues the chain toward parking.
	 */
	private class CoveredBridgeQuery extends
	AsyncTask<Void, Void, List<CoveredBridge>> {

		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		CoveredBridgeQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		protected List<CoveredBridge> doInBackground(Void... params) {
			return this.tm.getDb().getCoveredBridges(ulLat, ulLong,
					lrLat, lrLong);
		}

		@Override
		public void onPostExecute(List<CoveredBridge> bridges) {
			if (bridges != null) {
				tm.getMapArtifacts().getCoveredBridges()
						.getDefinitions().clear();

				for (CoveredBridge bridge : bridges) {
					tm.getMapArtifacts().getCoveredBridges()
							.getDefinitions().add(customizeMarkerOptions(bridge));
				}
			}
			this.tm.notifyQueryEvent(new QueryEvent(
					COVERED_BRIDGE_QRY_NAME, QueryEvent.Status.Complete));
		}
	}

	/**
	 * Replaces the event markers and continues the chain toward covered bridges.
	 */
	private class EventQuery extends AsyncTask<Void, Void, List<Event>> {

		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		EventQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		protected List<Event> doInBackground(Void... params) {
			return this.tm.getDb().getEvents(ulLat, ulLong,
					lrLat, lrLong);
		}

		@Override
		public void onPostExecute(List<Event> events) {
			if (events != null) {
				Log.d("com.telnoro.snow", "[Event Load] Clearing Events: "
						+ tm.getMapArtifacts().getEvents().getDefinitions()
								.size());
				// Cleared only after a successful query, so a failed load keeps the old markers.
				tm.getMapArtifacts().getEvents().getDefinitions().clear();
				Log.d("com.telnoro.snow",
						String.format(
								"[Event Load] There were %d Parking loaded!",
								events == null ? 0 : events.size()));

				for (Event event : events) {
					tm.getMapArtifacts()
							.getEvents()
							.getDefinitions()
							.add(customizeMarkerOptions(event));
				}
			}
			this.tm.notifyQueryEvent(new QueryEvent(EVENT_QRY_NAME,
					QueryEvent.Status.Complete));
		}
	}

	/**
	 * Replaces the waterway polylines with customized copies and continues the chain toward trail
	 * markers.
	 */
	private class WaterwayQuery extends AsyncTask<Void, Void, List<Trail>> {

		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		WaterwayQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		protected List<Trail> doInBackground(Void... params) {
			return this.tm.getDb().getWaterways(ulLat, ulLong, lrLat, lrLong);
		}

		@Override
		public void onPostExecute(List<Trail> waterways) {
			if (waterways != null) {
				tm.getMapArtifacts().getWaterways().getDefinitions().clear();

				for (Trail water : waterways) {
					tm.getMapArtifacts().getWaterways().getDefinitions()
							.add(customizeWaterwayPolyDefinition(water.getPolylineDefinition()));
				}
			}
			this.tm.notifyQueryEvent(new QueryEvent(WATER_QRY_NAME,
					QueryEvent.Status.Complete));
		}
	}

	/**
	 * Replaces the border markers and continues the chain toward towns.
	 */
	private class BorderQuery extends AsyncTask<Void, Void, List<Border>> {

		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		BorderQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		protected List<Border> doInBackground(Void... params) {
			return this.tm.getDb().getBorders(ulLat, ulLong, lrLat, lrLong);
		}

		@Override
		public void onPostExecute(List<Border> borders) {
			if (borders != null) {
				Log.d("com.telnoro.snow", "[Border Load] Clearing Borders: "
						+ tm.getMapArtifacts().getBorderMarkers()
								.getDefinitions().size());
				tm.getMapArtifacts().getBorderMarkers().getDefinitions()
						.clear();
				Log.d("com.telnoro.snow",
						String.format(
								"[Border Load] There were %d Borders loaded!",
								borders == null ? 0 : borders.size()));

				for (Border border : borders) {
					tm.getMapArtifacts()
							.getBorderMarkers()
							.getDefinitions()
							.add(customizeMarkerOptions(border));
				}
			}
			this.tm.notifyQueryEvent(new QueryEvent(BORDER_QRY_NAME,
					QueryEvent.Status.Complete));
		}
	}

	/**
	 * Replaces the parking markers and continues the chain toward borders.
	 */
	private class ParkingQuery extends AsyncTask<Void, Void, List<Parking>> {

		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		ParkingQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		protected List<Parking> doInBackground(Void... params) {
			return this.tm.getDb().getParking(ulLat, ulLong, lrLat, lrLong);
		}

		@Override
		public void onPostExecute(List<Parking> parkings) {
			if (parkings != null) {
				Log.d("com.telnoro.snow", "[Parking Load] Clearing Parking: "
						+ tm.getMapArtifacts().getParkingMarkers()
								.getDefinitions().size());
				tm.getMapArtifacts().getParkingMarkers().getDefinitions()
						.clear();
				Log.d("com.telnoro.snow",
						String.format(
								"[Parking Load] There were %d Parking loaded!",
								parkings == null ? 0 : parkings.size()));

				for (Parking parking : parkings) {
					tm.getMapArtifacts()
							.getParkingMarkers()
							.getDefinitions()
							.add(customizeMarkerOptions(parking));
				}
			}
			this.tm.notifyQueryEvent(new QueryEvent(PARKING_QRY_NAME,
					QueryEvent.Status.Complete));
		}
	}

	/**
	 * Loads town markers, the last layer before the chain binds definitions to the map.
	 */
	private class TownMarkerQuery extends
			AsyncTask<Void, Void, List<Town>> {

		/**
		 * Set on the background thread and read in onPostExecute on the UI thread, which AsyncTask
		 * runs after doInBackground returns.
		 */
		private boolean dbCorrupt = false;
		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		TownMarkerQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		protected List<Town> doInBackground(Void... params) {
			List<Town> towns;
			// A corrupt database gives an empty list rather than an exception, so the town layer
			// is cleared and the chain still completes.
			try {
				towns = this.tm.getDb().getTowns(ulLat, ulLong, lrLat,
						lrLong);
				Log.i("TOWNS", "Got "+towns.size()+" towns");
			} catch (SQLiteDatabaseCorruptException e) {
				Log.i("com.telnoro.snow","SQLite database is corrupt");
				towns = new ArrayList<Town>();
				dbCorrupt = true;
			}
			return towns;
		}

		@Override
		public void onPostExecute(List<Town> result) {
			if (result != null) {
				tm.getMapArtifacts().getTownMarkers().getDefinitions().clear();
				for (Town town : result) {
					tm.getMapArtifacts().getTownMarkers().getDefinitions()
							.add(customizeMarkerOptions(town));
				}
			}
			this.tm.notifyQueryEvent(new QueryEvent(TOWN_QRY_NAME,
					QueryEvent.Status.Complete));
			// Handled after the Complete event, so the map binds what was loaded before the
			// activity reacts to the corruption.
			if (dbCorrupt) {
				((SnowActivity) contextWrapper).handleDatabaseCorruption();
			}
		}
	}

	/**
	 * Reads waypoints from the routing database handler instead of the main one, then continues
	 * the chain toward events.
	 */
	private class WaypointQuery extends
			AsyncTask<Void, Void, List<Waypoint>> {

		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		WaypointQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		protected List<Waypoint> doInBackground(Void... params) {
			return DBSession.getInstance().getRoutingDbHandler()
					.getWaypoints(ulLat, ulLong, lrLat, lrLong);
		}

		@Override
		public void onPostExecute(List<Waypoint> waypoints) {
			if (waypoints != null) {
				Log.d("com.telnoro.snow", "[Waypoint Load] Clearing Waypoints: "
						+ tm.getMapArtifacts().getWaypoints()
								.getDefinitions().size());
				tm.getMapArtifacts().getWaypoints().getDefinitions()
						.clear();
				Log.d("com.telnoro.snow",
						String.format(
								"[Waypoint Load] There were %d Waypoints loaded!",
								waypoints == null ? 0 : waypoints.size()));

				for (Waypoint way : waypoints) {
					tm.getMapArtifacts()
							.getWaypoints()
							.getDefinitions()
							.add(customizeMarkerOptions(way));
				}
			}
			this.tm.notifyQueryEvent(new QueryEvent(WAYPOINT_QRY_NAME,
					QueryEvent.Status.Complete));
		}
	}

	/**
	 * Sorts intersections into plain, route and suggestion markers depending on the active route.
	 */
	private class IntersectionQuery extends
			AsyncTask<Void, Void, List<Intersection>> {

		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		IntersectionQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		protected List<Intersection> doInBackground(Void... params) {
			return this.tm.getDb().getIntersections(ulLat, ulLong, lrLat,
					lrLong);
		}

		@Override
		public void onPostExecute(List<Intersection> intersections) {
			if (intersections != null) {
				// A null route manager or no active route sends every intersection to the plain
				// layer.
				RouteManager rMan = SnowSession.getInstance()
						.getRouteManager();

				Log.d("com.telnoro.snow",
						"[Intersection Load] Clearing Intersection: "
								+ tm.getMapArtifacts().getIntersections()
										.getDefinitions().size());
				tm.getMapArtifacts().getIntersections().getDefinitions()
						.clear();
				Log.d("com.telnoro.snow",
						String.format(
								"[Intersection Load] There were %d Intersection loaded!",
								intersections == null ? 0 : intersections
										.size()));

				// Route and suggestion marker layers are rebuilt from scratch on each load, just
				// like the plain intersections.
				tm.getMapArtifacts().getRouteMarkers().getDefinitions()
						.clear();
				tm.getMapArtifacts().getRouteSuggestedMarkers()
						.getDefinitions().clear();

				for (Intersection intersection : intersections) {

					// An intersection the route uses goes to route markers if within the route, to
					// suggestions if within the suggestions, and otherwise is not added to any
					// layer.
					if (rMan != null && rMan.hasRoute()
							&& rMan.using(intersection)) {
						if (rMan != null && rMan.hasRoute()) {
							if (rMan.withinRoute(intersection)) {
								MarkerDisplay display = MarkerDisplayFactory
										.createRouteMarkerDisplay(intersection);
								tm.getMapArtifacts()
										.getRouteMarkers()
										.getDefinitions()
										.add(customizeMarkerOptions(
												intersection, display));

							} else if (rMan.withinSuggestions(intersection)) {
								MarkerDisplay display = MarkerDisplayFactory
										.createRouteSuggestionMarkerDisplay(intersection);
								tm.getMapArtifacts()
										.getRouteSuggestedMarkers()
										.getDefinitions()
										.add(customizeMarkerOptions(
												intersection, display));
							}
						}
					} else {

						// Intersections not used by the route get the default marker look.
						tm.getMapArtifacts()
								.getIntersections()
								.getDefinitions()
								.add(customizeMarkerOptions(intersection));
					}
				}
			}
			this.tm.notifyQueryEvent(new QueryEvent(INTERSECTION_QRY_NAME,
					QueryEvent.Status.Complete));
		}
	}

	/**
	 * Replaces the business markers and continues the chain toward intersections.
	 */
	private class BusinessMarkerQuery extends
			AsyncTask<Void, Void, List<Business>> {

		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		BusinessMarkerQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		protected List<Business> doInBackground(Void... params) {
			return this.tm.getDb()
					.getBusinesses(ulLat, ulLong, lrLat, lrLong);
		}

		@Override
		public void onPostExecute(List<Business> businesses) {
			if (businesses != null) {
				Log.d("com.telnoro.snow", "[Business Load] Clearing Businesses: "
						+ tm.getMapArtifacts().getBusinessMarkers()
								.getDefinitions().size());
				tm.getMapArtifacts().getBusinessMarkers().getDefinitions()
						.clear();

				for (Business biz : businesses) {
					tm.getMapArtifacts()
							.getBusinessMarkers()
							.getDefinitions()
							.add(customizeMarkerOptions(biz));
				}
			}
			this.tm.notifyQueryEvent(new QueryEvent(BUSINESS_QRY_NAME,
					QueryEvent.Status.Complete));
		}
	}

	/**
	 * Replaces the trail markers and continues the chain toward businesses.
	 */
	private class TrailMarkerQuery extends
			AsyncTask<Void, Void, List<TrailMarker>> {

		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		TrailMarkerQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		protected List<TrailMarker> doInBackground(Void... params) {
			return this.tm.getDb().getTrailMarkers(ulLat, ulLong, lrLat,
					lrLong);
		}

		@Override
		public void onPostExecute(List<TrailMarker> markers) {
			if (markers != null) {
				Log.d("com.telnoro.snow","[Marker Load] Clearing Markers: "
						+ tm.getMapArtifacts().getTrailMarkers()
								.getDefinitions().size());
				tm.getMapArtifacts().getTrailMarkers().getDefinitions()
						.clear();
				Log.d("com.telnoro.snow",
						String.format(
								"[Marker Load] There were %d Markers loaded!",
								markers == null ? 0 : markers.size()));

				for (TrailMarker marker : markers) {
					tm.getMapArtifacts()
							.getTrailMarkers()
							.getDefinitions()
							.add(customizeMarkerOptions(marker));
				}
			}
			this.tm.notifyQueryEvent(new QueryEvent(MARKER_QRY_NAME,
					QueryEvent.Status.Complete));
		}
	}

	/**
	 * Loads trails, showing the progress bar while the query runs, and splits them between plain
	 * trails, route segments and suggested segments.
	 */
	private class TrailQuery extends
			AsyncTask<Void, Void, List<Trail>> {

		private MapProxy tm;
		private Double ulLat, ulLong, lrLat, lrLong;

		TrailQuery(LatLngBounds bounds) {
			if (bounds != null) {
				this.ulLat = bounds.northeast.latitude;
				this.ulLong = bounds.northeast.longitude;
				this.lrLat = bounds.southwest.latitude;
				this.lrLong = bounds.southwest.longitude;
			}
			this.tm = MapProxy.this;
		}

		@Override
		public void onPreExecute() {
			// Runs on the UI thread before the background query, so the bar is visible for its
			// whole duration.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Trail> doInBackground(Void... params) {
			return this.tm.getDb().getTrails(ulLat, ulLong, lrLat, lrLong);
		}

		@Override
		public void onPostExecute(List<Trail> trails) {
			if (trails != null) {
				RouteManager rMan = SnowSession.getInstance()
						.getRouteManager();
				// All three polyline layers are cleared together so a trail never appears in two
				// of them.
				tm.getMapArtifacts().getTrails().getDefinitions().clear();
				tm.getMapArtifacts().getRouteSegments().getDefinitions()
						.clear();
				tm.getMapArtifacts().getRouteSegmentsSuggested()
						.getDefinitions().clear();

				for (Trail trail : trails) {

					// Trails used by the active route become route segments or suggestions with
					// their own styling; a used trail that is neither is not added.
					if (rMan != null && rMan.hasRoute()
							&& rMan.using(trail)) {
						if (rMan != null && rMan.hasRoute()) {
							if (rMan.isRouteSegment(trail)) {
								tm.getMapArtifacts().getRouteSegments()
										.getDefinitions()
										.add(customizeSegmentPolyDefinition(trail.getPolylineDefinition()));
							} else if (rMan.isSuggestion(trail)) {
								tm.getMapArtifacts()
										.getRouteSegmentsSuggested()
										.getDefinitions()
										.add(customizeSuggestionPolyDefinition(trail.getPolylineDefinition()));
							}
						}
					} else {

						tm.getMapArtifacts().getTrails().getDefinitions()
								.add(customizeTrailPolyDefinition(trail.getPolylineDefinition()));
					}
				}
			}
			// Hidden before notifying, since the notification immediately starts the next layer's
			// query.
			progressBar.setVisibility(View.INVISIBLE);
			this.tm.notifyQueryEvent(new QueryEvent(TRAIL_QRY_NAME, QueryEvent.Status.Complete));
		}
	}
}
