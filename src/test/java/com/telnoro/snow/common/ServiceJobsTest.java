package com.telnoro.snow.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.telnoro.snow.common.trailconditions.CollectionManager;
import com.telnoro.snow.common.trailconditions.TrailConditionsService;
import com.telnoro.snow.common.util.LocationReporter;
import com.telnoro.snow.common.util.SnowUtils;
import com.squareup.okhttp.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recorded on the first setOnline call, so going online again restores the network the test
     * started with.
     */
    private NetworkInfo network;

    /** Job 16: with the opt-in the service fetches its config, collects near a trail, caches offline, uploads online, stops on destroy. */
    @Test
    public void trailConditionsCollectedCachedAndUploaded() throws Exception {
        TestApp.startServer();
        TestApp.skipFirstRun();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.tc_enabled_option), true).commit();
        TestApp.launch();
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TrailConditionsService.class.getName(), started.getComponent().getClassName());
        // The fix is near a trail and set before the service starts, so collection can begin.
        TestApp.moveTo(43.71, -74.97);
        File config = new File(SnowUtils.getDBBasePath(app) + app.getString(R.string.tc_config_file_name));
        // Deleted so the service must fetch its config. The exists check below proves the fetch
        // happened.
        config.delete();
        // Baseline, because the server store keeps uploads from earlier tests.
        int uploaded = count("tc");
        ServiceController<TrailConditionsService> service = Robolectric.buildService(TrailConditionsService.class, started).create().startCommand(0, 1);
        TestApp.waitFor(() -> collectors() == 1);
        assertTrue(config.exists());
        setOnline(false);
        // Ten seconds of looper time offline, after which the collected data must sit in one
        // .tc-cache file.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, caches().length);
        setOnline(true);
        // A fix while online triggers the upload of the cached bundle together with the new one.
        fix(43.7076, -74.9876);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestApp.waitFor(() -> count("tc") > uploaded && caches().length == 0);
        String body = read(latest("tc"));
        JSONArray bundles = new JSONObject(body).getJSONArray("bundles");
        // Two bundles, the cached one and the new one. The second must hold 50 samples.
        assertEquals(2, bundles.length());
        assertEquals("android", bundles.getJSONObject(0).getString("device_type"));
        assertEquals(50, bundles.getJSONObject(1).getJSONArray("samples").length());
        // The second fix's latitude must appear in the uploaded body.
        assertTrue(body.contains("43.7076"));
        service.destroy();
        // Destroying the service must remove its CollectionManager listener.
        assertEquals(0, collectors());
    }

    /** Job 16: a second start while the config is fetched, or a stop before it arrives, leaves one collector or none. */
    @Test
    public void trailConditionsRestartAndStopLeaveNoCollector() throws Exception {
        TestApp.startServer();
        TestApp.skipFirstRun();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.tc_enabled_option), true).commit();
        TestApp.launch();
        Intent started = shadowOf(app).getNextStartedService();
        TestApp.moveTo(43.71, -74.97);
        // Two start commands, with start ids 1 and 2, arrive before the config fetch ends.
        ServiceController<TrailConditionsService> service = Robolectric.buildService(TrailConditionsService.class, started).create().startCommand(0, 1).startCommand(0, 2);
        TestApp.waitFor(() -> collectors() > 0);
        // Real time for the background fetch to finish, then a looper pass to deliver its result.
        // A second collector would appear at this point.
        Thread.sleep(500);
        TestApp.idle();
        assertEquals(1, collectors());
        service.destroy();
        assertEquals(0, collectors());
        File config = new File(SnowUtils.getDBBasePath(app) + app.getString(R.string.tc_config_file_name));
        config.delete();
        // Stopped right after starting. The config fetch still completes, and nothing may register
        // once it does.
        Robolectric.buildService(TrailConditionsService.class, started).create().startCommand(0, 1).destroy();
        TestApp.waitFor(config::exists);
        Thread.sleep(500);
        TestApp.idle();
        assertEquals(0, collectors());
    }

    /** Job 17: a report whose upload fails stays cached and is posted with the next one. */
    @Test
    public void locationReportKeptWhenUploadFails() throws Exception {
        TestApp.startServer();
        int posted = count("location");
        LocationReporter reporter = new LocationReporter(app);
        // The reporter's own client is reached so that every request it makes can be made to fail.
        OkHttpClient client = ReflectionHelpers.getField(reporter, "httpClient");
        AtomicBoolean failed = new AtomicBoolean();
        // Throws before any network call, so the first report counts as failed.
        client.interceptors().add(chain -> {
            failed.set(true);
            throw new IOException("network down");
        });
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.71);
        fix.setLongitude(-74.97);
        reporter.reportLocation(fix);
        TestApp.waitFor(failed::get);
        // Removed so the next report reaches the server.
        client.interceptors().clear();
        Thread.sleep(5);
        reporter.reportLocation(fix);
        TestApp.waitFor(() -> count("location") > posted);
        // Two locations: the one kept from the failed upload and the new one.
        assertEquals(2, new JSONObject(read(latest("location"))).getJSONArray("locations").length());
    }

    /** Job 17: with the opt-in, fixes are cached while offline and posted with the next online fix. */
    @Test
    public void locationFixesCachedAndPosted() throws Exception {
        TestApp.startServer();
        TestApp.skipFirstRun();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("location_reporting_option", true).commit();
        TestApp.launch();
        int posted = count("location");
        // The fix made while offline must be cached, not posted.
        setOnline(false);
        TestApp.moveTo(43.71, -74.97);
        setOnline(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        fix(43.742, -74.925);
        TestApp.waitFor(() -> count("location") > posted);
        JSONArray locations = new JSONObject(read(latest("location"))).getJSONArray("locations");
        assertEquals(2, locations.length());
        // The order of the two locations isn't fixed. The first fix is at 43.71, below 43.72; the
        // second is at 43.742, above it.
        JSONObject first = locations.getJSONObject(0).getDouble("latitude") < 43.72 ? locations.getJSONObject(0) : locations.getJSONObject(1);
        assertEquals(-74.97, first.getDouble("longitude"), 1e-5);
        assertEquals("android", first.getString("device_type"));
    }

    /**
     * Unlike TestApp.moveTo, this doesn't enable GPS. It relies on an earlier moveTo having done
     * so.
     */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Time and elapsed realtime are set so the Location counts as complete.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        TestApp.idle();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    private long collectors() {
        List<LocationListener> listeners = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getRequestLocationUpdateListeners();
        // Only CollectionManager listeners are counted; the activity's own listeners are ignored.
        return listeners.stream().filter(l -> l instanceof CollectionManager).count();
    }

    private File[] caches() {
        return app.getCacheDir().listFiles((dir, name) -> name.endsWith(".tc-cache"));
    }

    private static int count(String kind) {
        // list returns null until the server has created the directory, which counts as 0.
        String[] names = new File(TestApp.SERVER_STORE, kind).list();
        return names == null ? 0 : names.length;
    }

    private static File latest(String kind) {
        String[] names = new File(TestApp.SERVER_STORE, kind).list();
        // The last name in lexical order is taken as the newest, so the server's file names must
        // sort in arrival order. Call this only after count shows at least one file.
        Arrays.sort(names);
        return new File(new File(TestApp.SERVER_STORE, kind), names[names.length - 1]);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
