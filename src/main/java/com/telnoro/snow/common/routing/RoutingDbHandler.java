/*
 * Persists the app's own routing data in a SQLite database at the location given by DBInfo. It
 * stores trail-segment routes, recorded breadcrumb tracks with their points, imported KML routes
 * with their points, and map waypoints. Trail geometry and intersections are not stored here: they
 * are looked up by name or coordinates in the shared trail DBHandler taken from DBSession. Every
 * public method first calls open(), which lazily fills the shared _db connection, and most writes
 * run inside a transaction on it. A breadcrumb track is recorded as a row with a NULL name:
 * startBreadcrumb creates it, addBreadcrumbPoint appends to it, and saveNamedBreadcrumbRoute gives
 * it a name, which turns it into a saved route.
 */
package com.telnoro.snow.common.routing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.DBInfo;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.db.DBHandler;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.maps.Trail;
import com.telnoro.snow.common.model.BreadcrumbPoint;
import com.telnoro.snow.common.model.BreadcrumbRoute;
import com.telnoro.snow.common.model.BreadcrumbRouteShadow;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.model.TrailPoint;
import com.telnoro.snow.common.model.Waypoint;
import com.telnoro.snow.common.util.Geo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a SQLiteOpenHelper, the first getWritableDatabase call made through open() runs onCreate on a
 * new file or onUpgrade when the stored version is lower than DB_VERSION.
 */
public class RoutingDbHandler extends SQLiteOpenHelper {

	/**
	 * Raising this number makes existing installs run onUpgrade on their next open, while fresh
	 * installs only run onCreate.
	 */
	private static final int DB_VERSION = 7;
	private static final String TBL_ROUTE = "ROUTE";
	private static final String COL_ID = "id";
	private static final String COL_ROUTE_NAME = "name";
	private static final String COL_ROUTE_CREATED = "created";
	private static final String COL_ROUTE_UPDATED = "updated";
	/**
	 * The name is UNIQUE, so inserting a second route with the same name raises
	 * SQLiteConstraintException, which createRoute turns into a RoutingException.
	 */
	private static final String CREATE_ROUTE_TABLE_DDL = 
		"CREATE TABLE IF NOT EXISTS " + TBL_ROUTE + 
			"(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COL_ROUTE_NAME + " TEXT UNIQUE NOT NULL," +
			COL_ROUTE_CREATED + " TEXT NOT NULL," + 
			COL_ROUTE_UPDATED + " TEXT NOT NULL" +
		")";
	private static final String TBL_SEGMENT = "ROUTESEGMENT";
	private static final String COL_SEGMENT_ROUTE_ID = "routeid";
	private static final String COL_SEGMENT_NAME = "segment";
	private static final String COL_START_LAT = "start_lat";
	private static final String COL_START_LON = "start_lon";
	private static final String COL_END_LAT = "end_lat";
	private static final String COL_END_LON = "end_lon";
	/**
	 * Each row is one leg of a route, linked by routeid with no foreign key, so deleting a route
	 * must also delete its rows here. The segment column holds a trail name resolved through the
	 * trail database, and the start and end columns hold intersection coordinates, all NOT NULL.
	 */
	private static final String CREATE_SEGMENT_TABLE_DDL = 
			"CREATE TABLE IF NOT EXISTS " + TBL_SEGMENT + 
				"(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COL_SEGMENT_ROUTE_ID + " INTEGER NOT NULL, " + 
				COL_SEGMENT_NAME + " TEXT NOT NULL," + 
				COL_START_LAT + " REAL NOT NULL," + 
				COL_START_LON + " REAL NOT NULL," +
				COL_END_LAT + " REAL NOT NULL," + 
				COL_END_LON + " REAL NOT NULL" + 
			")";
	private static final String TBL_WAYPOINTS = "WAYPOINTS";
	private static final String COL_WAYPOINT_ID = "id";
	private static final String COL_WAYPOINT_NAME = "name";
	private static final String COL_LAT = "lat";
	private static final String COL_LON = "lon";
	private static final String COL_WAYPOINT_CREATED = "created";
	private static final String COL_WAYPOINT_UPDATED = "updated";
	private static final String COL_WAYPOINT_TYPE = "type";
	/**
	 * getWaypointsFromQuery reads columns by position, so queries against this table must select
	 * id, name, type, lat, lon in that order. The type column is nullable because older tables
	 * receive it later through addTypeToWaypoints.
	 */
	private static final String CREATE_WAYPOINT_TABLE_DDL = 
			"CREATE TABLE IF NOT EXISTS " + TBL_WAYPOINTS + 
				"(" + COL_WAYPOINT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COL_WAYPOINT_NAME + " TEXT NOT NULL," +
				COL_WAYPOINT_TYPE + " TEXT," +
				COL_LAT + " REAL NOT NULL," + 
				COL_LON + " REAL NOT NULL," +
				COL_WAYPOINT_CREATED + " TEXT NULL," +
				COL_WAYPOINT_UPDATED + " TEXT NULL" +
			")";
	private static final String TBL_BREADCRUMB = "BCROUTE";
	private static final String COL_BREADCRUMB_ID = "bcrouteid";
	/**
	 * A NULL name marks the track still being recorded, and a non-NULL name marks a saved one.
	 * SQLite lets several NULLs sit in a UNIQUE column, so the constraint only rejects duplicate
	 * saved names. The end columns are nullable because startBreadcrumb writes only the start
	 * point.
	 */
	private static final String CREATE_BREADCRUMB_TABLE_DDL =
			"CREATE TABLE IF NOT EXISTS " + TBL_BREADCRUMB +
				"(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COL_ROUTE_NAME + " TEXT UNIQUE NULL," +
				COL_START_LAT + " REAL NOT NULL," +
				COL_START_LON + " REAL NOT NULL," +
				COL_END_LAT + " REAL NULL," +
				COL_END_LON + " REAL NULL," +
				COL_ROUTE_CREATED + " TEXT NULL," +
				COL_ROUTE_UPDATED + " TEXT NULL" +
			")";
	private static final String TBL_BREADCRUMB_POINTS = "BCROUTEPOINTS";
	/**
	 * Points belong to a track through bcrouteid. Their autoincrement id gives their recording
	 * order, which loadBreadcrumbPoints relies on when it sorts by id.
	 */
	private static final String CREATE_BREADCRUMB_POINTS_TABLE_DDL =
			"CREATE TABLE IF NOT EXISTS " + TBL_BREADCRUMB_POINTS +
				"(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COL_BREADCRUMB_ID + " INTEGER NOT NULL," +
				COL_LAT + " REAL NOT NULL," +
				COL_LON + " REAL NOT NULL," +
				COL_ROUTE_CREATED + " TEXT NULL," +
				COL_ROUTE_UPDATED + " TEXT NULL" +
			")";
	private static final String TBL_KMLROUTE = "KMLROUTE";
	private static final String COL_KMLROUTE_ID = "kmlrouteid";
	/**
	 * Same shape as the breadcrumb table. saveKmlRoute fills the start from the first point and
	 * leaves the end columns NULL.
	 */
	private static final String CREATE_KMLROUTE_TABLE_DDL =
			"CREATE TABLE IF NOT EXISTS " + TBL_KMLROUTE +
				"(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COL_ROUTE_NAME + " TEXT UNIQUE NULL," +
				COL_START_LAT + " REAL NOT NULL," +
				COL_START_LON + " REAL NOT NULL," +
				COL_END_LAT + " REAL NULL," +
				COL_END_LON + " REAL NULL," +
				COL_ROUTE_CREATED + " TEXT NULL," +
				COL_ROUTE_UPDATED + " TEXT NULL" +
			")";
	private static final String TBL_KMLROUTE_POINTS = "KMLROUTEPOINTS";
	private static final String CREATE_KMLROUTE_POINTS_TABLE_DDL =
			"CREATE TABLE IF NOT EXISTS " + TBL_KMLROUTE_POINTS +
				"(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COL_KMLROUTE_ID + " INTEGER NOT NULL," +
				COL_LAT + " REAL NOT NULL," +
				COL_LON + " REAL NOT NULL," +
				COL_ROUTE_CREATED + " TEXT NULL," +
				COL_ROUTE_UPDATED + " TEXT NULL" +
			")";
	
