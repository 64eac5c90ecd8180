package com.telnoro.snow.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.app.SnowActivity;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.model.Event;
import com.telnoro.snow.common.mappable.MapProxy;
import com.telnoro.snow.common.network.FileDownloader;
import com.telnoro.snow.common.util.SnowUtils;
import com.telnoro.snow.common.util.StringUtils;
import com.telnoro.snow.common.weather.RadarInfo;
import com.telnoro.snow.common.weather.WeatherManager;
import com.telnoro.snow.common.weather.WeatherView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /** Job 12: weather on downloads and overlays the radar images, reuses images younger than 15 minutes, off removes them. */
    @Test
    public void weatherRadar() throws Exception {
        TestApp.startServer();
        TestApp.skipFirstRun();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the WeatherManager held statically by WeatherView, so the first weather toggle
        // builds a new one instead of reusing one left in place by an earlier test.
        ReflectionHelpers.setStaticField(WeatherView.class, "weatherMan", null);
        ActivityController<SnowActivity> controller = TestApp.launch();
        shadowOf(controller.get()).clickMenuItem(R.id.action_weather);
        Set<String> expected = new HashSet<>();
        // Unknown has no overlay. overlayBounds waits for exactly 4 overlays, so RadarInfo must
        // keep exactly 4 other values.
        for (RadarInfo radar : RadarInfo.values()) {
            if (radar != RadarInfo.Unknown) {
                expected.add(radar.getBounds().toString());
            }
        }
        assertEquals(expected, overlayBounds(controller.get()));
        String cache = WeatherManager.CACHE_BASE + RuntimeEnvironment.getApplication().getString(R.string.directory_base);
        File recent = new File(cache, RadarInfo.Buffalo.getImageFileName());
        File stale = new File(cache, RadarInfo.Boston.getImageFileName());
        // Buffalo's image is set 10 minutes old, inside the 15-minute reuse window. Boston's is
        // set 10 + 6 = 16 minutes old, outside it.
        long tenMinutesAgo = System.currentTimeMillis() - 10 * 60 * 1000;
        // setLastModified returns false where the file system refuses the change. Without this
        // assertion, the age checks below would test nothing.
        assertTrue(recent.setLastModified(tenMinutesAgo) && stale.setLastModified(tenMinutesAgo - 6 * 60 * 1000));

        // Cleared again so the recreated activity runs the cache check from the start rather than
        // keeping the images it already has.
        ReflectionHelpers.setStaticField(WeatherView.class, "weatherMan", null);
        controller.recreate();
        assertEquals(expected, overlayBounds(controller.get()));
        // Compared in whole seconds because file systems may keep coarser times than milliseconds.
        // An unchanged time means the recent image was reused, not downloaded again.
        assertEquals(tenMinutesAgo / 1000, recent.lastModified() / 1000);
        // A newer time than the one set means the 16-minute-old image was fetched again.
        assertTrue(stale.lastModified() > tenMinutesAgo);
        // A second click turns the weather off, which must remove every overlay.
        shadowOf(controller.get()).clickMenuItem(R.id.action_weather);
        assertTrue(TestApp.map(controller.get()).getGroundOverlays().isEmpty());
    }

    /** Job 13: at launch the club events are fetched, written into the trail database and shown on the events layer. */
    @Test
    public void clubEventsSync() throws Exception {
        TestApp.startServer();
        TestApp.skipFirstRun();
        // The events layer shows only with this option on, and it must be set before launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_events_option", true).commit();
        GoogleMap map = TestApp.map(TestApp.launch().get());
        Set<String> titles = new HashSet<>();
        // Markers arrive after the background fetch, so the set is rebuilt on each pass to hold
        // only the current markers.
        TestApp.waitFor(() -> {
            titles.clear();
            for (Marker m : map.getMarkers()) {
                titles.add(m.getTitle());
            }
            return titles.contains("Vintage Sled Show");
        });
        assertTrue(titles.contains("Old Forge Poker Run"));
        // Titles are matched exactly, so this checks that no marker carries the shorter name.
        assertFalse(titles.contains("Poker Run"));
        Set<String> stored = new HashSet<>();
        // The query box spans latitude 43.5 to 44.0 and longitude -75.5 to -74.5.
        for (Event e : DBSession.getInstance().getDBHandler().getEvents(44.0, -74.5, 43.5, -75.5)) {
            stored.add(e.getName());
        }
        // Exactly these two names, so nothing extra or doubled was written.
        assertEquals(Set.of("Old Forge Poker Run", "Vintage Sled Show"), stored);
    }

    /** Job 14: the update offered on first start is downloaded and swapped in; the forced update from settings skips the version check. */
    @Test
    public void trailDatabaseUpdate() throws Exception {
        TestApp.startServer();
        TestApp.skipFirstRun();
        SnowActivity activity = TestApp.launch().get();
        DBInfo info = activity.getDBInfo();
        // The offer appears only after the version check finishes in the background.
        TestApp.waitFor(() -> TestApp.dialog() != null && TestApp.dialog().isShowing());
        assertEquals("A newer trail database is available. Download it now?", shadowOf(TestApp.dialog()).getMessage());
        MapProxy oldProxy = SnowSession.getInstance().getMapProxy();
        // A file key tells files apart even at the same path. A swapped-in file gets a new key,
        // while rewriting in place would keep the old one.
        Object oldDb = fileKey(info.getDBLocation());
        Object oldGraph = fileKey(info.getDBDir() + "trail_graph.json");
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        TestApp.waitFor(() -> "The trail database has been updated".equals(ShadowToast.getTextOfLatestToast()));
        // The version file must now hold 2.
        assertEquals("2", StringUtils.readFile(new File(info.getDBVersionLocation())).trim());
        assertNotEquals(oldDb, fileKey(info.getDBLocation()));
        assertNotEquals(oldGraph, fileKey(info.getDBDir() + "trail_graph.json"));
        // A new map proxy shows that the map was rebuilt from the new database.
        assertNotEquals(oldProxy, SnowSession.getInstance().getMapProxy());
        TestApp.waitFor(() -> TestApp.map(activity).getPolylines().size() >= 7);

        // Taken after the update, so the forced update must replace the file again even though no
        // newer version is offered.
        Object updatedDb = fileKey(info.getDBLocation());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("force_update", true));
        TestApp.waitFor(() -> !updatedDb.equals(fileKey(info.getDBLocation())));
    }

    /** Job 14: a file the download server answers with an error status for is left as it was. */
    @Test
    public void downloadErrorKeepsFile() throws Exception {
        TestApp.startServer();
        File graph = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trail_graph.json");
        // The file already has content, which a failed download must not overwrite or truncate.
        Files.write(graph.toPath(), "{}".getBytes());
        // The server answers this name with an error status.
        new FileDownloader(graph.getName(), SnowUtils.getDownloadUrlDbBase(RuntimeEnvironment.getApplication()) + "none.json", graph.getParent()).fetchFile();
        assertEquals("{}", StringUtils.readFile(graph));
    }

    /** Job 14: leaving the map screen while the version check runs offers no update on the closed screen. */
    @Test
    public void updateCheckEndsWithTheScreen() throws Exception {
        TestApp.startServer();
        TestApp.skipFirstRun();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saved so the network can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TestApp.launch().pause().stop().destroy(); // an earlier start, offline: no version check
        shadowOf(cm).setActiveNetworkInfo(online);
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is held instead of run, so the version check can't finish before the
        // screen closes.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Robolectric.buildActivity(SnowActivity.class).setup().get().finish(); // back pressed before the check ends
        // Runs a copy, because the held tasks may queue more work into the list while it is being
        // iterated.
        new ArrayList<>(held).forEach(Runnable::run);
        TestApp.idle();
        // No dialog may be created once the activity has finished.
        assertNull(TestApp.dialog());
    }

    /**
     * Waits for all 4 radar overlays and returns their bounds as strings for a set comparison.
     */
    private static Set<String> overlayBounds(SnowActivity activity) {
        GoogleMap map = TestApp.map(activity);
        TestApp.waitFor(() -> {
            // Moves the looper clock forward 20 ms, so delayed posts run too and not only due
            // ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return map.getGroundOverlays().size() == 4;
        });
        Set<String> bounds = new HashSet<>();
        for (GroundOverlay o : map.getGroundOverlays()) {
            bounds.add(o.getBounds().toString());
        }
        return bounds;
    }

    /**
     * Returns null when the file is missing or its attributes can't be read. Two nulls are equal,
     * so assertNotEquals would then fail.
     */
    private static Object fileKey(String path) {
        try {
            return Files.readAttributes(new File(path).toPath(), java.nio.file.attribute.BasicFileAttributes.class).fileKey();
        } catch (Exception e) {
            return null;
        }
    }
}
