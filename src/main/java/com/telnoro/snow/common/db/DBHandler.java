/*
 * Reads map features from a prebuilt SQLite database opened read-only and turns rows into model
 * objects: businesses, towns, trail markers, intersections, trails, parking, events, borders,
 * waterways and covered bridges. Most query methods share one bounding-box filter that accepts the
 * two corners in either order. Each query first calls openDataBase, which lazily opens the shared
 * myDatabase handle and reuses it until close() nulls it. Routing helpers build on one another:
 * getRouteSegments groups trail rows and calls getTrailExtents per trail, while
 * getTrailNodeFromLatLng calls getFullTrailsFromBox and then measures distances. Failures are
 * mostly logged and turned into empty lists, null or default values, and only updateEvents writes,
 * replacing every club event in one transaction.
 */
package com.telnoro.snow.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.DBInfo;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.SnowConstants;
import com.telnoro.snow.common.maps.Trail;
import com.telnoro.snow.common.model.Border;
import com.telnoro.snow.common.model.Business;
import com.telnoro.snow.common.model.CoveredBridge;
import com.telnoro.snow.common.model.Event;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.model.Parking;
import com.telnoro.snow.common.model.Town;
import com.telnoro.snow.common.model.TrailMarker;
import com.telnoro.snow.common.model.TrailPoint;
import com.telnoro.snow.common.navigation.TrailNode;
import com.telnoro.snow.common.routing.RouteSegment;
import com.telnoro.snow.common.routing.TrailExtent;
import com.telnoro.snow.common.util.Geo;
import com.telnoro.snow.common.util.LatsLngs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper, but reads go through the separately opened myDatabase handle; the
 * helper itself is used only for getWritableDatabase in updateEvents and for super.close().
 */
public class DBHandler extends SQLiteOpenHelper {
    // database version
    private static final int DB_VERSION = 1;
    /**
     * Shared read-only handle used by every query method; null means not open, openDataBase sets
     * it and close() resets it to null.
     */
    private SQLiteDatabase myDatabase;
    private Context ctx;
    private DBInfo dbInfo;
    /**
     * Read once from a string resource and compared case-sensitively with the enum ids to pick
     * which business query getBusinesses runs.
     */
    private String bizQueryType;
    /**
     * Maps identifier codes to display labels; identifierToName uses it to build names for VAST
     * listings that are not deluxe.
     */
    private Map<String, String> categoryLegend = new HashMap<String, String>();

    /**
     * Ids that bizQueryType is matched against; only getType is used, and SLEDMASS is routed to
     * the same query as NYS.
     */
    private enum BusinessQueryType {
        NYS("NYS"),
        VAST("VAST"),
        SLEDMASS("SLEDMASS");

        private String typeId;

        private BusinessQueryType(String id) {
            typeId = id;
        }


        public String getType() {
            return typeId;
        }
    };

    /**
     * Fully qualified class name, used as the tag when getTowns or getTrailMarkers falls back to a
     * reduced query.
     */
    private static String LOG_TAG = DBHandler.class.getName();

    public DBHandler(Context ctx, DBInfo dbInfo) {
        // The DB location is given to the helper as its database name, with no cursor factory.
        super(ctx, dbInfo.getDBLocation(), null, DB_VERSION);

        this.ctx = ctx;
        this.dbInfo = dbInfo;

        bizQueryType = ctx.getResources().getString(R.string.business_query_type);

        // Only probes the file: it opens and closes again, so after construction myDatabase is
        // null and the first query reopens it. A corrupt file is logged by openDataBase and then
        // swallowed by checkDataBase, so construction still succeeds.
        try {
            createDatabase();
        } catch (IOException e) {
            Log.i("Create Error", e.getMessage());
        }

        // Codes missing from this map are silently dropped by identifierToName.
        categoryLegend.put("ATM", "ATM");
        categoryLegend.put("F1", "Restaurant");
        categoryLegend.put("F2", "Deli/Quick Food");
        categoryLegend.put("G", "Gas");
        categoryLegend.put("L", "Lodging");
        categoryLegend.put("P", "Parking");
        categoryLegend.put("R", "Dealers/Repair");
        categoryLegend.put("T", "Rentals/Tours");
    }

    /**
     * Delegates to checkDataBase and discards its boolean result.
     */
    public void createDatabase() throws IOException {
        checkDataBase();
    }

    /**
     * Returns whether the open succeeded. Any SQLiteException is swallowed, including the
     * corrupt-database subclass that openDataBase rethrows. The handle is always closed before
     * returning.
     */
    private boolean checkDataBase() {
        try {
            openDataBase();
        } catch (SQLiteException e) {
            //database does't exist yet.
        }

        Log.d("com.telnoro.snow", "Database is: " + (this.myDatabase == null ? "NULL" : "NOT NULL"));
        boolean good = this.myDatabase != null;
        // close() also closes the helper's own connection through super.close().
        this.close();

        return good;
    }

