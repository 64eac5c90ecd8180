package com.telnoro.snow.common.db;

import com.telnoro.snow.common.TestApp;
import com.telnoro.snow.common.maps.Trail;
import com.telnoro.snow.common.model.BaseMarker;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.routing.RouteSegment;
import com.telnoro.snow.common.routing.TrailExtent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {
    private DBHandler db;

    @Before
    public void openAsTheAppDoes() {
        TestApp.skipFirstRun();
        TestApp.launch();
        db = DBSession.getInstance().getDBHandler();
    }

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
        assertEquals(List.of("Old Forge Junction"), names(db.getIntersections(43.70, -74.98, 43.71, -74.96)));
        assertEquals(List.of("Old Forge Junction"), names(db.getIntersections(43.72, -74.96, 43.71, -74.98)));
        assertEquals(List.of("Old Forge"), names(db.getTowns(43.72, -74.96, 43.71, -74.98)));
        assertEquals(List.of("Forge Diner", "Adirondack Sled Repair"), names(db.getBusinesses(43.71, -74.96, 43.70, -74.98)));
        assertEquals(List.of("Old Forge Trailhead"), names(db.getParking(43.71, -74.96, 43.70, -74.98)));
        assertEquals(List.of(), names(db.getTowns(43.71, -74.96, 43.70, -74.98)));
        assertEquals(List.of(), names(db.getTrailMarkers(43.71, -74.96, 43.70, -74.98)));
        assertEquals(5, db.getTrailCount(43.71, -74.96, 43.70, -74.98));
        Set<String> trails = new LinkedHashSet<>();
        for (Trail trail : db.getTrails(43.71, -74.96, 43.70, -74.98)) {
            trails.add(trail.getName());
        }
        assertEquals(List.of("C4 Old Forge - Thendara", "C4A Nicks Lake - Old Forge", "C5 Old Forge - Fulton Chain"),
                new ArrayList<>(trails));
    }

    /** Rule: the route segments at an intersection are its trails, each with START there and END at the far intersection. */
    @Test
    public void routeSegmentsStartHereAndEndAtFarIntersections() {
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
    }
}
