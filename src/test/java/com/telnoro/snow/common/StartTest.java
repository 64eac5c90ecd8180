package com.telnoro.snow.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.app.SnowActivity;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.routing.KmlRoute;
import com.telnoro.snow.common.routing.KmlRouteShadow;
import com.telnoro.snow.common.routing.RoutingDbHandler;
import com.telnoro.snow.common.trailconditions.TrailConditionsService;
import com.telnoro.snow.common.util.SnowUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The README's start command: opens the launcher screen and prints what it shows. */
    @Test
    public void firstScreen() throws Exception {
        TestApp.startServer();
        SnowActivity activity = TestApp.launch().get();
        GoogleMap map = TestApp.map(activity);
        Map<String, Integer> kinds = new TreeMap<>();
        for (Marker m : map.getMarkers()) {
            kinds.merge(m.getTitle(), 1, Integer::sum);
        }
        // Printed for a reader; only the two assertions at the end decide the outcome.
        System.out.println("Screen: " + activity.getTitle());
        System.out.println("Camera: " + map.getCameraPosition());
        System.out.println("Trails drawn: " + map.getPolylines().size());
        System.out.println("Markers: " + kinds);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            }
        }
        assertTrue(new File(activity.getDBInfo().getDBLocation()).exists());
        // Seven or more polylines means the bundled trail data was drawn.
        assertTrue(map.getPolylines().size() >= 7);
    }

    /** Job 1: when the trail database can't be installed, the "database missing" dialog's OK closes the app. */
    @Test
    public void missingDatabaseClosesApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain file where the database directory belongs means the database can't be installed
        // there.
        File dbDir = new File(SnowUtils.getDBBasePath(app));
        dbDir.getParentFile().mkdirs();
        assertTrue(dbDir.createNewFile());
        // Built directly, because launch would wait for trails that never load.
        SnowActivity activity = Robolectric.buildActivity(SnowActivity.class).setup().get();
        TestApp.waitFor(() -> app.getString(R.string.db_missing_title).equals(title()));
        // The dialog alone must not close the app; only its OK does.
        assertFalse(activity.isFinishing());
        TestApp.press(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /** Job 2: disclaimer, registration, location reporting and trail conditions, each shown once. */
    @Test
    public void firstRunDialogs() {
        // Offline, so the first-run dialogs run without the server.
        offline();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // No skipFirstRun, so the dialogs start from the disclaimer.
        ActivityController<SnowActivity> declined = TestApp.launch();
        assertEquals("Disclaimer", title());
        TestApp.press(BUTTON_NEGATIVE);
        assertTrue(declined.get().isFinishing());
        TestApp.launch();
        TestApp.press(BUTTON_POSITIVE);
        assertEquals("Register", title());
        ((EditText) shadowOf(TestApp.dialog()).getView()).setText("rider@example");
        TestApp.press(BUTTON_POSITIVE);
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        ((EditText) shadowOf(TestApp.dialog()).getView()).setText("rider@example.com");
        TestApp.press(BUTTON_POSITIVE);
        // A confirmation shows the address, and registered is stored only when that confirmation
        // is accepted.
        assertEquals("rider@example.com", shadowOf(TestApp.dialog()).getMessage().toString());
        assertFalse(prefs.getBoolean("registered", false));
        TestApp.press(BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("registered", false));
        // The address must be sent as the label of an analytics hit.
        assertTrue(GoogleAnalytics.getInstance(app).getSentHits().stream()
                .anyMatch(hit -> "rider@example.com".equals(hit.get("&el"))));
        assertEquals("Location Reporting", title());
        TestApp.press(BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("location_reporting_option", false));
        assertEquals("Trail Conditions", title());
        TestApp.press(BUTTON_POSITIVE);
        assertEquals(TrailConditionsService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // On the next start no new dialog may appear, so the latest alert dialog is still this
        // same object.
        AlertDialog last = TestApp.dialog();
        TestApp.launch();
        assertSame(last, TestApp.dialog());
    }

    /** Job 15: a corrupt trail database is reported and Restore copies it again from the assets. */
    @Test
    public void corruptDatabaseIsRestored() throws Exception {
        TestApp.skipFirstRun();
        offline();
        ActivityController<SnowActivity> first = TestApp.launch();
        File db = new File(first.get().getDBInfo().getDBLocation());
        first.pause().stop().destroy();
        // Same length, but every byte is 'x', so the SQLite header is gone.
        byte[] garbage = new byte[(int) db.length()];
        Arrays.fill(garbage, (byte) 'x');
        Files.write(db.toPath(), garbage);
        // Cleared so the new activity has to open the database again instead of reusing the old
        // proxy.
        SnowSession.getInstance().setMapProxy(null);
        // Built directly, because launch waits for trails that can't load until Restore runs.
        GoogleMap map = TestApp.map(Robolectric.buildActivity(SnowActivity.class).setup().get());
        TestApp.waitFor(() -> TestApp.dialog() != null
                && String.valueOf(shadowOf(TestApp.dialog()).getMessage()).contains("damaged"));
        TestApp.press(BUTTON_POSITIVE);
        TestApp.waitFor(() -> map.getPolylines().size() >= 7);
        // A valid SQLite file begins with the 15 bytes "SQLite format 3", so these show the
        // database was copied back.
        assertEquals("SQLite format 3", new String(Files.readAllBytes(db.toPath()), 0, 15, StandardCharsets.US_ASCII));
    }

    /** Job 22: My location centres the map; keep_map_centered follows new fixes; keep_screen_on keeps the screen on. */
    @Test
    public void myLocationAndScreen() {
        TestApp.skipFirstRun();
        offline();
        ActivityController<SnowActivity> controller = TestApp.launch();
        SnowActivity activity = controller.get();
        GoogleMap map = TestApp.map(activity);
        TestApp.moveTo(43.72, -74.95);
        // A fix alone doesn't move the camera, which stays at its start position 43.70, -74.97.
        assertEquals(new LatLng(43.70, -74.97), map.getCameraPosition().target);
        shadowOf(activity).clickMenuItem(R.id.action_my_location);
        assertEquals(new LatLng(43.72, -74.95), map.getCameraPosition().target);
        assertEquals(0, activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("keep_map_centered", true).putBoolean("keep_screen_on", true).commit();
        // Pause and resume make the activity read both options again.
        controller.pause().resume();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON);
        TestApp.moveTo(43.75, -74.93);
        assertEquals(new LatLng(43.75, -74.93), map.getCameraPosition().target);
    }

    /** Job 23: the chosen route's kind and id survive re-creation, so the route is drawn again. */
    @Test
    public void routeSurvivesRecreation() throws Exception {
        TestApp.skipFirstRun();
        offline();
        ActivityController<SnowActivity> controller = TestApp.launch();
        List<LatLng> points = Arrays.asList(new LatLng(43.70, -74.97), new LatLng(43.72, -74.95), new LatLng(43.74, -74.93));
        KmlRoute kml = new KmlRoute();
        kml.setName("Ride");
        points.forEach(kml::addPoint);
        RoutingDbHandler routing = DBSession.getInstance().getRoutingDbHandler();
        routing.saveKmlRoute(kml);
        shadowOf(controller.get()).clickMenuItem(R.id.action_load_route);
        Intent data = new Intent().putExtra("type", KmlRouteShadow.class.getName())
                .putExtra("id", routing.loadKmlRouteShadows()[0].getId());
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivity(), Activity.RESULT_OK, data);
        assertTrue(drawn(controller.get(), points));
        controller.recreate();
        TestApp.waitFor(() -> drawn(controller.get(), points));
    }

    private static boolean drawn(SnowActivity activity, List<LatLng> points) {
        // The whole point list must match, in order.
        return TestApp.map(activity).getPolylines().stream().anyMatch(line -> line.getPoints().equals(points));
    }

    private static String title() {
        AlertDialog dialog = TestApp.dialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    private static void offline() {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network the app treats itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
