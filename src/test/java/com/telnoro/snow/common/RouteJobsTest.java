package com.telnoro.snow.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.app.SnowActivity;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.model.BreadcrumbRoute;
import com.telnoro.snow.common.model.BreadcrumbRouteShadow;
import com.telnoro.snow.common.model.Waypoint;
import com.telnoro.snow.common.routing.KmlRoute;
import com.telnoro.snow.common.routing.KmlRouteShadow;
import com.telnoro.snow.common.routing.Route;
import com.telnoro.snow.common.routing.RouteManager;
import com.telnoro.snow.common.routing.RouteShadow;
import com.telnoro.snow.common.routing.RoutingDbHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {
    /**
     * One daemon thread runs every AsyncTask in order, off the main thread. Being static, it is
     * shared by all tests; being a daemon, it never keeps the JVM alive.
     */
    private static final Executor WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    /**
     * This counts tasks handed to WORKER that have not yet finished. It is raised before the
     * hand-off and lowered in finally, so it never reads zero while a task is queued or after one
     * has thrown.
     */
    private static final AtomicInteger BUSY = new AtomicInteger();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Job 7: Create Route at an intersection, Add to Route along the suggestions, Delete From Route at the end; the route stays with waterways and covered bridges shown. */
    @Test
    public void buildManualRoute() {
        SnowActivity a = start(null, "show_intersections_option");
        GoogleMap map = TestApp.map(a);
        RouteManager rMan = SnowSession.getInstance().getRouteManager();
        int route = a.getColor(R.color.route), suggestion = a.getColor(R.color.route_suggestion);
        View window = open(map, "Old Forge Junction");
        assertEquals("Connecting trails: 3", text(window, R.id.connecting_trails));
        ListView edges = window.findViewById(R.id.lst_intersect_edges);
        assertEquals("C4 Old Forge - Thendara", text(edges.getAdapter().getView(0, null, edges), R.id.trail_info_name));
        tap(window, R.id.create_route_button);
        // There is one suggestion per connecting trail at the start intersection.
        assertEquals(3, rMan.getSuggestions().size());
        assertEquals(3, lines(map, suggestion));
        // A pink pin marks the end of a suggestion and a green pin an intersection on the route.
        // The delete below turns Moose River back to pink.
        assertEquals(R.drawable.pink_pin, icon(map, "Thendara Junction"));
        tap(open(map, "Thendara Junction"), R.id.add_to_route_button);
        assertEquals("C4 Old Forge - Thendara", rMan.getRoute().getSegment(0).getTrail().getName());
        assertEquals("S12 Thendara - Moose River", rMan.getSuggestions().get(0).getTrail().getName());
        assertEquals(1, rMan.getSuggestions().size());
        assertEquals(1, lines(map, route));
        assertEquals(R.drawable.green_pin, icon(map, "Thendara Junction"));
        View start = open(map, "Old Forge Junction");
        assertEquals("Connecting trails: 3", text(start, R.id.connecting_trails));
        // Delete From Route is hidden at the route's start intersection.
        assertEquals(View.GONE, start.findViewById(R.id.delete_from_route_button).getVisibility());
        tap(open(map, "Moose River Junction"), R.id.add_to_route_button);
        assertEquals(2, rMan.getRoute().getSegmentLength());
        assertEquals(2, lines(map, route));
        tap(open(map, "Moose River Junction"), R.id.delete_from_route_button);
        assertEquals(1, rMan.getRoute().getSegmentLength());
        assertEquals("Thendara Junction", rMan.getRoute().getEnd().getIntersection().getName());
        // Lines are counted only after the redraw that follows the delete has finished in the
        // background.
        settle();
        assertEquals(1, lines(map, suggestion));
        assertEquals(1, lines(map, route));
        assertEquals(R.drawable.pink_pin, icon(map, "Moose River Junction"));
        shadowOf(a).clickMenuItem(R.id.layer_waterways);
        shadowOf(a).clickMenuItem(R.id.layer_covered_bridges);
        // Turning on more layers must keep the route and suggestion lines, neither dropped nor
        // doubled.
        settle();
        assertEquals(1, lines(map, suggestion));
        assertEquals(1, lines(map, route));
    }

    /** Job 8: save the manual route (duplicate name refused), list all kinds, load one, clear it, delete it. */
    @Test
    public void saveListLoadClearDeleteRoutes() throws Exception {
        SnowActivity a = start(null, "show_intersections_option");
        GoogleMap map = TestApp.map(a);
        RoutingDbHandler db = DBSession.getInstance().getRoutingDbHandler();
        RouteManager rMan = SnowSession.getInstance().getRouteManager();
        int route = a.getColor(R.color.route);
        // One route of each kind is saved first. "Loop" makes the first save below a duplicate.
        Route taken = new Route();
        taken.setName("Loop");
        db.saveRoute(taken);
        BreadcrumbRoute ride = db.startBreadcrumb(new LatLng(43.70, -74.97));
        ride.setName("Ride");
        db.saveNamedBreadcrumbRoute(ride);
        KmlRoute run = new KmlRoute();
        run.setName("Lake Run");
        run.addPoint(new LatLng(43.70, -74.97));
        db.saveKmlRoute(run);
        tap(open(map, "Old Forge Junction"), R.id.create_route_button);
        tap(open(map, "Thendara Junction"), R.id.add_to_route_button);
        saveRouteAs(a, "Loop");
        assertEquals("Route Name already exists", ShadowToast.getTextOfLatestToast());
        saveRouteAs(a, "Trip");
        assertEquals("Route saved", ShadowToast.getTextOfLatestToast());
        // The id is read after the save and reused to check that the row is deleted.
        long id = rMan.getRoute().getId();
        assertEquals(1, db.loadRoute(id).getSegmentLength());
        shadowOf(a).clickMenuItem(R.id.action_clear_route);
        assertFalse(rMan.hasRoute());
        assertEquals(0, lines(map, route));
        Activity list = chooseRoute(a, 1, "Loop", "Trip", "Ride", "Lake Run");
        assertEquals(RouteShadow.class.getName(), shadowOf(list).getResultIntent().getStringExtra("type"));
        assertEquals(id, shadowOf(list).getResultIntent().getLongExtra("id", 0));
        settle();
        assertEquals(1, lines(map, route));
        assertEquals("Trip", rMan.getRoute().getName());
        shadowOf(a).clickMenuItem(R.id.action_delete_route);
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        assertNull(db.loadRoute(id));
        // Only "Loop" remains among the manual routes.
        assertEquals(1, db.loadRouteShadows().length);
        assertFalse(rMan.hasRoute());
        assertEquals(0, lines(map, route));
    }

    /** Job 9: GPS-off warning; record a breadcrumb while moving, save it under a name; record and discard another. */
    @Test
    public void gpsBreadcrumb() throws Exception {
        SnowActivity a = start(null);
        GoogleMap map = TestApp.map(a);
        RoutingDbHandler db = DBSession.getInstance().getRoutingDbHandler();
        LocationManager lm = a.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(a).clickMenuItem(R.id.action_breadcrumb);
        assertEquals("GPS is off", shadowOf(TestApp.dialog()).getTitle());
        TestApp.moveTo(43.70, -74.97);
        shadowOf(a).clickMenuItem(R.id.action_breadcrumb);
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        ride(43.701);
        ride(43.7012);
        ride(43.702);
        assertEquals(3, db.loadActiveBreadcrumbRoute().getPoints().size());
        assertEquals(3, markers(map, R.drawable.gps_dot));
        shadowOf(a).clickMenuItem(R.id.action_breadcrumb);
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) shadowOf(TestApp.dialog()).getView()).setText("Evening Ride");
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        BreadcrumbRouteShadow[] saved = db.loadBreadcrumbShadows();
        assertEquals("Evening Ride", saved[0].getName());
        assertEquals(3, db.loadBreadcrumbRoute(saved[0].getId()).getPoints().size());
        // -1 means no breadcrumb is being recorded.
        assertEquals(-1, db.getPartialBreadcrumbId());
        assertEquals(0, markers(map, R.drawable.gps_dot));
        shadowOf(a).clickMenuItem(R.id.action_breadcrumb);
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        ride(43.703);
        // Dots from the saved ride are gone, so these two belong to the new recording only.
        assertEquals(2, markers(map, R.drawable.gps_dot));
        shadowOf(a).clickMenuItem(R.id.action_breadcrumb);
        // The negative button discards the recording: no partial one is left and the saved count
        // stays at one.
        TestApp.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, db.getPartialBreadcrumbId());
        assertEquals(1, db.loadBreadcrumbShadows().length);
        assertEquals(0, markers(map, R.drawable.gps_dot));
    }

    /** Job 10: add a waypoint by tapping the map, rename and delete it from its action mode; the note with the layer off. */
    @Test
    public void waypoints() {
        SnowActivity a = start(null, "show_waypoints_option");
        GoogleMap map = TestApp.map(a);
        RoutingDbHandler db = DBSession.getInstance().getRoutingDbHandler();
        shadowOf(a).clickMenuItem(R.id.action_add_waypoint);
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        map.clickMap(new LatLng(43.72, -74.95));
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        ViewGroup form = (ViewGroup) shadowOf(TestApp.dialog()).getView();
        ((EditText) form.getChildAt(0)).setText("Camp");
        ((ViewGroup) form.getChildAt(1)).getChildAt(1).performClick();
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        Waypoint saved = db.getWaypoints().get(0);
        assertEquals("Camp", saved.getName());
        assertEquals(Waypoint.Type.Dining, saved.type);
        assertEquals(43.72, saved.getLatitude(), 1e-9);
        settle();
        assertEquals(R.drawable.flag_dining, icon(map, "Camp"));
        map.clickMarker(find(map, "Camp"));
        waypointAction(a, R.id.action_edit);
        ((EditText) shadowOf(TestApp.dialog()).getView()).setText("Base Camp");
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Base Camp", db.getWaypoints().get(0).getName());
        settle();
        map.clickMarker(find(map, "Base Camp"));
        waypointAction(a, R.id.action_delete);
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(db.getWaypoints().isEmpty());
        settle();
        assertNull(find(map, "Base Camp"));
        shadowOf(a).clickMenuItem(R.id.layer_waypoints);
        shadowOf(a).clickMenuItem(R.id.action_add_waypoint);
        // With the waypoints layer off, Add Waypoint opens a dialog titled Waypoints.
        assertEquals("Waypoints", shadowOf(TestApp.dialog()).getTitle());
    }

    /** Job 20: opening a KML file asks, Import saves it; it is listed and drawn once chosen. */
    @Test
    public void importKml() throws Exception {
        File file = tmp.newFile("run.kml");
        Files.write(file.toPath(), ("<kml><Document><Placemark><name>Moose Loop</name><LineString><coordinates>"
                + "-74.97,43.70,0 -74.96,43.71,0 -74.95,43.72,0</coordinates></LineString></Placemark></Document></kml>").getBytes());
        SnowActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals("Import Route", shadowOf(TestApp.dialog()).getTitle());
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        Activity list = chooseRoute(a, 0, "Moose Loop");
        assertEquals(KmlRouteShadow.class.getName(), shadowOf(list).getResultIntent().getStringExtra("type"));
        // An imported KML line is found by this literal colour.
        assertEquals(1, lines(TestApp.map(a), 0xFFC02DFF));
        assertEquals(List.of(new LatLng(43.70, -74.97), new LatLng(43.71, -74.96), new LatLng(43.72, -74.95)),
                TestApp.map(a).getPolylines().stream().filter(p -> p.getColor() == 0xFFC02DFF).findFirst().get().getPoints());
    }

    /** Rule: a KML file without a LineString is refused with a toast and nothing is saved. */
    @Test
    public void kmlWithoutLineIsRefused() throws Exception {
        File file = tmp.newFile("point.kml");
        Files.write(file.toPath(), ("<kml><Placemark><name>Hut</name><Point><coordinates>-74.97,43.70,0</coordinates>"
                + "</Point></Placemark></kml>").getBytes());
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals("No route was found in this file", ShadowToast.getTextOfLatestToast());
        // The refusal must leave no dialog open.
        assertNull(TestApp.dialog());
        RoutingDbHandler db = DBSession.getInstance().getRoutingDbHandler();
        db.open();
        assertEquals(0, db.loadKmlRouteShadows().length);
    }

    private static SnowActivity start(Intent intent, String... layers) {
        TestApp.skipFirstRun();
        for (String layer : layers) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(layer, true).commit();
        }
        // Every test runs with no active network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // This is installed on every start, so the tasks the activity starts while launching
        // already go through WORKER and are counted.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            BUSY.incrementAndGet();
            WORKER.execute(() -> {
                try {
                    task.run();
                } finally {
                    BUSY.decrementAndGet();
                }
            });
        });
        SnowActivity a;
        if (intent == null) {
            a = TestApp.launch().get();
        } else {
            // The session keeps the map proxy across activities. Clearing it makes the wait below
            // see this activity's map, and only once something is drawn on it.
            SnowSession.getInstance().setMapProxy(null);
            a = Robolectric.buildActivity(SnowActivity.class, intent).setup().get();
            TestApp.waitFor(() -> SnowSession.getInstance().getMapProxy() != null && !TestApp.map(a).getPolylines().isEmpty());
        }
        settle();
        return a;
    }

    private static void settle() {
        // This is quiet only when no worker task is pending and the main looper is idle. A worker
        // task may post main-thread work and main-thread work may start new tasks, so both are
        // checked in one condition.
        TestApp.waitFor(() -> BUSY.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static Marker find(GoogleMap map, String name) {
        // Titles are matched by their ending only. When several match, the last marker in the
        // map's list is taken; when none match, null is returned and icon and open then throw.
        return map.getMarkers().stream().filter(m -> m.getTitle() != null && m.getTitle().endsWith(name)).reduce((x, y) -> y).orElse(null);
    }

    private static int icon(GoogleMap map, String name) {
        return find(map, name).getIcon().getResourceId();
    }

    private static View open(GoogleMap map, String name) {
        Marker m = find(map, name);
        map.clickMarker(m);
        return m.getInfoWindowView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static long lines(GoogleMap map, int color) {
        return map.getPolylines().stream().filter(p -> p.getColor() == color).count();
    }

    private static long markers(GoogleMap map, int iconId) {
        return map.getMarkers().stream().filter(m -> m.getIcon() != null && m.getIcon().getResourceId() == iconId).count();
    }

    private static void tap(View window, int id) {
        View button = window.findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        // On ACTION_UP, a touch posts the click to the main looper instead of running it, so the
        // looper is advanced afterwards. The visibility check makes a hidden button fail the test
        // instead of being tapped.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void ride(double lat) {
        // Fixes are six seconds apart in main-looper time and vary only in latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestApp.moveTo(lat, -74.97);
    }

    private static void saveRouteAs(SnowActivity a, String name) {
        shadowOf(a).clickMenuItem(R.id.action_save_route);
        ((EditText) shadowOf(TestApp.dialog()).getView()).setText(name);
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
    }

    private static Activity chooseRoute(SnowActivity a, int row, String... names) {
        shadowOf(a).clickMenuItem(R.id.action_load_route);
        Intent started = shadowOf(a).getNextStartedActivity();
        // Robolectric does not start the list activity. It is built from the captured intent, and
        // its result is passed back by hand.
        Activity list = Robolectric.buildActivity(RouteListActivity.class, started).setup().get();
        ListView rows = list.findViewById(R.id.route_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.add(text(rows.getAdapter().getView(i, null, rows), R.id.route_row_name));
        }
        // The asserted order puts both manual routes before the breadcrumb and the KML route, even
        // though Trip was saved last.
        assertEquals(List.of(names), shown);
        shadowOf(rows).performItemClick(row);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        return list;
    }

    private static void waypointAction(SnowActivity a, int item) {
        // The action mode is started by hand with the activity's own callback, and then a single
        // item is clicked.
        ActionMode.Callback callback = a.getActionModeCallback();
        ActionMode mode = a.startActionMode(callback);
        callback.onActionItemClicked(mode, mode.getMenu().findItem(item));
    }
}