    /**
     * Lazy open: if myDatabase is already set this does nothing, so query methods can call it
     * before every query. The file is opened read-only with localized collators disabled. Failures
     * other than corruption propagate unlogged as SQLException, and most callers catch that and
     * carry on with myDatabase still null.
     */
    public void openDataBase() throws SQLException {
        try {
            if (this.myDatabase == null) {
                String myPath = dbInfo.getDBLocation();
                Log.d("com.telnoro.snow", "Opening database at: " + myPath);
                // From Honeycomb on, the overload with a DatabaseErrorHandler is used so
                // corruption is handled by SnowDatabaseErrorHandler; older platforms get the
                // default handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    this.myDatabase = SQLiteDatabase.openDatabase(myPath, null,
                            SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY, new SnowDatabaseErrorHandler(this.ctx));
                } else {
                    this.myDatabase = SQLiteDatabase.openDatabase(myPath, null,
                            SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
                }
            }
        } catch (SQLiteDatabaseCorruptException exp) {
            // Logged and rethrown. The exception is an SQLException subclass, so callers that
            // catch SQLException around openDataBase will still catch it.
            Log.e("com.telnoro.snow", "Database is corrupt");
            throw exp;
        }
    }

    /**
     * Synchronized so a close cannot interleave with another close of the shared handle.
     */
    @Override
    public synchronized void close() {
        // Nulling the field after closing is what lets the next openDataBase call reopen instead
        // of reusing a closed handle.
        if (this.myDatabase != null) {
            this.myDatabase.close();

            //Whether or not we are able to close the current object, we want to null it
            this.myDatabase = null;
        }

        //Call the overridden parent close as well
        super.close();
    }

    /**
     * True only while the read-only handle exists and SQLite reports it open; the helper's
     * writable connection is not considered.
     */
    public boolean isOpen() {
        return (myDatabase != null && myDatabase.isOpen());
    }

    /**
     * Left empty because the schema comes with the prebuilt database file; the helper never builds
     * tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty, so a version change leaves the existing file untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Takes the upper-left and lower-right corners of the visible area and dispatches on
     * bizQueryType; an unrecognized type is logged and yields an empty list.
     */
    public List<Business> getBusinesses(Double ulLat, Double ulLong, Double lrLat, Double lrLong) {
        // Get the business based on the appropriate geofencing business query type
        List<Business> businessList;

        if (bizQueryType.equals(BusinessQueryType.NYS.getType())) {
            businessList = getBusinessesNYS(ulLat, ulLong, lrLat, lrLong);
        } else if (bizQueryType.equals(BusinessQueryType.VAST.getType())) {
            businessList = getBusinessesVAST(ulLat, ulLong, lrLat, lrLong);
        } else if (bizQueryType.equals(BusinessQueryType.SLEDMASS.getType())) {
            /* for sledmass we use the NYS getBusiness() function */
            businessList = getBusinessesNYS(ulLat, ulLong, lrLat, lrLong);
        } else {
            Log.e("BUSINESSES ERROR", "Incorrect business query type: " + bizQueryType);
            businessList = new ArrayList<Business>();
        }

        return businessList;
    }

    // This function is called to get businesses for the NYS database
    public List<Business> getBusinessesNYS(Double ulLat, Double ulLong, Double lrLat, Double lrLong) {
        // Errors from opening, querying or parsing are logged and whatever rows were already added
        // are returned, which may be none.
        List<Business> businessList = new ArrayList<Business>();

        try {
            // Each axis accepts the corners in either order, since one of the two OR branches is
            // empty. For example, with ulLong -75.0 and lrLong -74.0, the first branch needs a
            // value both >= -74.0 and <= -75.0 and matches nothing, while the second matches
            // -75.0..-74.0.
            String geofenceSql = "where (( b.LATITUDE >= " + lrLat + " and b.LATITUDE <= " + ulLat +
                    " ) or (  b.LATITUDE >= " + ulLat + " and b.LATITUDE <= " + lrLat + " )) and (( b.LONGITUDE >= " + lrLong +
                    " and b.LONGITUDE <= " + ulLong + " ) or (  b.LONGITUDE >= " + ulLong + " and b.LONGITUDE <= " + lrLong + " ))";


            // The left join keeps businesses that have no BUSINESS_TYPE row; their TYPE comes back
            // null.
            String query = "select b.oid, b.NAME, b.PHONE, bt.NAME as TYPE, b.LATITUDE, b.LONGITUDE , b.description, b.url, b.listing FROM BUSINESS b left join BUSINESS_TYPE bt on b.TYPE = bt.ID " +  geofenceSql;

            openDataBase();
            Cursor cursor = myDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    // The oid is read as text and parsed, so a non-numeric value throws and stops
                    // the loop; the rows added before it are still returned.
                    int bizId = Integer.parseInt(cursor.getString(0));
                    double lat = cursor.getDouble(4);
                    double lng = cursor.getDouble(5);
                    String bizName = cursor.getString(1);
                    String bizPhone = cursor.getString(2);
                    String bizType = cursor.getString(3);
                    String bizUrl = cursor.getString(7);
                    String bizDesc;
                    // Listings marked deluxe get their URL appended after a blank line; other
                    // listings show the description alone.
                    if (cursor.getString(8).equals("deluxe")) {
                        bizDesc = cursor.getString(6) + "\n\n" + bizUrl;
                    } else {
                        bizDesc = cursor.getString(6);
                    }
                    // Every NYS-style description gets this fixed reminder appended, even when the
                    // stored description is empty.
                    bizDesc += "\n\n**Snowmobilers: Please stay on the marked trails, in between the stakes in open fields, and stay off closed trails." +
                            " If you see activity that could jeopardize trail use, work to become part of the solution. Thanks for respecting" +
                            " landowners and all our hardworking club volunteers.**";

                    Business biz = new Business(bizId, bizName, bizDesc, bizPhone, bizType, lat, lng);
                    businessList.add(biz);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        } catch (Exception e) {
            Log.e("TELNORO", "Error getting Businesses: " + e.getMessage());
        }

        return businessList;
    }

    // This function is called to get businesses for the VAST database
    public List<Business> getBusinessesVAST(Double ulLat, Double ulLong, Double lrLat, Double lrLong) {
        // Builds descriptions from separate listing columns, and replaces the name with category
        // labels for listings that are not deluxe. Errors are logged, and the rows read so far are
        // returned.
        List<Business> businessList = new ArrayList<Business>();

        try {
            // The twelve selected columns are read by index below (0 oid … 11 identifier), so
            // reordering this list means updating every getString index.
            String query = "select b.oid, b.name, b.phone, bt.name, b.latitude, b.longitude , b.explisting , b.deluxe, b.comments, b.facebook, b.website, bt.identifier" +
                    " FROM BUSINESS b left join BUSINESS_TYPE bt on b.TYPE = bt.ID " +
                    "where (( b.LATITUDE >= " + lrLat + " and b.LATITUDE <= " + ulLat + " ) or (  b.LATITUDE >= " + ulLat +
                    " and b.LATITUDE <= " + lrLat + " )) and (( b.LONGITUDE >= " + lrLong + " and b.LONGITUDE <= " + ulLong +
                    " ) or (  b.LONGITUDE >= " + ulLong + " and b.LONGITUDE <= " + lrLong + " ))";
            openDataBase();
            Cursor cursor = myDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    int bizId = Integer.parseInt(cursor.getString(0));
                    double lat = cursor.getDouble(4);
                    double lng = cursor.getDouble(5);
                    String bizName = cursor.getString(1);
                    String bizPhone = cursor.getString(2);
                    String bizType = cursor.getString(3);
                    String bizExpListing = cursor.getString(6);
                    String bizDeluxe = cursor.getString(7);
                    String bizComments = cursor.getString(8);
                    String bizFacebook = cursor.getString(9);
                    String bizWebsite = cursor.getString(10);
                    String bizIden = cursor.getString(11);
                    String bizDesc;

                    // Only "Y" counts as deluxe. A deluxe description joins listing, comments,
                    // website and Facebook with blank lines. Any other value clears the
                    // description and swaps the name for the identifier's labels.
                    if (bizDeluxe.equals("Y")) {
                        bizDesc = bizExpListing + "\n\n" + bizComments + "\n\n" + bizWebsite + "\n\n" + bizFacebook;
                    } else {
                        bizDesc = "";
                        bizName = identifierToName(bizIden);
                    }

                    //only include the description if it contains something other than white space
                    Pattern pattern = Pattern.compile("[\\dA-Za-z]+");
                    Matcher matcher = pattern.matcher(bizDesc);
                    if (matcher.find() == false){
                        bizDesc = "";
                    }

                    Business biz = new Business(bizId, bizName, bizDesc, bizPhone, bizType, lat, lng);
                    businessList.add(biz);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        } catch (Exception e) {
            Log.e("TELNORO", "Error getting Businesses: " + e.getMessage());
        }

        return businessList;
    }


    /**
     * Splits a comma-separated code list, trims each code and maps it through categoryLegend,
     * keeping the input order. For example, "F1, G, X" gives "Restaurant, Gas". Unknown codes are
     * skipped, so a list of only unknown codes yields an empty name.
     */
    private String identifierToName(String identifier){
        String[] idens = identifier.split(",");
        List<String> categories = new ArrayList<String>();
        for (String iden : idens)
        {
            iden=iden.trim();
            if (categoryLegend.containsKey(iden)) categories.add(categoryLegend.get(iden));
        }
        return TextUtils.join(", ", categories);
    }

    /**
     * Runs the full query first and retries without POPULATION if it fails. A corrupt-database
     * exception is rethrown at every level so it is never swallowed; other errors are logged and
     * the towns read so far are returned.
     */
    public List<Town> getTowns(Double ulLat, Double ulLong, Double lrLat, Double lrLong) {
        List<Town> townList = new ArrayList<Town>();

        Cursor cursor = null;

        try {
            StringBuilder sqlBuilder = new StringBuilder("select p.oid, p.NAME, p.POPULATION, p.LATITUDE, p.LONGITUDE ");
            sqlBuilder.append("from TOWN p ");
            sqlBuilder.append("where (( p.LATITUDE >= ").append(lrLat).append(" and p.LATITUDE <= ").append(ulLat).append(" ) or ( p.LATITUDE >= ").append(ulLat).append(" and p.LATITUDE <= ").append(lrLat).append(" )) and (( p.LONGITUDE >= ").append(lrLong).append(" and p.LONGITUDE <= ").append(ulLong).append(" ) or ( p.LONGITUDE >= ").append(ulLong).append(" and p.LONGITUDE <= ").append(lrLong).append(" ))");

            String sql = sqlBuilder.toString();

            // The corrupt exception is caught first because it is a subclass of SQLException;
            // without this clause it would be logged and swallowed by the next catch.
            try {
                openDataBase();
            } catch (SQLiteDatabaseCorruptException ex) {
                throw ex;
            } catch (SQLException sqlEx) {
                Log.i("SQLException", sqlEx.getMessage());
            }

            try {
                cursor = myDatabase.rawQuery(sql, null);

            } catch (SQLiteDatabaseCorruptException ex) {
                throw ex;
            } catch (Exception e) {
                // The fallback overwrites exactly the length of the original SELECT prefix in the
                // same builder, keeping the FROM/WHERE tail. This works only while that prefix
                // string matches the builder's opening text character for character. If the
                // fallback query also fails, the exception reaches the outer catch.
                Log.e(LOG_TAG, String.format("Error getting Towns - first query failed, attempting second query [%s]", e.getMessage()));

                //build a modified query
                String sql2 = sqlBuilder.replace(0, "select p.oid, p.NAME, p.POPULATION, p.LATITUDE, p.LONGITUDE ".length(),
                        "select p.oid, p.NAME, 0 as POPULATION, p.LATITUDE, p.LONGITUDE ").toString();
                cursor = myDatabase.rawQuery(sql2, null);
            }

            // Population is parsed from text, so the fallback's constant 0 parses as 0; a null or
            // non-integer value throws and ends the loop.
            if (cursor.moveToFirst()) {
                do {
                    Town town = new Town(Integer.parseInt(cursor.getString(0)),
                            cursor.getString(1),
                            Integer.parseInt(cursor.getString(2)),
                            cursor.getDouble(3),
                            cursor.getDouble(4));
                    townList.add(town);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteDatabaseCorruptException ex) {
            throw ex;
        } catch (Exception e) {
            Log.e("TELNORO", "Error getting Towns: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return townList;
    }



   /* This function takes in a start intersection and the lists of lons and lats of trail points
   of a route segment.  From those, the start and stop coordinates need to be determined.  Using
   the lat, lon pairs, the trail extent(s) (start/stop intersections) are found by selecting the
   intersections in the db that have lats/lons containing the lats/lons of the trail points. */

    public List<TrailExtent> getTrailExtents(Intersection start, List<Double> trailLats,
                                             List<Double> trailLons) {
        // Returns null, not an empty list, when no intersection matches or the query fails before
        // the first row. The two IN lists are tested independently, so an intersection whose
        // latitude equals one trail point and whose longitude equals another also matches. Rows
        // come ordered by NAME then oid, and that order decides labels. A row at the start
        // coordinates becomes START. The first other row becomes END, and later ones become
        // WITHIN. For example, rows at the start, B and C give START, END, WITHIN.
        Log.d("TELNORO", "Getting trail extents");
        List<TrailExtent> extents = null;

        try {
            openDataBase();
        } catch (SQLException sqlEx){
            Log.i("SQLException", sqlEx.getMessage());
        }

        String sql;

        // make a query to get the extents
        sql = String.format("select i.oid, i.NAME, i.LATITUDE, i.LONGITUDE " +
                "from INTERSECTION i " +
                "where i.LATITUDE IN ( %s ) AND i.LONGITUDE IN ( %s )" +
                "order by i.NAME, i.oid", TextUtils.join(",", trailLats), TextUtils.join(",", trailLons));

        Cursor cursor = null;

        try {
            cursor = myDatabase.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                extents = new ArrayList<TrailExtent>();

                do {
                    // A third or later row is only warned about; it is still labelled and added.
                    if (extents.size() >= 2) {
                        Log.w("TELNORO", "The extent query returned more than 2 intersections, " +
                                "this may indicate a data problem");
                    }

                    Intersection fetched = new Intersection(cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getDouble(2),
                            cursor.getDouble(3));

                    TrailExtent extent = new TrailExtent();

                    // Exact double comparison. On a match the caller's start object is stored
                    // rather than the fetched copy, so the extent carries the caller's instance.
                    if (Double.compare(fetched.getLatitude(), start.getLatitude()) == 0 && Double.compare(fetched.getLongitude(), start.getLongitude()) == 0) {
                        extent.setIntersection(start);
                        extent.setPosition(TrailExtent.Position.START);
                    } else {
                        extent.setIntersection(fetched);
                        boolean hasEnd = false;
                        // Scans the extents added so far, stopping at the first END, so at most
                        // one extent is ever labelled END.
                        for (int i = 0; i < extents.size() && !hasEnd; i++) {
                            TrailExtent ext = extents.get(i);
                            hasEnd = ext.getPosition().equals(TrailExtent.Position.END);
                        }

                        extent.setPosition(hasEnd ? TrailExtent.Position.WITHIN : TrailExtent.Position.END);
                    }

                    extents.add(extent);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("TELNORO", "Error querying for start/stop intersection points: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return extents;
    }




    /* The following function returns a list of route segments which have information
    about an intersect trail created from a start intersection. */

    public List<RouteSegment> getRouteSegments(Intersection intersection) {
        // Finds every trail name that has a point exactly on the intersection's coordinates, then
        // reads all points of those trails. Consecutive rows with the same name become one Trail
        // and one RouteSegment, whose extents come from getTrailExtents on the same open handle.
        // Grouping follows row order (cartodb_id, oid), so if a name reappears after a different
        // one it starts a second segment. Errors are logged and the segments built so far are
        // returned.
        List<RouteSegment> segments = new ArrayList<RouteSegment>();

        Cursor cursor = null;
        String sql = "select t.oid, t.NAME, t.LATITUDE, t.LONGITUDE " +
                "from TRAIL t where t.NAME IN ( SELECT tr.NAME FROM TRAIL tr WHERE " +
                "tr.LATITUDE = ? and tr.LONGITUDE = ? ) order by t.cartodb_id, t.oid";

        try {
            openDataBase();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        }

        try {
            // The coordinates are bound as text from String.valueOf, so only points stored at
            // exactly those values select a trail name.
            cursor = myDatabase.rawQuery(sql, new String[]{String.valueOf(intersection.getLatitude()), String.valueOf(intersection.getLongitude())});

            if (cursor.moveToFirst()) {
                // Starting from an empty name makes the first row open a new trail, unless that
                // row's name is itself empty.
                String lastTrailName = "";
                Trail t = null;

                do {
                    if (!lastTrailName.equals(cursor.getString(1))) {
                        lastTrailName = cursor.getString(1);

                        // When the name changes, the previous trail is turned into a segment
                        // before a new Trail is started; getTrailExtents may put null extents on
                        // it.
                        if (t != null && t.getPoints().length > 0) {
                            LatsLngs ll = t.getLatsAndLngs();
                            RouteSegment segment = new RouteSegment();

                            segment.setTrail(t);
                            segment.setExtents(getTrailExtents(intersection, ll.getLats(), ll.getLngs()));
                            segments.add(segment);
                        }

                        t = new Trail();
                        t.setName(lastTrailName);
                    }

                    // sanity check
                    if (t != null) {
                        t.addPoint(new TrailPoint(cursor.getInt(0), t.getName(), cursor.getDouble(2), cursor.getDouble(3)));
                    }

                } while (cursor.moveToNext());

                // The last group is never closed by a name change, so it is flushed here after the
                // loop.
                if (t != null) {
                    LatsLngs ll = t.getLatsAndLngs();
                    RouteSegment segment = new RouteSegment();

                    segment.setTrail(t);
                    segment.setExtents(getTrailExtents(intersection, ll.getLats(), ll.getLngs()));
                    segments.add(segment);
                }
            }
        } catch (Exception ex) {
            Log.e("getIntersectTrails", "ERROR: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return segments;
    }



    /**
     * colCount records which query shape produced the cursor: 7 with the NAME column, 6 without
     * it. The value is used when building each marker. Errors are logged, and the markers read so
     * far are returned.
     */
    public List<TrailMarker> getTrailMarkers(Double ulLat, Double ulLong, Double lrLat, Double lrLong) {
        List<TrailMarker> trailMarkersList = new ArrayList<TrailMarker>();

        Cursor cursor = null;

        try {
            StringBuilder sqlBuilder = new StringBuilder("select t.oid, t.CLUB, t.MARKER, t.PHONE, t.LATITUDE, t.LONGITUDE, t.NAME from TRAIL_MARKER t ");
            sqlBuilder.append("where (( t.LATITUDE >= ").append(lrLat).append(" and t.LATITUDE <= ").append(ulLat).append(" ) or ( t.LATITUDE >= ").append(ulLat).append(" and t.LATITUDE <= ").append(lrLat).append(" )) and (( t.LONGITUDE >= ").append(lrLong).append(" and t.LONGITUDE <= ").append(ulLong).append(" ) or ( t.LONGITUDE >= ").append(ulLong).append(" and t.LONGITUDE <= ").append(lrLong).append(" ))");

            String sql = sqlBuilder.toString();
            int colCount = 7;

            try {
                openDataBase();
            } catch (SQLException sqlEx) {
                Log.i("SQLException", sqlEx.getMessage());
            }

            Log.d("com.telnoro.snow", sql);

            try {
                cursor = myDatabase.rawQuery(sql, null);
            } catch (Exception e) {
                Log.e(LOG_TAG, String.format("Error getting Trail Markers - first query failed, attempting second query [%s]", e.getMessage()));

                //build a modified query
                colCount = 6;
                // Like getTowns, this overwrites exactly the original prefix length in the same
                // builder and keeps the WHERE tail.
                String sql2 = sqlBuilder.replace(0, "select t.oid, t.CLUB, t.MARKER, t.PHONE, t.LATITUDE, t.LONGITUDE, t.NAME from TRAIL_MARKER t ".length(),
                        "select t.oid, t.CLUB, t.MARKER, t.PHONE, t.LATITUDE, t.LONGITUDE from TRAIL_MARKER t ").toString();
                cursor = myDatabase.rawQuery(sql2, null);
            }

            if (cursor.moveToFirst()) {
                do {
                    // With NAME present, the second constructor argument is column 6. Without it,
                    // MARKER (column 2) is passed again in that position. For example, a marker
                    // row without NAME passes its MARKER text both as the second and the fourth
                    // argument.
                    TrailMarker marker = new TrailMarker(Integer.parseInt(cursor.getString(0)),
                            colCount == 7 ? cursor.getString(colCount - 1) : cursor.getString(2),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getDouble(4),
                            cursor.getDouble(5));

                    trailMarkersList.add(marker);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("TELNORO", "Error getting TrailMarkers: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return trailMarkersList;
    }



    /**
     * Same query with no exclusion clause.
     */
    public List<Intersection> getIntersections(Double ulLat, Double ulLong, Double lrLat, Double lrLong) {
        return getIntersections(ulLat, ulLong, lrLat, lrLong, null);
    }

    /**
     * Returns intersections in the box, minus any whose latitude and longitude exactly equal those
     * of an excluded intersection. Errors are logged and the intersections read so far are
     * returned.
     */
    public List<Intersection> getIntersections(Double ulLat, Double ulLong, Double lrLat, Double lrLong, List<Intersection> exclusions) {

        List<Intersection> trailIntersections = new ArrayList<Intersection>();

        try {
            StringBuilder sqlB = new StringBuilder("select i.oid, i.NAME, i.LATITUDE, i.LONGITUDE from INTERSECTION i  ")
                    .append("where (( i.LATITUDE >= ").append(lrLat).append(" and i.LATITUDE <= ").append(ulLat)
                    .append(" ) or ( i.LATITUDE >= ").append(ulLat).append(" and i.LATITUDE <= ").append(lrLat)
                    .append(" )) and (( i.LONGITUDE >= ").append(lrLong).append(" and i.LONGITUDE <= ").append(ulLong)
                    .append(" ) or ( i.LONGITUDE >= ").append(ulLong).append(" and i.LONGITUDE <= ").append(lrLong)
                    .append(" ))");

            String sql;

            if (exclusions != null && exclusions.size() > 0) {
                // A %s placeholder is appended and filled by String.format below. The coordinates
                // are already in the builder as text, so the format step only inserts the pairs
                // string.
                sqlB.append(" and not ( %s )");

                StringBuilder pairs = new StringBuilder();

                // Each exclusion becomes an exact-match pair joined by " or ". For example, two
                // exclusions give "( i.LATITUDE = a and i.LONGITUDE = b ) or ( i.LATITUDE = c and
                // i.LONGITUDE = d )".
                for (Intersection exclude : exclusions) {
                    pairs.append("( i.LATITUDE = ").append(exclude.getLatitude())
                            .append(" and i.LONGITUDE = ").append(exclude.getLongitude()).append(" ) or ");
                }

                // Removes the four characters of the trailing " or " left by the loop; this is
                // reached only when at least one exclusion exists.
                pairs.setLength(pairs.length() - 4);

                sql = String.format(sqlB.toString(), pairs.toString());
            } else {
                sql = sqlB.toString();
            }

            try {
                openDataBase();
            } catch (SQLException sqlEx) {
                Log.i("SQLException", sqlEx.getMessage());
            }

            Cursor cursor = myDatabase.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    Intersection intersection = new Intersection(Integer.parseInt(cursor.getString(0)),
                            cursor.getString(1),
                            cursor.getDouble(2),
                            cursor.getDouble(3));
                    trailIntersections.add(intersection);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("TELNORO", "Error getting intersections: " + e.getMessage());
        }

        return trailIntersections;
    }

    /**
     * Counts trail point rows inside the box, not distinct trails. It returns 0 when nothing
     * matches or the query fails.
     */
    public int getTrailCount(Double ulLat, Double ulLong, Double lrLat, Double lrLong) {
        int trailCount = 0;
        Cursor cursor = null;

        Log.d("getTrailCount", "Setting up query");
        String sql = "select count(1) from TRAIL t where (( t.LATITUDE >= " + lrLat + " and t.LATITUDE <= " + ulLat +
                " ) or ( t.LATITUDE >= " + ulLat + " and t.LATITUDE <= " + lrLat + " )) and (( t.LONGITUDE >= " + lrLong +
                " and t.LONGITUDE <= " + ulLong + " ) or ( t.LONGITUDE >= " + ulLong + " and t.LONGITUDE <= " + lrLong + " ))";

        Log.d("getTrailCount", "SQL: " + sql);

        try {
            openDataBase();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        }

        try {
            cursor = myDatabase.rawQuery(sql, null);

            Log.d("getTrailCount", "Got Data");

            if (cursor.moveToFirst()) {
                trailCount = cursor.getInt(0);
            }

            Log.d("getTrails", "Returning");

        } catch (Exception ex) {
            Log.e("getTrails", "ERROR: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return trailCount;
    }


    /**
     * Returns trails clipped to the box: only their points inside it are read, and a trail that
     * crosses the box edge appears in pieces or partially. Rows are grouped into a new Trail
     * whenever NAME changes. Each trail takes its id from the first row of its group. Errors are
     * logged and the trails built so far are returned.
     */
    public List<Trail> getTrails(Double ulLat, Double ulLong, Double lrLat, Double lrLong) {
        Log.d("com.telnoro.snow", "getTrails:  Setting up query");
        List<Trail> trails = new ArrayList<Trail>();

        String SQL = "select t.oid, t.NAME, t.LATITUDE, t.LONGITUDE, t.cartodb_id from TRAIL t " +
                "where (( t.LATITUDE >= " + lrLat + " and t.LATITUDE <= " + ulLat +
                " ) or ( t.LATITUDE >= " + ulLat + " and t.LATITUDE <= " + lrLat + " )) and (( t.LONGITUDE >= " + lrLong +
                " and t.LONGITUDE <= " + ulLong + " ) or ( t.LONGITUDE >= " + ulLong + " and t.LONGITUDE <= " + lrLong + " )) order by t.cartodb_id, t.oid";

        try {
            openDataBase();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        }

        try {
            Cursor cursor = myDatabase.rawQuery(SQL, null);

            if (cursor.moveToFirst()) {
                String lastTrailName = "";
                int lastTrailId = -1;
                Trail t = null;
                List<TrailPoint> trailPoints = new ArrayList<TrailPoint>();
                List<LatLng> trailLatLngs = new ArrayList<LatLng>();

                do {
                    if (!lastTrailName.equals(cursor.getString(1))) {
                        lastTrailName = cursor.getString(1);
                        lastTrailId = cursor.getInt(4);

                        // Completed point lists are handed over with setPoints and then replaced,
                        // so each Trail keeps its own lists. A trail is added to the result before
                        // its points are set. For example, rows A, A, B give trail A with two
                        // points and trail B with one.
                        if (trailPoints.size() > 0 && t != null) {
                            t.setPoints(trailPoints, trailLatLngs);
                            trailLatLngs = new ArrayList<LatLng>();
                            trailPoints = new ArrayList<TrailPoint>();
                        }

                        // Make trail
                        t = new Trail(lastTrailName, lastTrailId);
                        trails.add(t);
                    }

                    double lat = cursor.getDouble(2);
                    double lng = cursor.getDouble(3);
                    trailPoints.add(new TrailPoint(cursor.getInt(0), lastTrailName, lat, lng));
                    trailLatLngs.add(new LatLng(lat, lng));
                } while (cursor.moveToNext());

                // Finish off the next segment of points and latitudes
                if (trailPoints.size() > 0 && t != null) {
                    t.setPoints(trailPoints, trailLatLngs);
                }
            }

            cursor.close();
        } catch (Exception e) {
            Log.e("getTrails", "ERROR: " + e.getMessage());
        }

        return trails;
    }

    // get trail points corresponding to a given trail id
    public List<LatLng> getTrailPointsById(int cartodb_id){
        // Returns null rather than an empty list when the trail has no rows or the query fails. A
        // LinkedList is used so getPartialTrail can drop points from the front.
        LinkedList<LatLng> trail = null;
        String sql = "select LATITUDE, LONGITUDE from TRAIL where cartodb_id = " + String.valueOf(cartodb_id);

        try {
            openDataBase();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        }

        try {
            Cursor cursor = myDatabase.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                trail = new LinkedList<LatLng>();
                do {
                    trail.add(new LatLng(cursor.getDouble(0), cursor.getDouble(1)));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e){
            Log.e("getTrailPointsById", "ERROR: " + e.getMessage());
        }

        return trail;
    }

    // get a trail starting at the midpoint and continuing to the endpoint
    public List<LatLng> getPartialTrail(int cartodb_id, LatLng midpoint, LatLng endPoint){
        // Returns the part of a trail from midpoint onward, ending at endPoint; an unknown trail
        // gives an empty list. If the first point equals endPoint, the list is reversed so
        // endPoint is last. Leading points are then dropped until midpoint lies between the first
        // two points, and the first point is replaced by midpoint. If no pair ever contains it,
        // only the last point remains. For example, with P0, P1, P2, P3 and midpoint between P1
        // and P2, P0 is dropped and the result is midpoint, P2, P3.
        List<LatLng> trail = getTrailPointsById(cartodb_id);
        if (trail == null)
            return new LinkedList<LatLng>();

        // if end point is at start of list flip the list
        if (trail.get(0).equals(endPoint))
            Collections.reverse(trail);

        while (trail.size() > 1)
        {
            double distAtoPoint = Geo.getHaversineDistance(trail.get(0), midpoint, Geo.UNITS.METERS);
            double distBtoPoint = Geo.getHaversineDistance(trail.get(1), midpoint, Geo.UNITS.METERS);
            double distAtoB = Geo.getHaversineDistance(trail.get(0), trail.get(1), Geo.UNITS.METERS);

            // Midpoint counts as on segment AB when the distances A→M plus M→B exceed A→B by less
            // than 0.1 metres.
            if (Math.abs(distAtoPoint + distBtoPoint - distAtoB) < 0.1)
            {
                //midpoint between A and B, so replace A
                trail.remove(0);
                trail.add(0, midpoint);
                break;
            }
            else
                trail.remove(0);
        }
        return trail;
    }

    // get trail name corresponding to a trail id
    public String getTrailName(int cartodb_id){
        // Reads the trail_name column for the first matching row; an unknown id or an error
        // returns an empty string.
        String sql = "select trail_name from TRAIL where cartodb_id = " + String.valueOf(cartodb_id) + " LIMIT 1";
        String name = "";

        try {
            openDataBase();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        }

        try {
            Cursor cursor = myDatabase.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();

        } catch (Exception e){
            Log.e("getTrailName", "ERROR: " + e.getMessage());
        }

        return name;
    }

    /**
     * Loads every point of one trail name in cartodb_id and oid order, binding the name as a
     * parameter. It returns null when no row matches or an error occurs before any row is read.
     */
    public Trail getTrail(String trailName) {
        Trail trail = null;

        String sql = "select t.oid, t.NAME, t.LATITUDE, t.LONGITUDE from TRAIL t " +
                "where t.NAME = ? order by t.cartodb_id, t.oid";

        try {
            openDataBase();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        }

        try {
            Cursor cursor = myDatabase.rawQuery(sql, new String[]{trailName});

            if (cursor.moveToFirst()) {
                trail = new Trail();
                trail.setName(cursor.getString(1));

                do {
                    trail.addPoint(new TrailPoint(cursor.getInt(0), trail.getName(), cursor.getDouble(2), cursor.getDouble(3)));
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception ex) {
            Log.e("getTrails", "ERROR: " + ex.getMessage());
        }

        return trail;
    }

    /**
     * Matches the stored coordinates exactly, with the doubles bound as text. Only the first
     * matching row is used, and null means no match or an error.
     */
    public Intersection getIntersection(Double lat, Double lon) {
        Intersection intersection = null;

        String sql = "select i.oid, i.NAME, i.LATITUDE, i.LONGITUDE from INTERSECTION i " +
                "where i.LATITUDE = ? and i.LONGITUDE = ?";

        try {
            openDataBase();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        }

        try {
            Cursor cursor = myDatabase.rawQuery(sql, new String[]{String.valueOf(lat), String.valueOf(lon)});

            if (cursor.moveToFirst()) {
                intersection = new Intersection(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getDouble(2),
                        cursor.getDouble(3));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("getIntersection", "ERROR: " + e.getMessage());
        }

        return intersection;
    }

    // get intersection name corresponding to an intersection id
    public String getIntersectionName(int cartodb_id){
        // Returns the NAME of the intersection with this cartodb_id, or an empty string when none
        // matches or the query fails.
        String sql = "select NAME from INTERSECTION where cartodb_id = " + String.valueOf(cartodb_id);
        String name = "";

        try {
            openDataBase();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        }

        try {
            Cursor cursor = myDatabase.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();

        } catch (Exception e){
            Log.e("getIntersectionName", "ERROR: " + e.getMessage());
        }

        return name;
    }

    /**
     * Uses the same either-order box filter as the other map layers. Errors are logged and the
     * parking spots read so far are returned.
     */
    public List<Parking> getParking(Double ulLat, Double ulLong, Double lrLat, Double lrLong){
        List<Parking> parkingList = new ArrayList<Parking>();

        Cursor cursor = null;

        try {
            String query = "select p.oid, p.NAME, p.DESCRIPTION, p.LATITUDE, p.LONGITUDE from PARKING p where (( p.LATITUDE >= " + lrLat +
                    " and p.LATITUDE <= " + ulLat + " ) or ( p.LATITUDE >= " + ulLat + " and p.LATITUDE <= " + lrLat +
                    " )) and (( p.LONGITUDE >= " + lrLong + " and p.LONGITUDE <= " + ulLong + " ) or ( p.LONGITUDE >= " + ulLong +
                    " and p.LONGITUDE <= " + lrLong + " ))";

            try {
                openDataBase();
            } catch (SQLException sqlEx) {
                Log.i("SQLException", sqlEx.getMessage());
            }

            cursor = myDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    Parking parking = new Parking(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(3), cursor.getDouble(4));
                    parkingList.add(parking);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("TELNORO", "Error getting Parking: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return parkingList;
    }

    /**
     * Each event's stored date is parsed and reformatted for display, then combined with the other
     * columns into a detail text. A row whose date does not parse throws and stops the loop; the
     * events before it are still returned.
     */
    public List<Event> getEvents(Double ulLat, Double ulLong, Double lrLat, Double lrLong){
        Log.i("EVENTS", "getting events");
        List<Event> eventList = new ArrayList<Event>();

        Cursor cursor = null;

        try {
            String query = "select p.oid, p.eventname, p.eventdate, p.time, p.club, p.comment, p.location, p.LATITUDE, p.LONGITUDE from clubevents p where (( p.LATITUDE >= " + lrLat +
                    " and p.LATITUDE <= " + ulLat + " ) or ( p.LATITUDE >= " + ulLat + " and p.LATITUDE <= " + lrLat +
                    " )) and (( p.LONGITUDE >= " + lrLong + " and p.LONGITUDE <= " + ulLong + " ) or ( p.LONGITUDE >= " + ulLong +
                    " and p.LONGITUDE <= " + lrLong + " ))";


            try {
                openDataBase();
            } catch (SQLException sqlEx) {
                Log.i("SQLException", sqlEx.getMessage());
            }

            cursor = myDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    // The trailing Z in the pattern is matched as a literal, so the stamp is read
                    // in the device's default time zone, then shown in "MMM dd, yyyy" form with US
                    // month names.
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).parse(cursor.getString(2));
                    String formattedDate = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(date);
                    String time = cursor.getString(3);
                    // A time is appended after " @ " only when the column is non-empty.
                    if (!time.equals("")) {
                        formattedDate = formattedDate + " @ " + time;
                    }

                    // Detail text lines: event name, date, club, location, then a blank line and
                    // the comment.
                    String moreInfo = cursor.getString(1) + "\n"
                            + formattedDate + "\n\n"
                            + cursor.getString(4) + "\n"
                            + cursor.getString(6) + "\n\n"
                            + cursor.getString(5);

                    Event event = new Event(cursor.getInt(0), cursor.getString(1), moreInfo, formattedDate, cursor.getDouble(7), cursor.getDouble(8));
                    eventList.add(event);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("TELNORO", "Error getting Events: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Log.i("EVENTS", "got events: " + eventList.size());
        return eventList;
    }

    /**
     * Replaces every clubevents row with the objects in the JSON "rows" array, using a writable
     * connection from the helper rather than the read-only handle. The delete and all inserts
     * share one transaction. A missing key or wrong type in any row aborts the run before the
     * commit mark, so the old events remain. Returns true only after the transaction is marked
     * successful.
     */
    public boolean updateEvents(JSONObject res){
        SQLiteDatabase db = null;
        boolean success = false;

        try {
            db = this.getWritableDatabase();

            // A missing "rows" array throws before the transaction begins, so nothing is deleted.
            JSONArray rows = res.getJSONArray("rows");
            db.beginTransaction();
            db.execSQL("DELETE FROM clubevents");

            for(int i=0; i < rows.length(); i++) {
                JSONObject row = (JSONObject) rows.get(i);
                String name = row.getString("eventname");
                String club = row.getString("club");
                String date = row.getString("eventdate");
                String comment = row.getString("comment");
                String location = row.getString("location");
                String time = row.getString("time");
                Double latitude = row.getDouble("latitude");
                Double longitude = row.getDouble("longitude");

                String insertSql = new StringBuilder()
                        .append("insert into clubevents")
                        .append(" (eventname, club, eventdate, comment, location, time, latitude, longitude) ")
                        .append("VALUES (?, ?, ?, ?, ?, ?, ?, ?);")
                        .toString();
                // Values are bound as parameters; oid is not supplied, so SQLite assigns the row
                // id.
                db.execSQL(insertSql, new Object[]{name, club, date, comment, location, time, latitude, longitude});
            }
            db.setTransactionSuccessful();
            success = true;
        } catch (JSONException ex) {
            Log.e("Event JSON update error", ex.getMessage());
        } catch (Exception ex) {
            Log.e("Event update error", ex.getMessage());
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached and rolls back
            // otherwise. The connection is closed only when a transaction was actually begun.
            if (db != null && db.isOpen() && db.inTransaction()) {
                db.endTransaction();
                db.close();
            }
        }

        return success;
    }


    /**
     * Uses the same either-order box filter. Errors are logged and the borders read so far are
     * returned.
     */
    public List<Border> getBorders(Double ulLat, Double ulLong, Double lrLat, Double lrLong){
        List<Border> borderList = new ArrayList<Border>();

        Cursor cursor = null;

        try {
            String sql = "select b.oid, b.NAME, b.LATITUDE, b.LONGITUDE from BORDER b " +
                    "where (( b.LATITUDE >= " + lrLat + " and b.LATITUDE <= " + ulLat +
                    " ) or ( b.LATITUDE >= " + ulLat + " and b.LATITUDE <= " + lrLat + " )) and (( b.LONGITUDE >= " + lrLong +
                    " and b.LONGITUDE <= " + ulLong + " ) or ( b.LONGITUDE >= " + ulLong + " and b.LONGITUDE <= " + lrLong + " ))";

            try {
                openDataBase();
            } catch (SQLException sqlEx) {
                Log.i("SQLException", sqlEx.getMessage());
            }

            cursor = myDatabase.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    Border border = new Border(cursor.getInt(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3));
                    borderList.add(border);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("TELNORO", "Error getting Border: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return borderList;
    }

    /**
     * Groups WATER rows into Trail objects by NAME; ordering by NAME then oid keeps each
     * waterway's rows together. Miles is taken from the first row of each group. Only points
     * inside the box are included.
     */
    public List<Trail> getWaterways(Double ulLat, Double ulLong, Double lrLat, Double lrLong) {
        List<Trail> waterways = new ArrayList<Trail>();

        String SQL = "select t.oid, t.NAME, t.MILES, t.LATITUDE, t.LONGITUDE from WATER t " +
                "where (( t.LATITUDE >= " + lrLat + " and t.LATITUDE <= " + ulLat +
                " ) or ( t.LATITUDE >= " + ulLat + " and t.LATITUDE <= " + lrLat + " )) and (( t.LONGITUDE >= " + lrLong +
                " and t.LONGITUDE <= " + ulLong + " ) or ( t.LONGITUDE >= " + ulLong + " and t.LONGITUDE <= " + lrLong + " )) order by t.NAME, t.oid";

        try {
            openDataBase();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        }

        try {
            Cursor cursor = myDatabase.rawQuery(SQL, null);

            if (cursor.moveToFirst()) {
                String lastTrailName = "";
                Trail t = null;

                do {
                    if (!lastTrailName.equals(cursor.getString(1))) {
                        lastTrailName = cursor.getString(1);

                        // Make trail
                        t = new Trail();
                        t.setName(lastTrailName);
                        t.setMiles(cursor.getDouble(2));
                        waterways.add(t);
                    }

                    // sanity check
                    if (t != null) {
                        t.addPoint(new TrailPoint(cursor.getInt(0), t.getName(), cursor.getDouble(3), cursor.getDouble(4)));
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            Log.e("getWaterways", "ERROR: " + e.getMessage());
        }

        return waterways;
    }


    /* Given a coordinate, this function returns a trail node object indicating the nearest trail
	 * and the closest point to the given coordinate on that trail.  null is returned if no trail
	 * is found within the search area.
	 */
    public TrailNode getTrailNodeFromLatLng(LatLng latLng){
        // Looks for trails within half-mile buffers around the coordinate and measures the
        // distance to each trail's polyline. It keeps the trail with the strictly smallest
        // distance, so on a tie the earlier trail wins. The node holds that trail's id and miles
        // and the nearest point on its line.
        TrailNode node = null;
        List<Trail> nearbyTrails = getFullTrailsFromBox(latLng, SnowConstants.LAT_DEGREES_TO_HALF_MILE, SnowConstants.LNG_DEGREES_TO_HALF_MILE);
        // Starting at infinity means the first trail with a finite distance becomes the initial
        // best.
        double closestDistance = Double.POSITIVE_INFINITY;

        if (nearbyTrails.size() > 0) {
            int closestTrailId = 0;
            double closestTrailMileage = 0.0;
            LatLng closestPoint = null;

            for (Trail t : nearbyTrails) {
                List<LatLng> points = new LinkedList<LatLng>();

                for (TrailPoint tp : t.getPoints())
                    points.add(tp.getPoint());

                double trailDistance = Geo.minDistFromPolyline(latLng, points);

                if (trailDistance < closestDistance) {
                    closestTrailId = t.getCartodbId();
                    closestTrailMileage = t.getMiles();
                    closestDistance = trailDistance;
                    closestPoint = Geo.closestPointOnLine(latLng, points);
                }
            }

            // closestPoint stays null only if no trail beat the initial infinity, in which case
            // null is returned.
            if (closestPoint != null)
                node = new TrailNode(closestTrailId, closestTrailMileage, closestPoint);
        }

        return node;
    }

    //gets the two intersection ids corresponding to the endpoints of the given trail
    //returns the ids in intIds[], or nulls if they can't be found
    public String[] getIntersectionIdsFromTrailId(int trailId){
        // Only the first two rows are read: a single row leaves intIds[1] null, and any further
        // rows are ignored. The ids are returned as strings, the form getIntersectionLatLngById
        // binds as its parameter. Because openDataBase sits inside the try, an open failure is
        // logged here and both entries stay null.
        String query = "SELECT int_id FROM trail_to_int WHERE trail_id = "
                + String.valueOf(trailId);

        //default string value is null
        String[] intIds = new String [2];

        try {
            openDataBase();
            Cursor cursor = myDatabase.rawQuery(query, null);

            //return the ids
            if (cursor.moveToFirst()) {
                //get first intersection
                intIds[0] = String.valueOf(cursor.getInt(0));
                if (cursor.moveToNext())
                    intIds[1] = String.valueOf(cursor.getInt(0));
            }

            cursor.close();
        } catch(Exception ex){
            Log.e("getIntsFromTrailId", "ERROR: " + ex.getMessage());
        }

        //return the ids
        return intIds;
    }

    //returns location of intersection corresponding to given intersection id as a LatLng
    public LatLng getIntersectionLatLngById(String intId) {
        // Binds the id string against cartodb_id and returns the first row's position, or null
        // when nothing matches or an error occurs.
        String query = "SELECT latitude, longitude FROM intersection WHERE cartodb_id = ?";
        LatLng latLng = null;

        try {
            openDataBase();
            Cursor cursor = myDatabase.rawQuery(query, new String[]{intId});

            if (cursor.moveToFirst())
                latLng = new LatLng(cursor.getDouble(0), cursor.getDouble(1));

            cursor.close();
        } catch(Exception ex){
            Log.e("getIntsFromTrailId", "ERROR: " + ex.getMessage());
        }

        return latLng;
    }

    //returns LatLng of second point in trail with given cartodb ID
    public LatLng getSecondTrailPoint(int trailId){
        // Skips the first row and returns the second; a trail with only one row, or none, gives
        // null.
        String query = "SELECT latitude, longitude FROM trail WHERE cartodb_id = "
                + String.valueOf(trailId);
        LatLng point = null;

        try {
            openDataBase();
            Cursor cursor = myDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()){
                if (cursor.moveToNext())
                    point = new LatLng(cursor.getDouble(0), cursor.getDouble(1));
            }


            cursor.close();
        } catch(Exception ex){
            Log.e("getIntsFromTrailId", "ERROR: " + ex.getMessage());
        }

        return point;
    }

    /**
     * Builds a box of ±latBuffer and ±lngBuffer around the point. lrLong lies east of ulLong here,
     * which the either-order filter accepts. For example, the point (43.0, -75.0) with both
     * buffers 0.01 gives latitudes 42.99..43.01 and longitudes -75.01..-74.99. The subquery picks
     * trails with any point in the box, and the outer query returns all of their points, so these
     * trails are not clipped as in getTrails.
     */
    public List<Trail> getFullTrailsFromBox(LatLng point, double latBuffer, double lngBuffer){
        List<Trail> trails = new ArrayList<Trail>();
        double lrLat = point.latitude - latBuffer;
        double ulLat = point.latitude + latBuffer;
        double lrLong = point.longitude + lngBuffer;
        double ulLong = point.longitude - lngBuffer;

        String SQL = "select oid, name, latitude, longitude, cartodb_id FROM trail WHERE cartodb_id in " +
                "(select t.cartodb_id from TRAIL t " +
                "where (( t.LATITUDE >= " + lrLat + " and t.LATITUDE <= " + ulLat +
                " ) or ( t.LATITUDE >= " + ulLat + " and t.LATITUDE <= " + lrLat + " )) and (( t.LONGITUDE >= " + lrLong +
                " and t.LONGITUDE <= " + ulLong + " ) or ( t.LONGITUDE >= " + ulLong + " and t.LONGITUDE <= " + lrLong + " )))";

        try {
            openDataBase();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        }

        try {
            Cursor cursor = myDatabase.rawQuery(SQL, null);

            if (cursor.moveToFirst()) {
                String lastTrailName = "";
                int lastTrailId = -1;
                Trail t = null;
                List<TrailPoint> trailPoints = new ArrayList<TrailPoint>();
                List<LatLng> trailLatLngs = new ArrayList<LatLng>();

                // Same name-change grouping as getTrails: each group's lists go to setPoints, and
                // fresh lists start for the next trail.
                do {
                    if (!lastTrailName.equals(cursor.getString(1))) {
                        lastTrailName = cursor.getString(1);
                        lastTrailId = cursor.getInt(4);

                        if (trailPoints.size() > 0 && t != null) {
                            t.setPoints(trailPoints, trailLatLngs);
                            trailLatLngs = new ArrayList<LatLng>();
                            trailPoints = new ArrayList<TrailPoint>();
                        }

                        // Make trail
                        t = new Trail(lastTrailName, lastTrailId);
                        trails.add(t);
                    }

                    double lat = cursor.getDouble(2);
                    double lng = cursor.getDouble(3);
                    trailPoints.add(new TrailPoint(cursor.getInt(0), lastTrailName, lat, lng));
                    trailLatLngs.add(new LatLng(lat, lng));
                } while (cursor.moveToNext());

                // Finish off the next segment of points and latitudes
                if (trailPoints.size() > 0 && t != null) {
                    t.setPoints(trailPoints, trailLatLngs);
                }
            }

            cursor.close();
        } catch (Exception e) {
            Log.e("getFullTrails", "ERROR: " + e.getMessage());
        }

        return trails;
    }


        /**
         * Reads club and description for each covered bridge in the box. Errors are logged and the
         * bridges read so far are returned.
         */
        public List<CoveredBridge> getCoveredBridges(Double ulLat, Double ulLong, Double lrLat, Double lrLong){
        List<CoveredBridge> bridgeList = new ArrayList<CoveredBridge>();

        Cursor cursor = null;

        try {
            String query = "select cb.oid, cb.club, cb.DESCRIPTION, cb.LATITUDE, cb.LONGITUDE from covered_bridge cb where (( cb.LATITUDE >= " + lrLat +
                    " and cb.LATITUDE <= " + ulLat + " ) or ( cb.LATITUDE >= " + ulLat + " and cb.LATITUDE <= " + lrLat +
                    " )) and (( cb.LONGITUDE >= " + lrLong + " and cb.LONGITUDE <= " + ulLong + " ) or ( cb.LONGITUDE >= " + ulLong +
                    " and cb.LONGITUDE <= " + lrLong + " ))";

            try {
                openDataBase();
            } catch (SQLException sqlEx) {
                Log.i("SQLException", sqlEx.getMessage());
            }

            cursor = myDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    CoveredBridge bridge = new CoveredBridge(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(3), cursor.getDouble(4));
                    bridgeList.add(bridge);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("TELNORO", "Error getting CBs: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bridgeList;
    }

    /**
     * Groups covered_bridge_challenge rows into Trail objects keyed by description, ordered by
     * description then oid so each group's rows are contiguous. Only points inside the box are
     * read, and no miles or id are set on these trails.
     */
    public List<Trail> getCoveredBridgeChallenge(Double ulLat, Double ulLong, Double lrLat, Double lrLong){
        List<Trail> cbChallenge = new ArrayList<Trail>();

        String SQL = "select t.oid, t.description, t.LATITUDE, t.LONGITUDE from covered_bridge_challenge t " +
                "where (( t.LATITUDE >= " + lrLat + " and t.LATITUDE <= " + ulLat +
                " ) or ( t.LATITUDE >= " + ulLat + " and t.LATITUDE <= " + lrLat + " )) and (( t.LONGITUDE >= " + lrLong +
                " and t.LONGITUDE <= " + ulLong + " ) or ( t.LONGITUDE >= " + ulLong + " and t.LONGITUDE <= " + lrLong + " )) order by t.description, t.oid";

        try {
            openDataBase();
        } catch (SQLException sqlEx) {
            Log.i("SQLException", sqlEx.getMessage());
        }

        try {
            Cursor cursor = myDatabase.rawQuery(SQL, null);

            if (cursor.moveToFirst()) {
                String lastTrailName = "";
                Trail t = null;

                do {
                    if (!lastTrailName.equals(cursor.getString(1))) {
                        lastTrailName = cursor.getString(1);

                        // Make trail
                        t = new Trail();
                        t.setName(lastTrailName);
                        cbChallenge.add(t);
                    }

                    // sanity check
                    if (t != null) {
                        t.addPoint(new TrailPoint(cursor.getInt(0), t.getName(), cursor.getDouble(2), cursor.getDouble(3)));
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            Log.e("getCBChallenge", "ERROR: " + e.getMessage());
        }

        return cbChallenge;
    }
}
