package com.telnoro.snow.common.routing;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.TestApp;
import com.telnoro.snow.common.db.DBHandler;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.maps.Trail;
import com.telnoro.snow.common.model.BreadcrumbRoute;
import com.telnoro.snow.common.model.BreadcrumbRouteShadow;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.model.Waypoint;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Each test launches the app and works on the databases its session holds.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingRulesTest {
    private DBHandler trails;
    private RoutingDbHandler db;
    private Intersection oldForge, thendara, moose;

    @Before
    public void launch() {
        TestApp.skipFirstRun();
        TestApp.launch();
        trails = DBSession.getInstance().getDBHandler();
        db = DBSession.getInstance().getRoutingDbHandler();
        oldForge = trails.getIntersection(43.71, -74.97);
        thendara = trails.getIntersection(43.695, -75.015);
        moose = trails.getIntersection(43.655, -74.995);
    }

    /** Rule (job 7): suggestions from the possibles, the route's end, membership, exclusion by trail, removing the last segment. */
    @Test
    public void routeBuilding() {
        RouteManager rMan = new RouteManager(RuntimeEnvironment.getApplication());
        rMan.startRoute();
        rMan.getPossibles().addAll(trails.getRouteSegments(oldForge));
        // Three possibles from Old Forge give three suggestions.
        rMan.possiblesToSuggestions();
        assertEquals(3, rMan.getSuggestions().size());
        assertTrue(rMan.withinSuggestions(thendara));
        assertFalse(rMan.withinSuggestions(moose));
        // A junction no suggestion reaches gives null, not an exception.
        assertNull(rMan.findSuggestionByEnd(moose));
        assertFalse(rMan.withinRoute(oldForge));
        RouteSegment first = rMan.findSuggestionByEnd(thendara);
        assertTrue(first.getStart().isMatch(oldForge));
        rMan.getRoute().addSegment(first);
        assertTrue(rMan.getRoute().getEnd().isMatch(thendara));
        // After one segment the route's start counts as within the route, not only its end.
        assertTrue(rMan.withinRoute(oldForge));
        // A Trail built from the name alone matches, so the check does not need the stored trail
        // object.
        assertTrue(rMan.isRouteSegment(new Trail("C4 Old Forge - Thendara")));
        assertFalse(rMan.isRouteSegment(new Trail("S12 Thendara - Moose River")));
        rMan.getExclusions().add(first);
        List<RouteSegment> atThendara = trails.getRouteSegments(thendara);
        // Fixes the order the next two checks rely on.
        assertEquals("C4 Old Forge - Thendara", atThendara.get(0).getTrail().getName());
        // The reverse leg from Thendara on the same trail counts as excluded, so exclusion goes by
        // trail, not by direction.
        assertTrue(rMan.isExclusion(atThendara.get(0)));
        assertFalse(rMan.isExclusion(atThendara.get(1)));
        // Gives back the removed segment; on an empty route it gives null.
        assertSame(first, rMan.getRoute().removeLastSegment());
        assertNull(rMan.getRoute().getEnd());
        assertNull(rMan.getRoute().removeLastSegment());
        assertFalse(rMan.withinRoute(thendara));
    }

    /** Rule (job 8): the listing gives a route's length; segments and ends survive save and load, the suggestions continue from the end; re-save replaces the segments; no empty route loads. */
    @Test
    public void storedRoutes() throws Exception {
        Route route = new Route();
        route.setName("Trip");
        route.addSegment(leg(oldForge, thendara));
        route.addSegment(leg(thendara, moose));
        db.saveRoute(route);
        // Sum of both legs' lengths: 2.54 + 2.95 = 5.49.
        assertEquals(2.54 + 2.95, db.loadRouteShadows()[0].getLength(), 0.01);
        Route loaded = db.loadRoute(route.getId());
        assertEquals("S12 Thendara - Moose River", loaded.getSegment(1).getTrail().getName());
        assertEquals("Old Forge Junction", loaded.getSegment(0).getStart().getIntersection().getName());
        assertTrue(loaded.getEnd().isMatch(moose));
        // Suggestions continue from Moose River, the loaded route's end.
        assertEquals(2, db.loadSuggestions(loaded).length);
        route.removeLastSegment();
        db.saveRoute(route);
        // One, not three, so a re-save replaces the stored segments instead of appending.
        assertEquals(1, db.loadRoute(route.getId()).getSegmentLength());
        Route empty = new Route();
        empty.setName("Empty");
        db.saveRoute(empty);
        // A route saved with no segments loads as null, as does an unknown id.
        assertNull(db.loadRoute(empty.getId()));
        assertNull(db.loadRoute(99));
    }

    /** Rule (job 9): the unnamed breadcrumb is the active one; naming ends it and lists it; names are unique; delete removes it. */
    @Test
    public void storedBreadcrumbs() throws Exception {
        BreadcrumbRoute ride = db.startBreadcrumb(new LatLng(43.70, -74.97));
        db.addBreadcrumbPoint(ride, new LatLng(43.71, -74.97));
        // The starting point plus the one added.
        assertEquals(2, db.loadActiveBreadcrumbRoute().getPoints().size());
        ride.setName("Ride");
        db.saveNamedBreadcrumbRoute(ride);
        // The calls below run after close, so the test expects the handler to be usable again.
        db.close();
        assertEquals("Ride", db.loadBreadcrumbShadows()[0].getName());
        // Naming ended the active breadcrumb; none is active now.
        assertNull(db.loadActiveBreadcrumbRoute());
        BreadcrumbRoute again = db.startBreadcrumb(new LatLng(43.72, -74.97));
        again.setName("Ride");
        try {
            db.saveNamedBreadcrumbRoute(again);
            fail("duplicate breadcrumb name saved");
        } catch (RoutingException expected) {
            // The refused route stays the partial one.
            assertEquals(again.getId(), db.getPartialBreadcrumbId());
        }
        BreadcrumbRoute loaded = db.loadBreadcrumbRoute(ride.getId());
        assertEquals(new LatLng(43.71, -74.97), loaded.getPoints().get(1).getPoint());
        assertTrue(db.deleteBreadcrumb(loaded));
        assertNull(db.loadBreadcrumbRoute(ride.getId()));
        // A deleted route has length 0, not an error.
        assertEquals(0, db.getBreadcrumbRouteLength(ride.getId()), 0);
    }

    /** Rule (jobs 8, 20): a KML route keeps its points in order and its length in miles; a duplicate name is refused; delete removes it. */
    @Test
    public void storedKmlRoutes() throws Exception {
        KmlRoute run = new KmlRoute();
        run.setName("Lake Run");
        run.addPoint(new LatLng(43.70, -74.97));
        run.addPoint(new LatLng(43.71, -74.97));
        run.addPoint(new LatLng(43.72, -74.97));
        db.saveKmlRoute(run);
        try {
            db.saveKmlRoute(run);
            fail("duplicate KML route name saved");
        } catch (RoutingException expected) {
            // An unknown id gives length 0.
            assertEquals(0, db.getKmlRouteLength(-1), 0);
        }
        db.close();
        KmlRouteShadow[] shadows = db.loadKmlRouteShadows();
        assertEquals("Lake Run", shadows[0].getName());
        // 43.70 to 43.72 on one meridian: 0.02 degrees × 69.09 miles = 1.38.
        assertEquals(1.38, shadows[0].getLength(), 0.01);
        KmlRoute loaded = db.loadKmlRoute(shadows[0].getId());
        assertEquals(run.getLatLngs(), loaded.getLatLngs());
        assertNull(db.loadKmlRoute(0));
        assertTrue(db.deleteKmlRoute(loaded));
        assertNull(db.loadKmlRoute(loaded.getId()));
        assertEquals(0, db.getKmlRouteLength(loaded.getId()), 0);
    }

    /** Rule (jobs 10, 18): the map loads the waypoints within its bounds, whichever corner comes first; a restored waypoint of another type is generic. */
    @Test
    public void waypointsInBounds() throws Exception {
        db.saveWaypoint("Camp", Waypoint.Type.Scenic, 43.72, -74.95);
        db.saveWaypoint("Far", Waypoint.Type.Gas, 44.50, -74.95);
        // Far lies at 44.50, north of this box; corners given north-east first here, south-west
        // first below.
        List<Waypoint> inView = db.getWaypoints(43.80, -74.90, 43.60, -75.00);
        assertEquals(1, inView.size());
        assertEquals(Waypoint.Type.Scenic, inView.get(0).type);
        assertEquals("Camp", db.getWaypoints(43.60, -75.00, 43.80, -74.90).get(0).getName());
        db.restoreWaypoints(new JSONArray("[{\"name\": \"Hut\", \"type\": \"Shelter\", \"latitude\": 43.73, \"longitude\": -74.95}]"));
        // Shelter is read as generic; index 1 because Camp was saved first and comes back first.
        assertEquals("WaypointGeneric", db.getWaypoints(43.80, -74.90, 43.60, -75.00).get(1).getMarkerTypeName());
    }

    /**
     * Picks the segment from "from" whose end is "to"; the AssertionError fails the test if no
     * trail joins them directly.
     */
    private RouteSegment leg(Intersection from, Intersection to) {
        for (RouteSegment segment : trails.getRouteSegments(from)) {
            if (segment.getEnd().isMatch(to)) {
                return segment;
            }
        }
        throw new AssertionError("no trail between them");
    }
}
