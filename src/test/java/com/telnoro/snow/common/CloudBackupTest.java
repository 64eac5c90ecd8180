package com.telnoro.snow.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.app.SnowActivity;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.model.BreadcrumbRoute;
import com.telnoro.snow.common.model.Waypoint;
import com.telnoro.snow.common.routing.RoutingDbHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    /** Job 18 (and the exists/ slip, which makes the restore's account check fail): back up two waypoints and a breadcrumb, restore them on a fresh install. */
    @Test
    public void backupThenRestoreOnFreshInstall() throws Exception {
        TestApp.startServer();
        TestApp.skipFirstRun();
        SnowActivity snow = TestApp.launch().get();
        RoutingDbHandler routing = DBSession.getInstance().getRoutingDbHandler();
        routing.saveWaypoint("Lunch stop", Waypoint.Type.Dining, 43.7101, -74.9726);
        routing.saveWaypoint("Lookout", Waypoint.Type.Scenic, 43.742, -74.925);
        BreadcrumbRoute ride = routing.startBreadcrumb(new LatLng(43.71, -74.97));
        routing.addBreadcrumbPoint(ride, new LatLng(43.709, -74.979));
        ride.setName("Morning ride");
        routing.saveNamedBreadcrumbRoute(ride);
        CloudBackupActivity backup = open(snow);
        TextView display = (TextView) backup.findViewById(R.id.display_text);
        // A nanoTime suffix gives each run a new account on the shared server store.
        String email = "rider" + System.nanoTime() + "@example.com";
        ((EditText) backup.findViewById(R.id.backup_email)).setText(email);
        backup.findViewById(R.id.backup_button).performClick();
        TestApp.waitFor(() -> message().contains(email));
        // Backup proceeds only after the confirmation dialog that names the address is accepted.
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        TestApp.waitFor(() -> display.getText().toString().contains("backed up"));
        assertTrue(display.getText().toString().contains("2 waypoints"));
        assertTrue(display.getText().toString().contains("1 route"));
        // The server keeps each backup as cloud/<email>.db under SERVER_STORE.
        assertTrue(new File(TestApp.SERVER_STORE, "cloud/" + email + ".db").exists());

        // The handler is stopped before its database file is deleted, then restarted on an empty
        // file to act as a fresh install.
        DBSession.getInstance().stopRoutingDbHandler();
        assertTrue(new File(SnowSession.getInstance().getRoutingDbInfo().getDBLocation()).delete());
        DBSession.getInstance().startRoutingDbHandler(snow, SnowSession.getInstance().getRoutingDbInfo());
        // The handler is fetched again after the restart, because `routing` still refers to the
        // stopped one.
        RoutingDbHandler fresh = DBSession.getInstance().getRoutingDbHandler();
        assertTrue(fresh.getWaypoints().isEmpty());
        backup.findViewById(R.id.restore_button).performClick();
        TestApp.waitFor(() -> display.getText().toString().contains("restored"));
        HashSet<String> names = new HashSet<>();
        fresh.getWaypoints().forEach(w -> names.add(w.getName()));
        assertEquals(new HashSet<>(Arrays.asList("Lunch stop", "Lookout")), names);
        assertEquals(Arrays.asList("Morning ride"), fresh.getBreadcrumbRoutes());
        // The ride holds its start point plus one added point, which makes 2.
        assertEquals(2, fresh.loadBreadcrumbRoute(fresh.loadBreadcrumbShadows()[0].getId()).getPoints().size());
    }

    /** Rule: error answers — empty e-mail, restore with nothing stored, an e-mail the server refuses (at the account check), no network. */
    @Test
    public void refusesEmptyUnknownInvalidAndOffline() throws Exception {
        TestApp.startServer();
        TestApp.skipFirstRun();
        CloudBackupActivity backup = open(TestApp.launch().get());
        EditText email = (EditText) backup.findViewById(R.id.backup_email);
        TextView display = (TextView) backup.findViewById(R.id.display_text);
        backup.findViewById(R.id.backup_button).performClick();
        // An empty address is refused locally with a toast before any network call, so no wait is
        // needed.
        assertEquals("Please enter a user name in the field above.", ShadowToast.getTextOfLatestToast());

        email.setText("nobody" + System.nanoTime() + "@example.com");
        backup.findViewById(R.id.restore_button).performClick();
        // A restore for an address never backed up is refused by the server.
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("That email address does not exist"));

        email.setText("not-an-email");
        backup.findViewById(R.id.backup_button).performClick();
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("An error occurred checking"));
        // A refused address never reaches the confirmation dialog, and nothing is stored for it.
        assertFalse(message().contains("not-an-email"));
        assertFalse(display.getText().toString().contains("backed up"));
        assertFalse(new File(TestApp.SERVER_STORE, "cloud/not-an-email.db").exists());

        // Clearing the active network makes the offline check fail at once, so the toast is
        // checked without waiting.
        shadowOf((ConnectivityManager) backup.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        backup.findViewById(R.id.backup_button).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    /** Rule: a backup whose upload fails and a restore the server cannot answer are reported. */
    @Test
    public void failedBackupAndRestoreReported() throws Exception {
        TestApp.startServer();
        TestApp.skipFirstRun();
        CloudBackupActivity backup = open(TestApp.launch().get());
        DBSession.getInstance().getRoutingDbHandler().saveWaypoint("Lookout", Waypoint.Type.Scenic, 43.742, -74.925);
        TextView display = (TextView) backup.findViewById(R.id.display_text);
        String email = "rider" + System.nanoTime() + "@example.com";
        ((EditText) backup.findViewById(R.id.backup_email)).setText(email);
        backup.findViewById(R.id.backup_button).performClick();
        TestApp.waitFor(() -> message().contains(email));
        // The interceptor goes in after the account check has passed, so only the upload itself
        // fails.
        backup.client.interceptors().add(chain -> {
            throw new IOException("network down");
        });
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        TestApp.waitFor(() -> "There was an error backing up app data.".equals(display.getText().toString()));

        // The interceptor is removed so the restore reaches the server. The stored file holds
        // "damaged" rather than a database, so the restore fails on the server's answer.
        backup.client.interceptors().clear();
        File stored = new File(TestApp.SERVER_STORE, "cloud/" + email + ".db");
        // The parent folder is created because the failed backup may not have made it.
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), "damaged".getBytes());
        backup.findViewById(R.id.restore_button).performClick();
        TestApp.waitFor(() -> "There was an error restoring app data.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static CloudBackupActivity open(SnowActivity snow) {
        shadowOf(snow).clickMenuItem(R.id.action_cloud_backup);
        Intent intent = shadowOf(snow).getNextStartedActivity();
        assertEquals(CloudBackupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CloudBackupActivity.class, intent).setup().get();
    }

    private static String message() {
        return TestApp.dialog() == null ? "" : String.valueOf(shadowOf(TestApp.dialog()).getMessage());
    }
}
