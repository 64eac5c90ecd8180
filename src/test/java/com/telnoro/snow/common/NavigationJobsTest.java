package com.telnoro.snow.common;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.telnoro.snow.common.app.SnowActivity;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.model.Waypoint;
import com.telnoro.snow.common.navigation.NavigationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {
    private static final LatLng BIG_MOOSE = new LatLng(43.795, -74.895);
    private static final LatLng ON_C5 = new LatLng(43.7377, -74.9335);

    /** Job 11: navigate from Thendara to a map point at Big Moose: path 2-1-4-6 drawn, directions shown and spoken, recalculate, stop;
     *  a new navigation from S14 leaves the stopped path behind, turns sharp left at Nicks Lake, and keeps its path on a recalculation without a GPS fix. */
    @Test
    public void navigateToMapPoint() {
        // This is written before launch so the activity starts with voice directions on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_navigation_voice_on", true).commit();
        SnowActivity activity = start();
        GoogleMap map = TestApp.map(activity);
        pickMapPoint(activity, BIG_MOOSE);
        TestApp.waitFor(() -> !navTrails(map).isEmpty());
        // The drawn path begins at the start position set in start(). The stops hold the
        // intersections and the destination, not the start.
        assertEquals(new LatLng(43.695, -75.015), navTrails(map).get(0).get(0));
        assertEquals(List.of(new LatLng(43.71, -74.97), new LatLng(43.742, -74.925), BIG_MOOSE), pathStops(map));
        assertEquals("Travel East North East 2.5 miles on trail C4 to intersection Old Forge Junction",
                ShadowToast.getTextOfLatestToast());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Robolectric's TextToSpeech never calls its init listener by itself. The first direction,
        // given before this, is only shown as a toast, so after the refresh the spoken list holds
        // exactly two entries.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        driveTo(43.7055, -74.9955);
        assertEquals("1.3 miles", ((TextView) activity.findViewById(R.id.nav_distance_text)).getText().toString());
        activity.findViewById(R.id.nav_refresh_button).performClick();
        TestApp.waitFor(() -> shadowOf(tts).getSpokenTextList().size() == 2);
        assertEquals(List.of("Recalculating route", "Travel East North East 1.3 miles on trail C4 to intersection Old Forge Junction"),
                shadowOf(tts).getSpokenTextList());
        driveTo(43.7099, -74.9709);
        assertEquals("Turn left at Approaching intersection Old Forge Junction !", shadowOf(tts).getLastSpokenText());
        activity.findViewById(R.id.nav_stop_button).performClick();
        assertTrue(navTrails(map).isEmpty() && pathStops(map).isEmpty());
        assertNull(activity.findViewById(R.id.nav_distance_text));

        // AsyncTasks are queued here instead of run, so the search for the new destination is
        // still pending while the position moves. The default executor is restored before the
        // queue is replayed so that any task started from them runs normally.
        List<Runnable> search = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(search::add);
        TestApp.moveTo(43.6782, -74.9438);
        pickMapPoint(activity, new LatLng(43.6896, -74.9466));
        driveTo(43.7099, -74.9709);
        ShadowPausedAsyncTask.overrideExecutor(null);
        search.forEach(Runnable::run);
        TestApp.waitFor(() -> !navTrails(map).isEmpty());
        driveTo(43.6798, -74.9358);
        assertEquals("Turn sharp left at Approaching intersection Nicks Lake Junction !", ShadowToast.getTextOfLatestToast());
        // With no last GPS fix, the refresh must keep the current path rather than clear it.
        shadowOf(activity.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        activity.findViewById(R.id.nav_refresh_button).performClick();
        assertEquals(2, pathStops(map).size());
    }

    /** Job 11: a saved waypoint far from the trails is refused; a trail without intersections or a broken graph file end the search quietly;
     *  a graph file that comes after the start is searched. */
    @Test
    public void unreachableDestinationsAreRefused() throws Exception {
        SnowActivity activity = start();
        GoogleMap map = TestApp.map(activity);
        NavigationFragment nav = (NavigationFragment) activity.getFragmentManager().findFragmentById(R.id.map);
        DBSession.getInstance().getRoutingDbHandler().saveWaypoint("Lake Champlain", Waypoint.Type.Scenic, 44.5, -73.0);
        shadowOf(activity).clickMenuItem(R.id.action_navigate);
        // Item 1 of the navigate dialog picks a saved waypoint; item 0, in pickMapPoint, picks a
        // point on the map.
        shadowOf(TestApp.dialog()).clickOnItem(1);
        ListView list = TestApp.dialog().findViewById(R.id.nav_waypoint_list);
        shadowOf(list).performItemClick(0);
        TestApp.idle();
        assertEquals("Your location or destination is too far from the trails to find a route", ShadowToast.getTextOfLatestToast());
        assertFalse(nav.navigationEnabled());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDBInfo().getDBLocation(), null, SQLiteDatabase.OPEN_READWRITE);
        // Trail 7 loses all its intersections. The search must then stop with navigation off and
        // nothing drawn.
        db.execSQL("DELETE FROM trail_to_int WHERE trail_id = 7");
        db.close();
        pickMapPoint(activity, BIG_MOOSE);
        TestApp.waitFor(() -> !nav.navigationEnabled());
        assertTrue(navTrails(map).isEmpty());
        assertNull(activity.findViewById(R.id.nav_distance_text));

        File graph = new File(activity.getDBInfo().getDBDir() + "trail_graph.json");
        byte[] good = Files.readAllBytes(graph.toPath());
        // This leaves the graph file unparsable. A fresh activity is started so that it is the one
        // reading it.
        Files.write(graph.toPath(), "{".getBytes());
        SnowActivity broken = start();
        NavigationFragment brokenNav = (NavigationFragment) broken.getFragmentManager().findFragmentById(R.id.map);
        pickMapPoint(broken, ON_C5);
        TestApp.waitFor(() -> !brokenNav.navigationEnabled());
        // The graph file is absent while this activity starts and is written back afterwards, so a
        // file that appears after launch must still be read by the search.
        assertTrue(graph.delete());
        SnowActivity late = start();
        Files.write(graph.toPath(), good);
        pickMapPoint(late, ON_C5);
        TestApp.waitFor(() -> !navTrails(TestApp.map(late)).isEmpty());
    }

    private static SnowActivity start() {
        TestApp.skipFirstRun();
        SnowActivity activity = TestApp.launch().get();
        TestApp.moveTo(43.695, -75.015);
        return activity;
    }

    private static void pickMapPoint(SnowActivity activity, LatLng point) {
        shadowOf(activity).clickMenuItem(R.id.action_navigate);
        shadowOf(TestApp.dialog()).clickOnItem(0);
        TestApp.map(activity).clickMap(point);
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
    }

    private static void driveTo(double lat, double lng) {
        // Ten seconds of main-looper time pass before each new fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestApp.moveTo(lat, lng);
    }

    private static List<List<LatLng>> navTrails(GoogleMap map) {
        List<List<LatLng>> trails = new ArrayList<>();
        for (Polyline p : map.getPolylines()) {
            // The navigation path is recognised only by its colour.
            if (p.getColor() == SnowConstants.NAV_ROUTE_COLOR) {
                trails.add(p.getPoints());
            }
        }
        return trails;
    }

    private static List<LatLng> pathStops(GoogleMap map) {
        List<LatLng> stops = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Path stop markers are recognised only by a title equal to their position's toString.
            if (m.getTitle().equals(m.getPosition().toString())) {
                stops.add(m.getPosition());
            }
        }
        return stops;
    }
}
