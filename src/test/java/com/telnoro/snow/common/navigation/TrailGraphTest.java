package com.telnoro.snow.common.navigation;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.DBInfo;
import com.telnoro.snow.common.db.DBHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TrailGraphTest {
    private TrailGraph graph;
    private DBHandler db;

    @Before
    public void setUp() throws Exception {
        graph = new TrailGraph(RuntimeEnvironment.getApplication(), "src/main/assets/trail_graph.json");
        DBInfo info = new DBInfo();
        // Resolved against the working directory, so the run must start where target/assets
        // exists.
        info.setDBDir(new File("target/assets").getAbsolutePath() + "/");
        info.setDBName("snow_trails");
        db = new DBHandler(RuntimeEnvironment.getApplication(), info);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /** Rule of job 11: shortest path over the sample graph, also from and to points in the middle of trails (also of one trail), and the graph restored after. */
    @Test
    public void shortestPaths() throws Exception {
        // Stops are the target of each edge, so the start "2" is not listed.
        assertEquals(List.of("1", "4", "6"), stops(graph.findPath("2", "6")));
        assertEquals(List.of(1, 5, 7), trails(graph.findPath("2", "6")));
        // Adds the point on trail 1 as a new node and returns its id; restoreGraph takes such
        // nodes out again.
        String start = graph.augmentGraph(new TrailNode(1, 2.54, new LatLng(43.7055, -74.9955)), db);
        String end = graph.augmentGraph(new TrailNode(7, 3.97, new LatLng(43.7672, -74.9146)), db);
        assertEquals(List.of("1", "4", end), stops(graph.findPath(start, end)));
        assertEquals(List.of(1, 5, 7), trails(graph.findPath(start, end)));
        graph.restoreGraph();
        String nearThendara = graph.augmentGraph(new TrailNode(1, 2.54, new LatLng(43.699, -75.009)), db);
        assertEquals(List.of("2", "3"), stops(graph.findPath(nearThendara, "3")));
        graph.restoreGraph();
        String onC4 = graph.augmentGraph(new TrailNode(1, 2.54, new LatLng(43.7055, -74.9955)), db);
        String furtherOnC4 = graph.augmentGraph(new TrailNode(1, 2.54, new LatLng(43.7076, -74.9876)), db);
        // Two added nodes on one trail are joined directly: one edge, no intersection between.
        assertEquals(List.of(furtherOnC4), stops(graph.findPath(onC4, furtherOnC4)));
        // Going back passes the other added node before reaching "2", so added nodes link to each
        // other as well as to the trail's ends.
        assertEquals(List.of(onC4, "2"), stops(graph.findPath(furtherOnC4, "2")));
        graph.restoreGraph();
        // After restore the original path is unchanged.
        assertEquals(List.of(1, 5, 7), trails(graph.findPath("2", "6")));
    }

    /** Rule of job 11: no path and a trail without intersections end the search with its exceptions. */
    @Test
    public void searchesWithoutPath() throws Exception {
        try {
            // Same start and end throws rather than giving an empty path.
            graph.findPath("2", "2");
            fail();
        } catch (PathNotFoundException expected) {
        }
        try {
            // Trail 99 has no intersections to attach to, so augmenting throws.
            graph.augmentGraph(new TrailNode(99, 1, new LatLng(43.7, -74.97)), db);
            fail();
        } catch (NoIntersectionException expected) {
        }
    }

    private List<String> stops(List<TrailDefaultWeightedEdge> path) {
        List<String> stops = new ArrayList<>();
        for (TrailDefaultWeightedEdge e : path) {
            stops.add(graph.getTargetIntersection(e));
        }
        return stops;
    }

    private static List<Integer> trails(List<TrailDefaultWeightedEdge> path) {
        List<Integer> ids = new ArrayList<>();
        for (TrailDefaultWeightedEdge e : path) {
            ids.add(e.getTrailId());
        }
        return ids;
    }
}