	/**
	 * Taken once from the DBSession singleton in the constructor, so that session must already
	 * hold a handler. Every trail and intersection lookup goes through this handler.
	 */
	private final DBHandler _trailDb;
	private final Context _context;
	/**
	 * Shared pattern for every created and updated column: it formats timestamps on write and
	 * parses them back on load, as year-month-day then 24-hour time.
	 */
	private final DateFormat dateFormatter = 
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Null until open() runs and set back to null by close(). All other methods use it only after
	 * calling open().
	 */
	private SQLiteDatabase _db;
	
	public RoutingDbHandler(final Context context, final DBInfo info) {
		// The DBInfo location is passed as the helper's database name, so it decides which file is
		// opened.
		super(context, info.getDBLocation(), null, DB_VERSION);
		_context = context;
		_trailDb = DBSession.getInstance().getDBHandler();
	}
	
	@Override
	public void onCreate(final SQLiteDatabase db) {
		// All seven tables are created in one transaction, so a failing statement rolls back the
		// whole set. The error is logged and not rethrown.
		db.beginTransaction();
		try {
			db.execSQL(CREATE_ROUTE_TABLE_DDL);
			db.execSQL(CREATE_SEGMENT_TABLE_DDL);
			db.execSQL(CREATE_BREADCRUMB_TABLE_DDL);
			db.execSQL(CREATE_BREADCRUMB_POINTS_TABLE_DDL);
			db.execSQL(CREATE_KMLROUTE_TABLE_DDL);
			db.execSQL(CREATE_KMLROUTE_POINTS_TABLE_DDL);
			db.execSQL(CREATE_WAYPOINT_TABLE_DDL);
			db.setTransactionSuccessful();
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Datbase creation unsuccessful: " + exc.getMessage());
		}
		finally {
			db.endTransaction();
		}
	}
	
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, 
			final int newVersion) {
		db.beginTransaction();
		try {
			// Each DDL uses IF NOT EXISTS, so this whatever the old version was, it only adds
			// missing tables and leaves existing data alone. The route and segment tables are not
			// touched here.
			db.execSQL(CREATE_BREADCRUMB_TABLE_DDL);
			db.execSQL(CREATE_BREADCRUMB_POINTS_TABLE_DDL);
			db.execSQL(CREATE_KMLROUTE_TABLE_DDL);
			db.execSQL(CREATE_KMLROUTE_POINTS_TABLE_DDL);
			db.execSQL(CREATE_WAYPOINT_TABLE_DDL);
			// Runs after the waypoint DDL so the table exists. On a table just created by that DDL
			// the type column is already present, so the call changes nothing.
			addTypeToWaypoints(db);
			db.setTransactionSuccessful();
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Datbase creation unsuccessful: " + exc.getMessage());
		}
		finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Detects whether the type column is missing by reading the column names from a one-row query;
	 * the cursor reports column names even when the table has no rows. Failures are printed and
	 * swallowed, so onUpgrade still marks its transaction successful.
	 */
	private void addTypeToWaypoints(final SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from waypoints limit 1", null);
			if (cursor != null) {
				final List<String> names = 
						new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
				final boolean contains = names.contains("type");
				if (!contains) {
					// Adds the column and then backfills existing rows with 'Generic', so older
					// waypoints have a type string when read back.
					db.execSQL("ALTER TABLE waypoints ADD COLUMN type TEXT");
					db.execSQL(
							"UPDATE WAYPOINTS SET type = 'Generic' WHERE type IS NULL");
				}
			}
		}
		catch (final Exception exp) {
			exp.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * An id of 0 means the route has never been stored. createRoute writes the new row id back
	 * into the route, so a second save goes down the update path.
	 */
	public void saveRoute(final Route route) throws RoutingException {
		if (route.getId() == 0) {
			createRoute(route);
		}
		else {
			updateRoute(route);
		}
	}

	/**
	 * Save a waypoint with the given name, type and coordinates.
	 *
	 * @param name The name to give the waypoint
	 * @param type The type of the waypoint
	 * @param lat  Latitude coordinate
	 * @param lng  Longitude coordinate
	 */
	public void saveWaypoint(final String name, final Waypoint.Type type, final double lat, final double lng) {
		// One timestamp string serves as both created and updated for a new waypoint.
		final String time = dateFormatter.format(new Date());
		final ContentValues wCont = new ContentValues();
		wCont.put(COL_WAYPOINT_NAME, name);
		// The enum constant's name is stored as text. A null type throws a NullPointerException
		// here, before the try, so it reaches the caller instead of being logged.
		wCont.put(COL_WAYPOINT_TYPE, type.name());
		wCont.put(COL_LAT, lat);
		wCont.put(COL_LON, lng);
		wCont.put(COL_WAYPOINT_CREATED, time);
		wCont.put(COL_WAYPOINT_UPDATED, time);
		try {
			open();
			_db.beginTransaction();
			// insertOrThrow raises on failure, for example a null name breaking NOT NULL. The
			// catch only logs it, so the caller cannot tell whether the waypoint was saved.
			_db.insertOrThrow(TBL_WAYPOINTS, null, wCont);
			_db.setTransactionSuccessful();
		} catch (Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Waypoint could not be created: " + exc.getMessage());
		} finally {
			_db.endTransaction();
		}
	}

    /**
     * Builds Waypoint objects from a raw query whose columns must come in the order id, name,
     * type, lat, lon. Any error is logged, and the rows read before it are still returned.
     */
    private List<Waypoint> getWaypointsFromQuery(final String query) {
        Cursor cursor = null;
        final List<Waypoint> waypointsList = new ArrayList<Waypoint>();
        try {
            open();
            Log.d("com.telnoro.snow", query);
            cursor = _db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    final Waypoint waypoint = new Waypoint(cursor.getInt(0), cursor.getString(1),
                    		cursor.getString(2), cursor.getDouble(3), cursor.getDouble(4));
                    waypointsList.add(waypoint);
                } while (cursor.moveToNext());
            }
        } catch (final SQLException e) {
            Log.i("SQLException", e.getMessage());
        } catch (final Exception exc) {
            Log.e("TELNORO", "Error getting Waypoints: " + exc.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    	return waypointsList;
    }

    /**
     * Get a list of all the Waypoints in the Database.
     * @return All Waypoints from the Database
     */
     public List<Waypoint> getWaypoints() {
     	// SQLite column names are case-insensitive, so NAME matches the lowercase name column.
     	final String wQuery = "select id, NAME, type, lat, lon from WAYPOINTS";
        return getWaypointsFromQuery(wQuery);
     }

	/**
	 * Get a list of all the Waypoints in the Database based on the bounding box
	 * of the display.
	 * @param ulLat Upper Left latitude value boundary
	 * @param ulLong Upper Left longitude value boundary
	 * @param lrLat Lower Right latitude value boundary
	 * @param lrLong Lower Right longitude value boundary
	 * @return Waypoints with the specified bounding box
	 */
	public List<Waypoint> getWaypoints(final Double ulLat, final Double ulLong, 
			final Double lrLat, final Double lrLong) {
		// Each axis test accepts the two bounds in either order, so the box matches whichever
		// corner is numerically larger. Example: with ulLat 45 and lrLat 44 the first clause keeps
		// 44..45 and the second (lat >= 45 and lat <= 44) matches nothing. A null bound is
		// appended as the text null, and a comparison with NULL matches no row.
		final StringBuilder query = new StringBuilder();
		query.append("select id, NAME, type, lat, lon from WAYPOINTS where ");
		query.append("(( lat >= ").append(lrLat).append(" and lat <= ").append(ulLat)
				.append(" ) or ( lat >= ").append(ulLat).append(" and lat <= ").append(lrLat)
				.append(" )) and ");
		query.append("(( lon >= ").append(lrLong).append(" and lon <= ").append(ulLong)
				.append(" ) or ( lon >= ").append(ulLong).append(" and lon <= ").append(lrLong)
				.append(" ))");

		return getWaypointsFromQuery(query.toString());
	}
	
	/**
	 * Returns every route sorted by name, each with a length in miles. The length is the Haversine
	 * sum over all points of each segment's full trail, not just the part between its stored
	 * intersections. Example: a trail with points A, B, C adds d(A,B)+d(B,C). A trail name missing
	 * from the trail database adds 0.
	 */
	public RouteShadow[] loadRouteShadows() {
		final List<RouteShadow> routes = new ArrayList<RouteShadow>();
		open();
		final Cursor cursor = _db.query(TBL_ROUTE, null, null, null, null, 
				null, COL_ROUTE_NAME + " asc");
		double length = 0;
		if (cursor.moveToFirst()) {
			do {
				final long routeId = cursor.getLong(cursor.getColumnIndex(COL_ID));
				// Rows inserted without an explicit id get AUTOINCREMENT ids starting at 1, so
				// this guard only skips the segment lookup for a stored id of 0.
				if (routeId != 0) {
					final Cursor segCursor = _db.query(TBL_SEGMENT, null, 
							COL_SEGMENT_ROUTE_ID + " = ?", 
							new String[] { String.valueOf(routeId) }, 
							null, null, COL_ID + " asc");
					if (segCursor.moveToFirst()) {
						do {
							final Trail trail = _trailDb.getTrail(
									segCursor.getString(segCursor.getColumnIndex(COL_SEGMENT_NAME)));
							final TrailPoint[] points = trail != null ? trail.getPoints() : new TrailPoint[0];
							for (int i = 1; i < points.length; i++) {
								length += Geo.getHaversineDistance(points[i - 1].getPoint(),
										points[i].getPoint(), Geo.UNITS.MILES);
							}
						} while (segCursor.moveToNext());
					}
					segCursor.close();
				}
				final RouteShadow shadow = new RouteShadow(routeId, 
						cursor.getString(cursor.getColumnIndex(COL_ROUTE_NAME)), 
						length);
				routes.add(shadow);
				// length is declared outside the loop, so it must be reset here or the next
				// route's total would include this one's.
				length = 0;
			} while (cursor.moveToNext());
		}
		cursor.close();
		final RouteShadow[] brs = new RouteShadow[routes.size()];
		return routes.toArray(brs);
	}
	
	/**
	 * Loads in two phases. First it reads the route row and its dates, turning any exception into
	 * a RoutingException. Then it loads the segments. A missing row returns null. A route with no
	 * segment rows also returns null, because loadSegments reports false when its cursor is empty.
	 */
	public Route loadRoute(final long id) throws RoutingException {
		Route route = null;
		Cursor cursor = null;
		
		try {
			open();
			cursor = _db.query(TBL_ROUTE, null, COL_ID + "=?", 
					new String[] { String.valueOf(id) }, null, null, null);
			if (cursor.moveToFirst()) {
				route = new Route(cursor.getLong(cursor.getColumnIndex(COL_ID)), 
						cursor.getString(cursor.getColumnIndex(COL_ROUTE_NAME)));
				/*
				 * Need to put a try/catch around all the parsing of date
				 * values.  Don't want to abort the load just because 1 or
				 * more of the dates didn't parse correctly.
				 */
				try {
					route.setCreated(
							dateFormatter.parse(
									cursor.getString(cursor.getColumnIndex(COL_ROUTE_CREATED))));
				}
				catch (final ParseException pe) {
					Log.w(_context.getString(R.string.log_tag), 
							"Created Date could not be parsed: " + 
							pe.getMessage());
				}
				try {
					route.setUpdated(
							dateFormatter.parse(
									cursor.getString(cursor.getColumnIndex(COL_ROUTE_UPDATED))));
				}
				catch (final ParseException pe) {
					Log.w(_context.getString(R.string.log_tag), 
							"Updated Date could not be parsed: " + 
							pe.getMessage());
				}
			}
		}
		catch (final Exception exc) {
			String message = "Load Route Failed: " + exc.getMessage();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			throw new RoutingException(message);
		}
		
		// Segment loading sits outside the first try so its RoutingException passes through
		// unchanged instead of being wrapped as "Load Route Failed".
		if (route != null) {
			boolean loaded;
			try {
				loaded = loadSegments(route);
			}
			catch (final RoutingException re) {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				throw re;
			}
			if (!loaded) {
				route = null;
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return route;
	}
	
	/**
	 * Offers the trail database's segments that leave from the intersection at the route's end
	 * extent. It returns an empty array when the route, its end or that intersection is null.
	 */
	public RouteSegment[] loadSuggestions(final Route route) {
		List<RouteSegment> suggestions = null;
		if (route != null && route.getEnd() != null && 
				route.getEnd().getIntersection() != null) {
			suggestions = _trailDb.getRouteSegments(route.getEnd().getIntersection());
		}
		else {
			suggestions = new ArrayList<RouteSegment>();
		}
		final RouteSegment[] uss = new RouteSegment[suggestions.size()];
		return suggestions.toArray(uss);
	}
	
	/**
	 * Rebuilds each stored segment in id order. It resolves the trail by name and the start and
	 * end intersections by their stored coordinates, then appends the segment to the route. The
	 * first trail name the trail database cannot resolve throws a RoutingException. The method
	 * returns true only if at least one segment row was read.
	 */
	protected boolean loadSegments(final Route route) throws RoutingException {
		boolean success = false;
		open();
		RouteSegment segment;
		TrailExtent start, end;
		if (route != null) {
			final Cursor cursor = _db.query(TBL_SEGMENT, null, 
					COL_SEGMENT_ROUTE_ID + " = ?", 
					new String[] { String.valueOf(route.getId()) }, null, null, 
					COL_ID + " asc");
			if (cursor.moveToFirst()) {
				do {
					segment = new RouteSegment();
					start = new TrailExtent();
					end = new TrailExtent();
					
					final Trail trail = _trailDb.getTrail(
								cursor.getString(cursor.getColumnIndex(COL_SEGMENT_NAME)));
					if (trail != null) {
						success = true;
					}
					else {
						success = false;
					}
					if (!success) {
						cursor.close();
						throw new RoutingException(
								"One or more route segments are invalid");
					}
					segment.setTrail(trail);
					
					// The intersection result is not checked, so an extent may hold a null
					// intersection when no match is found at those coordinates.
					start.setIntersection(_trailDb.getIntersection(
								cursor.getDouble(
										cursor.getColumnIndex(COL_START_LAT)), 
								cursor.getDouble(
										cursor.getColumnIndex(COL_START_LON))));
					start.setPosition(TrailExtent.Position.START);
					
					end.setIntersection(_trailDb.getIntersection(
								cursor.getDouble(
										cursor.getColumnIndex(COL_END_LAT)), 
								cursor.getDouble(
										cursor.getColumnIndex(COL_END_LON))));
					end.setPosition(TrailExtent.Position.END);
					// Start is added before end, so the extents list keeps that order for callers
					// that read it by position.
					segment.getExtents().add(start);
					segment.getExtents().add(end);
					route.addSegment(segment);
				} while (cursor.moveToNext() && success);
			}
			cursor.close();
		}
		return success;
	}
	
	/**
	 * Inserts the route row and all of its segments in one transaction, so a failing segment
	 * insert rolls back the route too. A UNIQUE violation becomes a RoutingException. Other
	 * failures are only logged, and the returned id is then still the inserted row id, or -1 if
	 * the insert itself failed.
	 */
	protected long createRoute(final Route route) throws RoutingException {
		long rowId = -1;
		try {
			open();
			final ContentValues rCont = new ContentValues();
			rCont.put(COL_ROUTE_NAME, route.getName());
			final String time = dateFormatter.format(new Date());
			rCont.put(COL_ROUTE_CREATED, time);
			rCont.put(COL_ROUTE_UPDATED, time);
			_db.beginTransaction();
			rowId = _db.insertOrThrow(TBL_ROUTE, null, rCont);
			if (rowId >= 0) {
				// The id must be set before createSegments, which both skips routes with id 0 and
				// writes this id into every segment row.
				route.setId(rowId);
				createSegments(route);
				_db.setTransactionSuccessful();
			}
		}
		catch (final SQLiteConstraintException constraintExc) {
			Log.w(_context.getString(R.string.log_tag), 
					"A Constraint Exception occurred: " + 
						constraintExc.getMessage());
			throw new RoutingException("Route Name already exists", 
					constraintExc);
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Route could not be created: " + exc.getMessage());
		}
		finally {
			_db.endTransaction();
		}
		return rowId;
	}
	
	/**
	 * Replaces a stored route's legs. It refreshes only the updated timestamp (the name is not
	 * rewritten), deletes every segment row, and re-inserts the current ones, so segment ids
	 * change on each save. Because this runs in one transaction, a failure keeps the old segments
	 * and is rethrown as a RoutingException. A null route or id 0 does nothing.
	 */
	protected void updateRoute(final Route route) throws RoutingException {
		if (route != null && route.getId() != 0) {
			try {
				open();
				final ContentValues rCont = new ContentValues();
				rCont.put(COL_ROUTE_UPDATED, dateFormatter.format(new Date()));
				_db.beginTransaction();
				_db.update(TBL_ROUTE, rCont, COL_ID + "=?", 
						new String[] { String.valueOf(route.getId()) });
				deleteSegments(route);
				createSegments(route);
				_db.setTransactionSuccessful();
			}
			catch (final Exception exc) {
				Log.e(_context.getString(R.string.log_tag), 
						"Route could not be updated: " + exc.getMessage());
				throw new RoutingException("Route could not be updated", exc);
			}
			finally {
				_db.endTransaction();
			}
		}
	}
	
	protected void deleteSegments(final Route route) {
		if (route != null) {
			deleteSegments(route.getId());
		}
	}
	
	protected void deleteSegments(final long routeId) {
		open();
		_db.delete(TBL_SEGMENT, COL_SEGMENT_ROUTE_ID + "=?", 
				new String[] { String.valueOf(routeId) });
	}
	
	/**
	 * Inserts segments in list order. Loaders sort by ascending id, so the route's leg order
	 * survives a reload.
	 */
	protected void createSegments(final Route route) {
		if (route != null && route.getId() != 0) {
			for (int i = 0; i < route.getSegmentLength(); i++) {
				createSegment(route, route.getSegment(i));
			}
		}
	}
	
	/**
	 * Stores a segment by trail name and endpoint coordinates. If the start or end extent or its
	 * intersection is missing, those columns are left out and the NOT NULL constraint makes
	 * insertOrThrow throw into the caller's transaction. A segment without a trail throws a
	 * NullPointerException at getTrail().getName().
	 */
	protected void createSegment(final Route route, 
			final RouteSegment segment) {
		open();
		if (route != null && segment != null) {
			final ContentValues sCont = new ContentValues();
			sCont.put(COL_SEGMENT_NAME, segment.getTrail().getName());
			sCont.put(COL_SEGMENT_ROUTE_ID, route.getId());
			if (segment.getStart() != null && 
					segment.getStart().getIntersection() != null) {
				final Intersection start = segment.getStart().getIntersection();
				sCont.put(COL_START_LAT, start.getLatitude());
				sCont.put(COL_START_LON, start.getLongitude());
			}
			if (segment.getEnd() != null && 
					segment.getEnd().getIntersection() != null) {
				final Intersection end = segment.getEnd().getIntersection();
				sCont.put(COL_END_LAT, end.getLatitude());
				sCont.put(COL_END_LON, end.getLongitude());
			}
			final long segmentId = _db.insertOrThrow(TBL_SEGMENT, null, sCont);
			if (segmentId >= 0) {
				segment.setId(segmentId);
			}
		}
	}
	
	public boolean deleteRoute(final Route route) {
		boolean success = false;
		if (route != null) {
			success = deleteRouteById(route.getId());
		}
		return success;
	}
	
	/**
	 * Deletes the route row and its segments in one transaction. It returns true when no exception
	 * occurs, even if no row had that id, because the delete count is not checked.
	 */
	public boolean deleteRouteById(final long routeId) {
		boolean success = false;
		try {
			open();
			_db.beginTransaction();
			_db.delete(TBL_ROUTE, COL_ID + "=?", 
					new String[] { String.valueOf(routeId) });
			deleteSegments(routeId);
			_db.setTransactionSuccessful();
			success = true;
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Route could not be deleted: " + exc.getMessage());
		}
		finally {
			_db.endTransaction();
		}
		return success;
	}
	
	/**
	 * Anytime you call getWritableDatabase() or getReadableDatabase(),
	 * the SQLiteOpenHelper will open a connection to the database.
	 * 
	 * @throws SQLException If the database cannot be opened.
	 */
	public void open() throws SQLException {
		try {
			// Reuses the open connection and reopens it after close(). The first open on a device
			// may run onCreate or onUpgrade before returning.
			if (_db == null || !_db.isOpen()) {
				Log.d("com.telnoro.snow", "Opening routing database");
				_db = getWritableDatabase();
			}
		}
		catch (final SQLException se) {
			Log.e("com.telnoro.snow", "Could not open the routing database: " +
					se.getMessage(), se);
			throw se;
		}
	}
	
	/**
	 * Whether the routing database is currently open.
	 */
	public boolean isOpen() {
		return (_db != null && _db.isOpen());
	}
	
	/**
	 * Make this thread safe.
	 */
	@Override
	public synchronized void close() {
		// Clearing _db makes the next open() fetch a fresh connection instead of reusing a closed
		// one.
		if (_db != null) {
			_db.close();
			_db = null;
		}
		super.close();
	}
	
	//Breadcrumb methods******************************************************
	
	public List<String> getBreadcrumbRoutes() {
		// Lists the name of every breadcrumb row, including the one still being recorded; its NULL
		// name comes back as a null entry. restoreRoutes uses this list to detect duplicate names.
		final String bcQuery = "SELECT name FROM " + TBL_BREADCRUMB;
		List<String> routeNames = new ArrayList<String>();
		Cursor cursor = null;
		try {
			open();
			cursor = _db.rawQuery(bcQuery, new String[]{});
			// On a new cursor, moveToNext moves to the first row, so a false result means the
			// table is empty. The finally block still closes the cursor after this early return.
			if(!cursor.moveToNext()) {
				return routeNames;
			}
			do {
				routeNames.add(cursor.getString(0));
			}
			while (cursor.moveToNext());
		}
		catch(Exception e) {
			Log.e("BC Names", e.getMessage());
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return routeNames;
	}
	
	public BreadcrumbRouteShadow[] loadBreadcrumbShadows() {
		final List<BreadcrumbRouteShadow> breadcrumbShadows = new ArrayList<BreadcrumbRouteShadow>();
		open();
		// Only named, saved tracks are listed, in name order. The unnamed track being recorded is
		// left out by the "is not null" filter.
		final Cursor cursor = _db.query(TBL_BREADCRUMB, null, COL_ROUTE_NAME + " is not null", null,
				null, null, COL_ROUTE_NAME + " asc");
		if(cursor.moveToFirst()) {
			do {
				final BreadcrumbRouteShadow shadow = initBreadcrumbShadow(new BreadcrumbRouteShadow(),
						 cursor.getLong(cursor.getColumnIndex(COL_ID)),
						 cursor.getString(cursor.getColumnIndex(COL_ROUTE_NAME)),
						 cursor.getDouble(cursor.getColumnIndex(COL_START_LAT)),
						 cursor.getDouble(cursor.getColumnIndex(COL_START_LON)),
						 cursor.getDouble(cursor.getColumnIndex(COL_END_LAT)),
						 cursor.getDouble(cursor.getColumnIndex(COL_END_LON)),
						 cursor.getString(cursor.getColumnIndex(COL_ROUTE_CREATED)),
						 cursor.getString(cursor.getColumnIndex(COL_ROUTE_UPDATED)));
				breadcrumbShadows.add(shadow);
			}while(cursor.moveToNext());
		}
		cursor.close();
		final BreadcrumbRouteShadow[] brs = new BreadcrumbRouteShadow[breadcrumbShadows.size()];
		return breadcrumbShadows.toArray(brs);
	}

	public BreadcrumbRoute loadActiveBreadcrumbRoute() throws RoutingException {
		// Id 0 is the sentinel that makes loadBreadcrumbRoute select the unnamed track instead of
		// a row by id.
		return loadBreadcrumbRoute(0);
	}

	public BreadcrumbRoute loadBreadcrumbRoute(final long id) throws RoutingException {
		BreadcrumbRoute breadcrumb = null;
		Cursor cursor = null;
		try {
			open();
	
			// If several unnamed rows exist, moveToFirst takes whichever the query returns first.
			if (id == 0) {
				cursor = _db.query(TBL_BREADCRUMB, null, COL_ROUTE_NAME + " is null", null, null,
						null, null);
			}
			else {
				cursor = _db.query(TBL_BREADCRUMB, null, COL_ID + "=?",
						new String[] { String.valueOf(id) }, null, null, null);
			}
			if (cursor.moveToFirst()) {
				breadcrumb = new BreadcrumbRoute();
				initBreadcrumbShadow(breadcrumb,
						 cursor.getLong(cursor.getColumnIndex(COL_ID)),
						 cursor.getString(cursor.getColumnIndex(COL_ROUTE_NAME)),
						 cursor.getDouble(cursor.getColumnIndex(COL_START_LAT)),
						 cursor.getDouble(cursor.getColumnIndex(COL_START_LON)),
						 cursor.getDouble(cursor.getColumnIndex(COL_END_LAT)),
						 cursor.getDouble(cursor.getColumnIndex(COL_END_LON)),
						 cursor.getString(cursor.getColumnIndex(COL_ROUTE_CREATED)),
						 cursor.getString(cursor.getColumnIndex(COL_ROUTE_UPDATED)));
			}
		} catch (final Exception exc) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			throw new RoutingException("Load Route Failed: " + exc.getMessage());
		}
	
		// The points load outside the first try so their RoutingException is rethrown unchanged. A
		// track with no points still loads, because loadBreadcrumbPoints reports true on an empty
		// result.
		if (breadcrumb != null) {
			boolean loaded;
			try {
				loaded = loadBreadcrumbPoints(breadcrumb);
			} catch (final RoutingException re) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
				throw re;
			}
			if (!loaded) {
				breadcrumb = null;
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return breadcrumb;
	}

	/**
	 * Appends the track's points in recording order (ascending id) to the route's existing list.
	 * It returns true whenever a route is given and the query succeeds, including when there are
	 * no points, and false only for a null route.
	 */
	public boolean loadBreadcrumbPoints(final BreadcrumbRoute bcRoute) throws RoutingException {
		Cursor cursor = null;
		boolean isLoaded = false;

		if (bcRoute != null) {
			try {
				open();
				cursor = _db.query(TBL_BREADCRUMB_POINTS, null, COL_BREADCRUMB_ID + "=?",
						new String[] { String.valueOf(bcRoute.getId()) }, null, null, COL_ID + " asc");
				if (cursor.moveToFirst()) {
					do {
						final BreadcrumbPoint bPoint = new BreadcrumbPoint(
								cursor.getInt(cursor.getColumnIndex(COL_ID)),
								cursor.getDouble(cursor.getColumnIndex(COL_LAT)),
								cursor.getDouble(cursor.getColumnIndex(COL_LON)));
						bcRoute.getPoints().add(bPoint);
					} while (cursor.moveToNext());
					isLoaded = true;
				}
				else {
					isLoaded = true;
				}
			} catch (final Exception exc) {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				throw new RoutingException(exc.getMessage(), exc);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return isLoaded;
	}
	
	/**
	 * Fills a shadow, or its BreadcrumbRoute subclass, and returns the same object so callers can
	 * build and fill it in one expression. A NULL created date becomes the epoch and a NULL
	 * updated date becomes the current time. A date that fails to parse is logged and left unset.
	 */
	private BreadcrumbRouteShadow initBreadcrumbShadow(final BreadcrumbRouteShadow bc, final long id,
			final String name, final double startLat, final double startLon, final double endLat,
			final double endLon, final String createdDate, final String updatedDate) {
		if(bc != null) {
			bc.setId(id);
			bc.setName(name);

			bc.setStartPoint(new LatLng(startLat, startLon));
			bc.setEndPoint(new LatLng(endLat, endLon));

			if(createdDate != null) {
				try {
					bc.setCreated(dateFormatter.parse(createdDate));
				}
				catch (final ParseException pe) {
					Log.w(_context.getString(R.string.log_tag), 
							"Created Date could not be parsed: " + 
							pe.getMessage());
				}
			}
			else {
				bc.setCreated(new Date(0));
			}
			if(updatedDate != null) {
				try {
					bc.setUpdated(dateFormatter.parse(updatedDate));
				}
				catch (final ParseException pe) {
					Log.w(_context.getString(R.string.log_tag), 
							"Updated Date could not be parsed: " + 
							pe.getMessage());
				}
			}
			else {
				bc.setUpdated(new Date());
			}
		}
		return bc;
	}
	
	private KmlRouteShadow initKmlRouteShadow(final KmlRouteShadow kml, final long id,
			final String name, final double len) {
		if(kml != null) {
			kml.setId(id);
			kml.setName(name);
			kml.setLength(len);
		}
		return kml;
	}
	
	/**
	 * Begins recording. It inserts an unnamed track row with the start coordinates, then stores
	 * the start as the first point through addBreadcrumbPoint. That call opens a nested
	 * transaction, which Android folds into this one, so both rows commit together. A null start
	 * point inserts nothing and returns null.
	 */
	public BreadcrumbRoute startBreadcrumb(final LatLng startPoint) throws RoutingException {
		BreadcrumbRoute bcRoute = null;
		try {
			open();
			if(startPoint != null) {
				final ContentValues rCont = new ContentValues();
				final String time = dateFormatter.format(new Date());
				rCont.put(COL_START_LAT, startPoint.latitude);
				rCont.put(COL_START_LON, startPoint.longitude);
				rCont.put(COL_ROUTE_CREATED, time);
				rCont.put(COL_ROUTE_UPDATED, time);
				_db.beginTransaction();
				long rowId = _db.insertOrThrow(TBL_BREADCRUMB, null, rCont);
				if (rowId >= 0) {
					bcRoute = new BreadcrumbRoute();
					bcRoute.setId(rowId);
					bcRoute.setStartPoint(startPoint);
					addBreadcrumbPoint(bcRoute, startPoint);
					_db.setTransactionSuccessful();
				}
			}
		}
		catch (final SQLiteConstraintException constraintExc) {
			Log.w(_context.getString(R.string.log_tag), 
					"A Constraint Exception occurred: " + 
						constraintExc.getMessage());
			throw new RoutingException("Route Name already exists", 
					constraintExc);
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Route could not be created: " + exc.getMessage());
		}
		finally {
			_db.endTransaction();
		}
		return bcRoute;
	}
	
	/**
	 * Returns the id of the first unnamed (in-progress) track, or -1 when there is none or the
	 * lookup fails. The failure is logged, not thrown.
	 */
	public long getPartialBreadcrumbId() {
		long id = -1;
		try {
			open();
			Cursor cursor = null;
			try {
				cursor = _db.query(TBL_BREADCRUMB, null, COL_ROUTE_NAME + " is null", null, null,
						null, COL_ROUTE_NAME + " asc");
				if(cursor.moveToFirst()) {
					id = cursor.getLong(cursor.getColumnIndex(COL_ID));
					cursor.close();
				}
			}catch (final Exception exc) {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				throw new RoutingException(exc.getMessage(), exc);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Route could not be created: " + exc.getMessage());
		}
		return id;
	}
	
	/**
	 * Writes one point row for the track and appends the matching BreadcrumbPoint to the in-memory
	 * route. This happens only after the insert succeeds, so memory never gains a point the table
	 * lacks. The row id is narrowed to int for BreadcrumbPoint.
	 */
	public BreadcrumbPoint addBreadcrumbPoint(final BreadcrumbRoute bcRoute, final LatLng point) 
			throws RoutingException {
		BreadcrumbPoint bPoint = null;
		try {
			open();
			if (bcRoute != null && point != null) {
				final ContentValues bcCont = new ContentValues();
				bcCont.put(COL_BREADCRUMB_ID, bcRoute.getId());
				bcCont.put(COL_LAT, point.latitude);
				bcCont.put(COL_LON, point.longitude);
				final String time = dateFormatter.format(new Date());
				bcCont.put(COL_ROUTE_CREATED, time);
				bcCont.put(COL_ROUTE_UPDATED, time);
				_db.beginTransaction();
				final long rowId = _db.insertOrThrow(TBL_BREADCRUMB_POINTS, null, bcCont);
				if (rowId >= 0) {
					bPoint = new BreadcrumbPoint((int) rowId, point.latitude, point.longitude);
					bcRoute.getPoints().add(bPoint);
					_db.setTransactionSuccessful();
				}
			}
		} catch (final SQLiteConstraintException constraintExc) {
			Log.w(_context.getString(R.string.log_tag),
					"A Constraint Exception occurred: " +
							constraintExc.getMessage());
			throw new RoutingException("A unique constraint has been violated",
					constraintExc);
		} catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag),
					"Breadcrumb point could not be created: " + exc.getMessage());
		} finally {
			_db.endTransaction();
		}
		return bPoint;
	}
	
	/**
	 * Naming the unnamed row turns it into a saved route: loadActiveBreadcrumbRoute stops finding
	 * it and loadBreadcrumbShadows starts listing it. A name already taken breaks UNIQUE and
	 * becomes a RoutingException. The update commits only if a row with that id existed.
	 */
	public BreadcrumbRoute saveNamedBreadcrumbRoute(final BreadcrumbRoute bcRoute) 
			throws RoutingException {
		try {
			open();
			if (bcRoute != null) {
				final ContentValues bcCont = new ContentValues();
				bcCont.put(COL_ROUTE_NAME, bcRoute.getName());
				final String time = dateFormatter.format(new Date());
				bcCont.put(COL_ROUTE_UPDATED, time);
				_db.beginTransaction();
				int rowsAffected = _db.update(TBL_BREADCRUMB, bcCont, COL_ID + "=?",
						new String[] { String.valueOf(bcRoute.getId()) });
				if (rowsAffected > 0) {
					_db.setTransactionSuccessful();
				}
			}
		}
		catch (final SQLiteConstraintException constraintExc) {
			Log.w(_context.getString(R.string.log_tag),
					"A Constraint Exception occurred: " +
							constraintExc.getMessage());
			throw new RoutingException("A Unique Constraint has been violated",
					constraintExc);
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag),
					"Breadcrumb Route could not be updated: " + exc.getMessage());
		}
		finally {
			_db.endTransaction();
		}
		return bcRoute;
	}
	
	public boolean deleteBreadcrumb(final BreadcrumbRoute breadcrumb) {
		boolean success = false;
		if(breadcrumb != null) {
			success = deleteBreadcrumbById(breadcrumb.getId());
		}
		return success;
	}
	
	public boolean deleteKmlRoute(final KmlRoute kml) {
		boolean success = false;
		if(kml != null) {
			success = deleteKmlRouteById(kml.getId());
		}
		return success;
	}
	
	/**
	 * Deletes the KML header and then its points, which run in a nested transaction inside this
	 * one. success is set to true after the outer transaction is marked successful, whatever the
	 * point deletion returned.
	 */
	public boolean deleteKmlRouteById(final long kmlId) {
		boolean success = false;
		try {
			open();
			_db.beginTransaction();
			_db.delete(TBL_KMLROUTE, COL_ID + "=?", 
					new String[] { String.valueOf(kmlId) });
			success = deleteKmlRoutePoints(kmlId);
			_db.setTransactionSuccessful();
			success = true;
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"KML Route could not be deleted: " + exc.getMessage());
		}
		finally {
			_db.endTransaction();
		}
		return success;
	}
	
	public boolean deleteKmlRoutePoints(final long kmlId) {
		boolean success = false;
		try {
			open();
			_db.beginTransaction();
			_db.delete(TBL_KMLROUTE_POINTS, COL_KMLROUTE_ID + "=?", 
					new String[] { String.valueOf(kmlId) });
			_db.setTransactionSuccessful();
			success = true;
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"KML Route Points could not be deleted: " + exc.getMessage());
		}
		finally {
			_db.endTransaction();
		}
		return success;
	}
	
	/**
	 * Same pattern as the KML delete: the track row and its points are removed under one outer
	 * transaction.
	 */
	public boolean deleteBreadcrumbById(final long breadcrumbId) {
		boolean success = false;
		try {
			open();
			_db.beginTransaction();
			_db.delete(TBL_BREADCRUMB, COL_ID + "=?",
					new String[] { String.valueOf(breadcrumbId) });
			success = deleteBreadcrumbPoints(breadcrumbId);
			_db.setTransactionSuccessful();
			success = true;
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Breadcrumb could not be deleted: " + exc.getMessage());
		}
		finally {
			_db.endTransaction();
		}
		return success;
	}
	
	public boolean deleteBreadcrumbPoints(final long breadcrumbId) {
		boolean success = false;
		try {
			open();
			_db.beginTransaction();
			_db.delete(TBL_BREADCRUMB_POINTS, COL_BREADCRUMB_ID + "=?", 
					new String[] { String.valueOf(breadcrumbId) });
			_db.setTransactionSuccessful();
			success = true;
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Breadcrumb Points could not be deleted: " + exc.getMessage());
		}
		finally {
			_db.endTransaction();
		}
		return success;
	}
	
	public void clearPartialBreadcrumbs() {
		// Removes only the first unnamed track that getPartialBreadcrumbId finds, and its points.
		// A result of -1 means there is nothing to clear.
		long partialId = getPartialBreadcrumbId();
		if(partialId > -1) {
			deleteBreadcrumbById(partialId);
		}
	}
	
	/**
	 * Sums the Haversine distance in miles between consecutive stored points. Example: points P1,
	 * P2, P3 give d(P1,P2)+d(P2,P3), and zero or one point gives 0. The query has no ORDER BY, so
	 * the order is SQLite's row order. On error the total so far is returned and the error logged.
	 */
	public double getBreadcrumbRouteLength(final long id) {
		double length = 0.0;
		try {
			open();
			final Cursor cursor = _db.query(TBL_BREADCRUMB_POINTS, 
					new String[]{ COL_LAT, COL_LON }, COL_BREADCRUMB_ID + " = ?", 
					new String[]{ Long.toString(id) },
					null, null, null);
			double lastLat = 0.0;
			double lastLong = 0.0;
			if(cursor.moveToFirst()) {
				lastLat = cursor.getDouble(0);
				lastLong = cursor.getDouble(1);
				while(cursor.moveToNext()) {
					final double currLat = cursor.getDouble(0);
					final double currLong = cursor.getDouble(1);
					length += Geo.getHaversineDistance(lastLat, lastLong, 
							currLat, currLong, Geo.UNITS.MILES);
					lastLat = currLat;
					lastLong = currLong;
				}
			}
			cursor.close();
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Could not get breadcrumb length: " + exc.getMessage());
		}
		Log.d("BREADCRUMB LENGTH", Double.toString(length));
		return length;
	}
	
	/**
	 * Same consecutive-point Haversine sum in miles as the breadcrumb length, read from the KML
	 * points table.
	 */
	public double getKmlRouteLength(final long id) {
		double length = 0.0;
		try {
			open();
			final Cursor cursor = _db.query(TBL_KMLROUTE_POINTS, 
					new String[]{ COL_LAT, COL_LON }, COL_KMLROUTE_ID + " = ?", 
					new String[]{ Long.toString(id) },
					null, null, null);
			double lastLat = 0.0;
			double lastLong = 0.0;
			if(cursor.moveToFirst()) {
				lastLat = cursor.getDouble(0);
				lastLong = cursor.getDouble(1);
				while(cursor.moveToNext()) {
					final double currLat = cursor.getDouble(0);
					final double currLong = cursor.getDouble(1);
					length += Geo.getHaversineDistance(lastLat, lastLong, 
							currLat, currLong, Geo.UNITS.MILES);
					lastLat = currLat;
					lastLong = currLong;
				}
			}
			cursor.close();
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Could not get kml length: " + exc.getMessage());
		}
		Log.d("KML LENGTH", Double.toString(length));
		return length;
	}
	
	public KmlRouteShadow[] loadKmlRouteShadows() {
		final List<KmlRouteShadow> kmlShadows = new ArrayList<KmlRouteShadow>();
		open();
		final Cursor cursor = _db.query(TBL_KMLROUTE, null, COL_ROUTE_NAME + " is not null", null,
				null, null, COL_ROUTE_NAME + " asc");
		if(cursor.moveToFirst()) {
			do {
				// Runs a second query for each row while the outer cursor is still open, so
				// listing n routes costs n+1 queries.
				final double length = getKmlRouteLength(cursor.getLong(cursor.getColumnIndex(COL_ID)));
				final KmlRouteShadow shadow = initKmlRouteShadow(new KmlRouteShadow(),
						 cursor.getLong(cursor.getColumnIndex(COL_ID)),
						 cursor.getString(cursor.getColumnIndex(COL_ROUTE_NAME)),
						 length);
				kmlShadows.add(shadow);
			}while(cursor.moveToNext());
		}
		cursor.close();
		final KmlRouteShadow[] brs = new KmlRouteShadow[kmlShadows.size()];
		return kmlShadows.toArray(brs);
	}
	
	/**
	 * Stores the header, using the first point as its start, and then every point, all in one
	 * transaction. An empty point list throws at points.get(0); the general catch only logs it and
	 * nothing is committed. A duplicate name becomes a RoutingException. The same ContentValues
	 * object is cleared and refilled for each point row.
	 */
	public void saveKmlRoute(final KmlRoute route) throws RoutingException {
		final String name = route.getName();
		final List<LatLng> points = route.getLatLngs();
		final ContentValues contents = new ContentValues();
		final String time = dateFormatter.format(new Date());
		try {
			open();
			_db.beginTransaction();
			contents.put(COL_ROUTE_NAME, name);
			contents.put(COL_START_LAT, points.get(0).latitude);
			contents.put(COL_START_LON, points.get(0).longitude);
			contents.put(COL_ROUTE_UPDATED, time);
			contents.put(COL_ROUTE_CREATED, time);
			final long rowId = _db.insertOrThrow(TBL_KMLROUTE, null, contents);
			for(LatLng p : points) {
				contents.clear();
				contents.put(COL_KMLROUTE_ID, rowId);
				contents.put(COL_LAT, p.latitude);
				contents.put(COL_LON, p.longitude);
				contents.put(COL_ROUTE_UPDATED, time);
				contents.put(COL_ROUTE_CREATED, time);
				_db.insert(TBL_KMLROUTE_POINTS, null, contents);
			}
			_db.setTransactionSuccessful();
		}
		catch (final SQLiteConstraintException constraintExc) {
			throw new RoutingException("Route Name already exists", 
					constraintExc);
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Could not save KML route: " + exc.getMessage());
		}
		finally {
			_db.endTransaction();
		}
	}
	
	public KmlRoute loadKmlRoute(final long id) throws RoutingException {
		KmlRoute kmlRoute = null;
		Cursor cursor = null;
		try {
			open();
			// Id 0 selects the unnamed KML row, mirroring the breadcrumb sentinel. Any other id
			// selects that row directly.
			final String selection = id != 0 ? COL_ID + "=?" : COL_ROUTE_NAME + " is null";
			final String[] args = id != 0 ? new String[] { String.valueOf(id) } : null;
			cursor = _db.query(TBL_KMLROUTE, null, selection, args, null, null, null);
			if (cursor.moveToFirst()) {
				kmlRoute = new KmlRoute();
				// The length is computed from the stored points in a separate query before
				// loadKmlRoutePoints adds them to the object.
				final double length = getKmlRouteLength(cursor.getLong(cursor.getColumnIndex(COL_ID)));
				initKmlRouteShadow(kmlRoute,
						 cursor.getLong(cursor.getColumnIndex(COL_ID)),
						 cursor.getString(cursor.getColumnIndex(COL_ROUTE_NAME)),
						 length);
			}
		}
		catch (final Exception exc) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			throw new RoutingException("Load Route Failed: " + exc.getMessage());
		}
	
		if (kmlRoute != null) {
			boolean loaded;
			try {
				loaded = loadKmlRoutePoints(kmlRoute);
			}
			catch (final RoutingException re) {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				throw re;
			}
			if (!loaded) {
				kmlRoute = null;
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return kmlRoute;
	}
	
	/**
	 * Appends the route's stored points through addPoint. It returns true for any non-null route
	 * whose query succeeds, even with no points. The query has no ORDER BY, so points come in
	 * SQLite's row order.
	 */
	public boolean loadKmlRoutePoints(final KmlRoute kmlRoute) throws RoutingException {
		Cursor cursor = null;
		boolean isLoaded = false;
		if (kmlRoute != null) {
			try {
				open();
				cursor = _db.query(TBL_KMLROUTE_POINTS, null, COL_KMLROUTE_ID + "=?",
						new String[] { String.valueOf(kmlRoute.getId()) }, null, null, null);
				if (cursor.moveToFirst()) {
					do {
						final LatLng latLng = new LatLng(
								cursor.getDouble(cursor.getColumnIndex(COL_LAT)),
								cursor.getDouble(cursor.getColumnIndex(COL_LON)));
						kmlRoute.addPoint(latLng);
					} while (cursor.moveToNext());
					isLoaded = true;
				}
				else {
					isLoaded = true;
				}
			} catch (final Exception exc) {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				throw new RoutingException(exc.getMessage(), exc);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return isLoaded;
	}
	
	/**
	 * Waypoint names carry no UNIQUE constraint, so renaming to an existing name is accepted. A
	 * missing id updates nothing and is not reported.
	 */
	public void renameWaypoint(int id, String newName) {
		try {
			open();
			ContentValues contents = new ContentValues();
			final String time = dateFormatter.format(new Date());
			contents.put(COL_WAYPOINT_NAME, newName);
			contents.put(COL_WAYPOINT_UPDATED, time);
			_db.beginTransaction();
			_db.update(TBL_WAYPOINTS, contents, COL_WAYPOINT_ID + "=?", 
					new String[] { String.valueOf(id) });
			_db.setTransactionSuccessful();
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Waypoint could not be updated: " + exc.getMessage());
		}
		finally {
			_db.endTransaction();
		}
	}
	
	public void deleteWaypoint(int id) {
		try {
			open();
			_db.beginTransaction();
			_db.delete(TBL_WAYPOINTS, COL_WAYPOINT_ID + "=?", 
					new String[] { String.valueOf(id) });
			_db.setTransactionSuccessful();
		}
		catch (final Exception exc) {
			Log.e(_context.getString(R.string.log_tag), 
					"Waypoint could not be deleted: " + exc.getMessage());
		}
		finally {
			_db.endTransaction();
		}
	}
	
	/**
	 * The Breadcrumb routes that are passed in should be done so via the backup functionality of the
	 * routes screen.  Routes whose name already exists in the database are skipped.
	 * The methods return a List of the names of any routes that were discarded so the user can be 
	 * notified.
	 * @param json A JSONArray of Breadcrumb Routes to read
	 * @throws JSONException If the JSON cannot be read
	 */
	public List<String> restoreRoutes(JSONArray json) throws JSONException {
		List<String> ignored = new ArrayList<String>();
		// Existing names are read once before the loop, so the duplicate check compares only
		// against rows already stored when the restore began.
		List<String> currentRouteNames = getBreadcrumbRoutes();
        for (int i = 0; i < json.length(); i++) {
            JSONObject routeObj = json.getJSONObject(i);
            String name = routeObj.getString("name");
            JSONArray points = routeObj.getJSONArray("points");
            if (points.length() > 0){
                double lat = points.getJSONObject(0).getDouble("lat");
                double lng = points.getJSONObject(0).getDouble("lng");
                if (currentRouteNames.contains(name)) {
                	ignored.add(name);
				}
				else {
					ContentValues values = new ContentValues();
					values.put(COL_ROUTE_NAME, name);
					values.put(COL_START_LAT, lat);
					values.put(COL_START_LON, lng);
					long routeId = _db.insert(TBL_BREADCRUMB, null, values);
					// One ContentValues object is reused for every point, and each pass overwrites
					// lat and lon while keeping the same route id.
					ContentValues pointVals = new ContentValues();
					pointVals.put(COL_BREADCRUMB_ID, routeId);
					for (int j = 0; j < points.length(); j++) {
						JSONObject currPoint = points.getJSONObject(j);
						pointVals.put(COL_LAT, currPoint.getDouble("lat"));
						pointVals.put(COL_LON, currPoint.getDouble("lng"));
						_db.insert(TBL_BREADCRUMB_POINTS, null, pointVals);
					}
				}
			}
		}
		return ignored;
	}
	
	/**
	 * The Waypoints that are passed in should be done so via the backup functionality of the
	 * waypoints screen.  Only new waypoints will be added, any passed in by the JSONArray obj 
	 * that have something in the database with the same name will be skipped.
	 * The methods return a List of the names of any waypoints that were discarded so the user can be 
	 * notified.
	 * @param json A JSONArray of Waypoints to read
	 * @throws JSONException If the JSON cannot be read
	 */
	public List<String> restoreWaypoints(JSONArray json) throws JSONException {
		List<String> ignored = new ArrayList<String>();
		// The existing names are collected once from getWaypoints, which also opens the database
		// before any save.
		List<String> currentWaypointNames = new ArrayList<String>();
		for(Waypoint wypt : getWaypoints()) {
			currentWaypointNames.add(wypt.getName());
		}
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObj = json.getJSONObject(i);
			String name = jsonObj.getString("name");
			String type = jsonObj.getString("type");
			double lat = jsonObj.getDouble("latitude");
			double lng = jsonObj.getDouble("longitude");
			if (currentWaypointNames.contains(name)) {
				ignored.add(name);
			}
			else {
				saveWaypoint(name, Waypoint.getType(type), lat, lng);
			}
		}
		return ignored;
		
	}
}
