package com.telnoro.snow.common.db;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.DBInfo;
import com.telnoro.snow.common.TestApp;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.maps.Trail;
import com.telnoro.snow.common.model.BaseMarker;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.routing.RouteSegment;
import com.telnoro.snow.common.routing.TrailExtent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs against the database the app opens at launch, so every expected name, count and order below
 * depends on the data that database holds.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {
    private DBHandler db;

    @Before
    public void openAsTheAppDoes() {
        TestApp.skipFirstRun();
        TestApp.launch();
        // Taken from the session that launch opened, so these queries hit the same handler the app
        // uses.
        db = DBSession.getInstance().getDBHandler();
    }

    /**
     * Keeps the query's order, so comparing with List.of also checks ordering.
     */
    private static List<String> names(List<? extends BaseMarker> items) {
        List<String> names = new ArrayList<>();
        for (BaseMarker item : items) {
            names.add(item.getName());
        }
        return names;
    }

    /** Rule: the box queries keep what lies inside the bounds (edges included, corners in either order) and drop the rest. */
    @Test
    public void boxQueriesKeepWhatIsInside() {
        assertEquals(List.of("Old Forge Junction"), names(db.getIntersections(43.71, -74.96, 43.70, -74.98)));
        // Same box with the corners swapped, south-west first; the result must not change.
        assertEquals(List.of("Old Forge Junction"), names(db.getIntersections(43.70, -74.98, 43.71, -74.96)));
        // Box from 43.71 to 43.72: the junction at 43.71 lies on its south edge and still counts,
        // since edges are inside.
        assertEquals(List.of("Old Forge Junction"), names(db.getIntersections(43.72, -74.96, 43.71, -74.98)));
        assertEquals(List.of("Old Forge"), names(db.getTowns(43.72, -74.96, 43.71, -74.98)));
        // Expected in the order the query returns, which is not alphabetical.
        assertEquals(List.of("Forge Diner", "Adirondack Sled Repair"), names(db.getBusinesses(43.71, -74.96, 43.70, -74.98)));
        assertEquals(List.of("Old Forge Trailhead"), names(db.getParking(43.71, -74.96, 43.70, -74.98)));
        // The town is kept in the 43.71 to 43.72 box but not here, so it lies north of 43.71,
        // outside this box.
        assertEquals(List.of(), names(db.getTowns(43.71, -74.96, 43.70, -74.98)));
        assertEquals(List.of(), names(db.getTrailMarkers(43.71, -74.96, 43.70, -74.98)));
        // Five while only three distinct names come back below, so the count is not of distinct
        // trail names.
        assertEquals(5, db.getTrailCount(43.71, -74.96, 43.70, -74.98));
        // Drops repeated names but keeps first-seen order for the comparison.
        Set<String> trails = new LinkedHashSet<>();
        for (Trail trail : db.getTrails(43.71, -74.96, 43.70, -74.98)) {
            trails.add(trail.getName());
        }
        assertEquals(List.of("C4 Old Forge - Thendara", "C4A Nicks Lake - Old Forge", "C5 Old Forge - Fulton Chain"),
                new ArrayList<>(trails));
    }

    /** Rule: the route segments at an intersection are its trails, each with START there and END at the far intersection; a further intersection is WITHIN. */
    @Test
    public void routeSegmentsStartHereAndEndAtFarIntersections() {
        // A box with both corners on one point finds what sits exactly there, because edges count.
        Intersection oldForge = db.getIntersections(43.71, -74.97, 43.71, -74.97).get(0);
        List<String> segments = new ArrayList<>();
        for (RouteSegment segment : db.getRouteSegments(oldForge)) {
            assertEquals(TrailExtent.Position.START, segment.getStart().getPosition());
            assertEquals(oldForge, segment.getStart().getIntersection());
            segments.add(segment.getTrail().getName() + " > " + segment.getEnd().getIntersection().getName());
        }
        assertEquals(List.of("C4 Old Forge - Thendara > Thendara Junction", "C4A Nicks Lake - Old Forge > Nicks Lake Junction",
                "C5 Old Forge - Fulton Chain > Fulton Chain Junction"), segments);
        Intersection bigMoose = db.getIntersections(43.795, -74.895, 43.795, -74.895).get(0);
        List<RouteSegment> deadEnd = db.getRouteSegments(bigMoose);
        assertEquals(1, deadEnd.size());
        assertEquals("Fulton Chain Junction", deadEnd.get(0).getEnd().getIntersection().getName());
        assertEquals(2, deadEnd.get(0).getExtents().size());
        List<TrailExtent.Position> through = new ArrayList<>();
        // The two lists pair by index into three points; three positions come back, compared in
        // that order.
        for (TrailExtent extent : db.getTrailExtents(oldForge, List.of(43.71, 43.695, 43.655), List.of(-74.97, -75.015, -74.995))) {
            through.add(extent.getPosition());
        }
        assertEquals(List.of(TrailExtent.Position.END, TrailExtent.Position.START, TrailExtent.Position.WITHIN), through);
    }

    /** Rule: the trail queries give each trail once with its points; a trail with no rows gives no points. */
    @Test
    public void trailsCarryTheirPoints() {
        for (Trail trail : db.getTrails(43.71, -74.96, 43.70, -74.98)) {
            assertTrue(trail.getName(), trail.getPoints().length > 0);
        }
        for (Trail trail : db.getFullTrailsFromBox(new LatLng(43.71, -74.97), 0.00725, 0.010)) {
            assertTrue(trail.getName(), trail.getPoints().length > 0);
        }
        // Trail 99 has no rows, so the result is an empty list, not null.
        assertEquals(List.of(), db.getPartialTrail(99, new LatLng(43.71, -74.97), new LatLng(43.695, -75.015)));
    }

    /** Rule: the session holds no handler once it is stopped, here by a start on a database that doesn't exist. */
    @Test
    public void sessionDropsStoppedHandler() {
        // A new session, so the shared one the app uses keeps its handler.
        DBSession session = new DBSession();
        DBInfo missing = new DBInfo();
        // Same folder as the real database, so only the name makes it missing.
        missing.setDBDir(SnowSession.getInstance().getDbInfo().getDBDir());
        missing.setDBName("missing");
        // A working start first, so the false below shows a failed start dropping a handler that
        // did exist.
        assertTrue(session.startDbHandler(RuntimeEnvironment.getApplication(), SnowSession.getInstance().getDbInfo()));
        assertFalse(session.startDbHandler(RuntimeEnvironment.getApplication(), missing));
        assertFalse(session.hasDBHandler());
    }
}
