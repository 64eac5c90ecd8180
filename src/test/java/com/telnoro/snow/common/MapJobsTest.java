package com.telnoro.snow.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.telnoro.snow.common.app.BasicPreferenceActivity;
import com.telnoro.snow.common.app.MarkerPhoneButtonListener;
import com.telnoro.snow.common.app.MoreTextActivity;
import com.telnoro.snow.common.app.ServicesLegendActivity;
import com.telnoro.snow.common.app.SnowActivity;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.model.Waypoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    private static final LatLng CENTER = new LatLng(43.70, -74.97);
    private SnowActivity activity;
    private GoogleMap map;

    private void start(String... layers) {
        TestApp.skipFirstRun();
        // The layer flags must be committed before launch() so the activity starts with them.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("last_club_event_update", System.currentTimeMillis());
        for (String layer : layers) {
            edit.putBoolean(layer, true);
        }
        edit.commit();
        activity = TestApp.launch().get();
        map = TestApp.map(activity);
        settle();
    }

    private void settle() {
        // Moving away and waiting for the polylines to clear first ensures the lines awaited next
        // come from a load at CENTER rather than left over from launch.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.0, -74.0), 11));
        TestApp.waitFor(() -> map.getPolylines().isEmpty());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER, 11));
        TestApp.waitFor(() -> !map.getPolylines().isEmpty());
    }

    /**
     * Matches on the title or the snippet, and the first marker found wins.
     */
    private Marker marker(String titleOrSnippet) {
        for (Marker m : map.getMarkers()) {
            if (titleOrSnippet.equals(m.getTitle()) || titleOrSnippet.equals(m.getSnippet())) {
                return m;
            }
        }
        return null;
    }

    private boolean shows(String titleOrSnippet) {
        return marker(titleOrSnippet) != null;
    }

    /**
     * A polyline is identified by its first point.
     */
    private boolean hasLine(LatLng first) {
        for (Polyline p : map.getPolylines()) {
            if (!p.getPoints().isEmpty() && p.getPoints().get(0).equals(first)) {
                return true;
            }
        }
        return false;
    }

    private Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static List<Map<String, String>> hits() {
        return GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getSentHits();
    }

    private static List<String> tracked(String category) {
        List<String> actions = new ArrayList<>();
        for (Map<String, String> hit : hits()) {
            if (category.equals(hit.get("&ec"))) {
                // Each entry reads "action:label", and a missing label prints as "null".
                actions.add(hit.get("&ea") + ":" + hit.get("&el"));
            }
        }
        return actions;
    }

    /**
     * Sends a down and an up event at (1,1), then advances the main looper 200 ms so work posted
     * by the touch runs.
     */
    private static void tap(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return shadowOf(TestApp.dialog()).getMessage().toString();
    }

    /** Job 3: moving the camera reloads every layer in the new view. */
    @Test
    public void movingCameraReloadsWhatLiesInView() {
        start("show_trail_markers_option", "show_intersections_option", "show_business_option", "show_waypoints_option",
                "show_covered_bridge_option", "show_waterway_option", "show_parking_option", "show_border_option", "show_events_option");
        DBSession.getInstance().getRoutingDbHandler().saveWaypoint("Camp", Waypoint.Type.Scenic, 43.79, -74.9);
        // At zoom 14 near Camp, the diner and the line starting at 43.71,-74.97 lie outside the
        // view.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.795, -74.895), 14));
        TestApp.waitFor(() -> shows("Camp"));
        assertTrue(shows("Junction: Big Moose Junction"));
        assertFalse(shows("Forge Diner"));
        assertFalse(hasLine(new LatLng(43.71, -74.97)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER, 11));
        TestApp.waitFor(() -> shows("Forge Diner"));
        for (String item : new String[]{"Junction: Old Forge Junction", "C4 at Thendara Road - 315-369-2201", "Old Forge",
                "Old Forge Trailhead", "Herkimer / Hamilton County Line", "Moose River Covered Bridge", "Poker Run", "Camp"}) {
            assertTrue(item, shows(item));
        }
        assertTrue(hasLine(new LatLng(43.71, -74.97)));
        assertTrue(hasLine(new LatLng(43.692, -75.006)));
        assertTrue(hasLine(new LatLng(43.673, -74.976)));
    }

    /** Job 3: past the zoom-out limit the trails are dropped with the performance note, then the data-limit note. */
    @Test
    public void zoomingOutPastLimitDropsTrails() {
        start();
        int limit = activity.getResources().getInteger(R.integer.zoom_out_limit);
        // A zoom exactly at the limit already counts as past it.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER, limit));
        TestApp.idle();
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(activity.getString(R.string.trails_disabled_performance), dialogMessage());
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        // A second zoomed-out move, after the dialog was accepted, gives the data-limit toast
        // instead of the dialog.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.5, -75.2), limit));
        TestApp.idle();
        assertEquals(activity.getString(R.string.query_data_limit_alert), ShadowToast.getTextOfLatestToast());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER, 11));
        TestApp.waitFor(() -> hasLine(new LatLng(43.71, -74.97)));
    }

    /** Job 4: a layer turned on/off from the menu or the settings shows/hides; the map type preference sets the map type. */
    @Test
    public void layersAndMapTypeFollowMenuAndSettings() {
        start();
        assertFalse(shows("Forge Diner"));
        shadowOf(activity).clickMenuItem(R.id.layer_businesses);
        TestApp.waitFor(() -> shows("Forge Diner"));
        shadowOf(activity).clickMenuItem(R.id.layer_businesses);
        TestApp.waitFor(() -> !shows("Forge Diner"));
        String[] types = {"satellite", "hybrid", "map"};
        int[] expected = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL};
        for (int i = 0; i < types.length; i++) {
            // Only the hybrid round (i == 1) turns parking off, so trailhead visibility changes
            // between rounds.
            boolean on = i != 1;
            shadowOf(activity).clickMenuItem(R.id.action_settings);
            Intent settings = nextStarted(activity);
            assertEquals(BasicPreferenceActivity.class.getName(), settings.getComponent().getClassName());
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("show_parking_option", on)
                    .putString(activity.getString(R.string.prefs_option_map_type), types[i]).commit();
            // Returning RESULT_OK from settings makes the activity reread the preferences.
            shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
            TestApp.waitFor(() -> shows("Old Forge Trailhead") == on);
            assertEquals(expected[i], map.getMapType());
        }
    }

    /** Job 5: the settings screen opens the web map, and seven taps on the database icon offer a forced update. */
    @Test
    public void settingsOpenWebMapAndOfferForcedUpdate() {
        BasicPreferenceActivity settings = Robolectric.buildActivity(BasicPreferenceActivity.class).setup().get();
        View web = settings.findViewById(R.id.webbutton);
        web.performClick();
        Intent browse = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(settings.getString(R.string.webmap_url), browse.getDataString());
        View icon = ((ViewGroup) web.getParent()).getChildAt(0);
        // Six taps show no dialog. The seventh offers the forced update.
        for (int i = 0; i < 6; i++) {
            icon.performClick();
        }
        assertNull(TestApp.dialog());
        icon.performClick();
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("force_update", false));
        assertTrue(settings.isFinishing());
    }

    /** Job 6: pin taps are tracked; the info window shows name, phone or date; More Info and Call act; a bad number is refused. */
    @Test
    public void markerInfoWindowActsAndTracks() {
        start("show_business_option", "show_trail_markers_option", "show_events_option");
        // Hits are cleared after launch so only the two taps below are compared, in order.
        hits().clear();
        map.clickMarker(marker("C4 at Thendara Road - 315-369-2201"));
        Marker diner = marker("Forge Diner");
        map.clickMarker(diner);
        // The club pin is tracked under its name without the " - phone" part of its snippet.
        assertEquals(List.of("ClubPinTap:C4 at Thendara Road", "BizPinTap:Forge Diner"), tracked("UserTap"));
        View info = diner.getInfoWindowView();
        assertEquals("Forge Diner", text(info, R.id.title));
        assertEquals("315-369-2101", text(info, R.id.snippet));
        tap(info.findViewById(R.id.marker_info_button));
        Intent more = nextStarted(activity);
        assertEquals(MoreTextActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getStringExtra("text").startsWith("Breakfast, lunch and dinner right on C4."));
        tap(info.findViewById(R.id.marker_phone_button));
        assertEquals("Call 315-369-2101?", dialogMessage());
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:315-369-2101", call.getDataString());
        // The same info-window button reads the changed phone from the marker's metadata.
        activity.getMapArtifacts().getMarkerDefinition(diner).getMetadata().setPhone("369 2101");
        tap(info.findViewById(R.id.marker_phone_button));
        assertEquals("Cannot call, invalid phone number", ShadowToast.getTextOfLatestToast());
        // A refused number starts no activity.
        assertNull(nextStarted(activity));
        Marker event = marker("Poker Run");
        map.clickMarker(event);
        assertEquals("Jan 15, 2027 @ 10:00 AM", text(event.getInfoWindowView(), R.id.snippet));
    }

    /** Rule: Call accepts 7- and 10-digit numbers with an optional 1- and (area code), ignores a "gps" suffix, and refuses other forms. */
    @Test
    public void phoneNumberCheck() {
        start("show_business_option");
        Marker diner = marker("Forge Diner");
        MarkerPhoneButtonListener call = new MarkerPhoneButtonListener(activity, new View(activity));
        call.setMapArtifacts(activity.getMapArtifacts());
        // With confirmation off, a valid number starts the call intent at once.
        call.setConfirmationRequired(false);
        // Each row holds a stored phone and the decoded tel: URI expected, or null where the
        // number must be refused. Bare 10 digits, dots, +1 and 11 trailing digits are all refused.
        String[][] forms = {{"315-369-2101", "tel:315-369-2101"}, {"1-315-369-2101", "tel:1-315-369-2101"},
                {"(315) 369-2101", "tel:(315) 369-2101"}, {"(315)369-2101", "tel:(315)369-2101"}, {"369-2101", "tel:369-2101"},
                {"315-369-2101 gps 43.71 -74.97", "tel:315-369-2101"}, {"3153692101", null}, {"315.369.2101", null},
                {"+1 315 369 2101", null}, {"315-369-21011", null}};
        for (String[] form : forms) {
            // The toast is reset so one from the previous row cannot pass for this row's.
            ShadowToast.reset();
            activity.getMapArtifacts().getMarkerDefinition(diner).getMetadata().setPhone(form[0]);
            call.performClickAction(diner);
            Intent dial = nextStarted(activity);
            // The data string is decoded because spaces and parentheses are percent-encoded in it.
            assertEquals(form[0], form[1], dial == null ? null : Uri.decode(dial.getDataString()));
            assertEquals(form[0], form[1] == null ? "Cannot call, invalid phone number" : null, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Job 19: the menu opens the services legend, which lists its entries. */
    @Test
    public void servicesLegendListsEntries() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_services_legend);
        Intent intent = nextStarted(activity);
        assertEquals(ServicesLegendActivity.class.getName(), intent.getComponent().getClassName());
        ServicesLegendActivity legend = Robolectric.buildActivity(ServicesLegendActivity.class, intent).setup().get();
        ListAdapter list = ((ListView) legend.findViewById(R.id.info_list)).getAdapter();
        String[] entries = legend.getResources().getStringArray(R.array.services_legend_displays);
        assertEquals(entries.length, list.getCount());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], list.getItem(i));
        }
    }

    /** Job 21: the sponsor banner shows on the map; call, web and close act and are tracked. */
    @Test
    public void sponsorBannerActsAndTracks() {
        // Hits are cleared before launch because the banner's display is tracked while the
        // activity starts.
        hits().clear();
        start();
        View banner = activity.findViewById(R.id.ad_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.findViewById(R.id.ad_call).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(R.string.snow_sponsor_phone), dial.getDataString());
        activity.findViewById(R.id.ad_web).performClick();
        Intent web = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(activity.getString(R.string.snow_sponsor_web), web.getDataString());
        activity.findViewById(R.id.ad_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        String name = activity.getString(R.string.snow_sponsor_name);
        // Closing is tracked with no label, which prints as "null".
        assertEquals(List.of("Ad Displayed:" + name, "Phone Clicked:" + name, "Website Clicked:" + name, "Ad Closed:null"),
                tracked("Ad Info"));
    }
}
