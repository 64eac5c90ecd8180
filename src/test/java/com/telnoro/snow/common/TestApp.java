package com.telnoro.snow.common;

import android.app.AlertDialog;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.telnoro.snow.common.app.SnowActivity;
import com.telnoro.snow.common.app.SnowSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start the app as the launcher does, play the user's part, and run the stand-in server. */
public final class TestApp {
    /** Where the stand-in server keeps what it is sent (cloud/, tc/, location/). */
    public static final File SERVER_STORE = new File("target/stub-store").getAbsoluteFile();

    private TestApp() {
    }

    /** Starts stubs/server/server.py on 127.0.0.1:8765 once for the whole test run. */
    public static synchronized void startServer() throws Exception {
        if (System.getProperty("snow.stub.server") != null) {
            return;
        }
        // Standard error is merged into standard output, so one reader sees all the server's
        // output.
        Process server = new ProcessBuilder("python3", "stubs/server/server.py", "--store", SERVER_STORE.getPath())
                .redirectErrorStream(true).start();
        // Ends the server process when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Reads until a line starting with "listening". A null line means the process ended first.
        while ((line = out.readLine()) != null && !line.startsWith("listening")) {
        }
        assertTrue("stand-in server did not start", line != null);
        // Keeps draining output, so the server can't block on a full pipe.
        new Thread(() -> out.lines().forEach(l -> { })).start();
        System.setProperty("snow.stub.server", "started");
    }

    /** Marks the first-run dialogs as done, as after an earlier start. */
    public static void skipFirstRun() {
        // commit writes synchronously, so the values are in place before the next launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_run", false).putBoolean("registered", true)
                .putBoolean("location_reporting_asked", true).putBoolean("tc_dialog_shown", true).commit();
    }

    /** Opens SnowActivity as the launcher does and waits until its map shows the trail data. */
    public static ActivityController<SnowActivity> launch() {
        // Cleared so the wait below can't be satisfied by the previous launch's proxy.
        SnowSession.getInstance().setMapProxy(null);
        ActivityController<SnowActivity> controller = Robolectric.buildActivity(SnowActivity.class).setup();
        waitFor(() -> SnowSession.getInstance().getMapProxy() != null && !map(controller.get()).getPolylines().isEmpty());
        return controller;
    }

    public static GoogleMap map(SnowActivity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** Runs the main looper (and so what background tasks post to it) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Twenty seconds of real time. The 20 ms sleeps give background threads time to post their
        // results.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds right at the deadline still
            // passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog dialog() {
        // The latest alert dialog, which may already be closed. Null if none was created.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the latest dialog. */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        // Runs what the click posted to the main looper.
        idle();
    }

    /** Makes GPS on with a fix at the given place, and tells the listeners as the device would. */
    public static void moveTo(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // GPS is enabled before the fix, so the fix reaches listeners that are registered for it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(location);
        idle();
    }
}
