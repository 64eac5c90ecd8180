/*
 * Backs up the routing database to a cloud service, keyed by an email address, and restores
 * waypoints and routes from it. Both buttons first check connectivity and a non-empty email, then
 * run UserExistsTask in the background, which GETs "exists/<email>" and hands a boolean to a
 * listener on the UI thread. For a backup, an unknown address leads to a confirmation dialog
 * before uploading; for a restore, it leads to a toast. A backup posts the database file as
 * multipart form data through CloudBackupTask, and a restore fetches JSON with a GET through
 * HttpJSONRequest and writes it through the routing database handler; both show the server's
 * messages in the display text view. The shared progressDialog field is shown before each upload
 * or restore request and dismissed when that request finishes or when the activity is destroyed.
 */
package com.telnoro.snow.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.network.HttpJSONRequest;
import com.telnoro.snow.common.network.NetworkUtils;
import com.telnoro.snow.common.routing.RoutingDbHandler;
import com.telnoro.snow.common.util.SnowUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudBackupActivity extends BaseActivity {

    /**
     * Content type of the uploaded database part, so the file is sent as raw bytes.
     */
    final MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse("application/octet-stream");
    /**
     * One client shared by both background tasks; its timeouts are set in onCreate, which runs
     * before either button can start a task.
     */
    final OkHttpClient client = new OkHttpClient();

    /**
     * Preference key for the last email used; onCreate reads it to prefill the field and
     * saveUserEmail writes it.
     */
    private final String BACKUP_EMAIL_KEY = "cloud_backup_email";
    /**
     * Request paths such as "exists/" plus the email are appended to this string directly, so the
     * resource value needs its own trailing separator.
     */
    private String cloudBackupURL = "";

    /**
     * Stays "" when nothing was saved before, so the email field starts empty on first use.
     */
    private String savedUserEmail = "";

    /**
     * A single field shared by backup and restore; each doBackup or doRestore call replaces it
     * with a new dialog.
     */
    private ProgressDialog progressDialog;
    private NetworkUtils netUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.netUtils = new NetworkUtils(this);

        // Thirty seconds each for connect, read and write, applied before any request is made with
        // the shared client.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);

        cloudBackupURL = getResources().getString(R.string.cloud_backup_url);

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        savedUserEmail = sharedPref.getString(BACKUP_EMAIL_KEY, "");

        setContentView(R.layout.activity_cloud_backup);

        setTitle("Cloud Backup");

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Fill in the email address that was saved previously
        EditText emailField = (EditText) findViewById(R.id.backup_email);
        emailField.setText(savedUserEmail);

        final FloatingActionButton backupButton = (FloatingActionButton) findViewById(R.id.backup_button);
        final FloatingActionButton restoreButton = (FloatingActionButton) findViewById(R.id.restore_button);

        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBackup();
            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRestore();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is null until the first request and may already be dismissed, so both cases
        // are checked before dismissing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Updates the in-memory copy and persists it with apply(), which writes in the background
     * without blocking the UI thread.
     */
    private void saveUserEmail(String email) {
        savedUserEmail = email;
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.putString(BACKUP_EMAIL_KEY, email);
        prefEditor.apply();
    }

    /**
     * Reads the field fresh on every call, so each step sees the text as it is at that moment.
     */
    @NonNull
    private String readEmailField() {
        EditText emailField = (EditText) findViewById(R.id.backup_email);
        return emailField.getText().toString();
    }

    private void initBackup() {
        // Offline is checked first; no request is made and the email is not read.
        if (!this.netUtils.isOnline()) {
            Toast.makeText(this, "No network connection", Toast.LENGTH_SHORT).show();
        }
        else {
            final String user = readEmailField();

            // Only a completely empty field is rejected here; any other text goes on to the
            // existence check.
            if (user.equals("")) {
                Toast.makeText(this, "Please enter a user name in the field above.", Toast.LENGTH_SHORT).show();
            }
            else {
                // Runs on the UI thread from UserExistsTask.onPostExecute; a known user uploads at
                // once, and an unknown one gets a prompt to create the account.
                UserExistsListener callback = new UserExistsListener() {
                    @Override
                    public void onUserExistsResult(boolean userExists) {
                        if (userExists) {
                            doBackup();
                        } else {
                            promptUserCreation();
                        }
                    }
                };

                //noinspection ResourceType
                new UserExistsTask(user, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Same gating as initBackup, but an unknown address stops here, because there is nothing to
     * restore and no account is created.
     */
    private void initRestore() {
        if (!this.netUtils.isOnline()) {
            Toast.makeText(this, "No network connection", Toast.LENGTH_SHORT).show();
        }
        else {
            final String user = readEmailField();
            if (user.equals("")) {
                Toast.makeText(this, "Please enter a user name in the field above.", Toast.LENGTH_SHORT).show();
            }
            else {
                UserExistsListener callback = new UserExistsListener() {
                    @Override
                    public void onUserExistsResult(boolean userExists) {
                        if (userExists) {
                            doRestore();
                        } else {
                            Toast.makeText(CloudBackupActivity.this,
                                    "That email address does not exist, please check to see that the address is spelled correctly.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                };

                //noinspection ResourceType,unchecked
                new UserExistsTask(user, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private void promptUserCreation() {
        // The message shows the field's value when the dialog opens; "Yes" calls doBackup, which
        // reads the field again.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("User does not exist")
                .setMessage("A user with that email address does not exist. Create a new account" +
                        " with the email address: " + readEmailField() + "?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        doBackup();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel only closes the dialog, so no upload happens and the email is not
                        // saved.
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Saves the email before uploading, so it is remembered even if the request later fails.
     */
    private void doBackup() {
        String user = readEmailField();
        saveUserEmail(user);
        final DBInfo dbi = SnowSession.getInstance().getDbInfo();
        // Concatenated directly, so getDBDir() must end with a path separator for the file to be
        // found.
        File file = new File(dbi.getDBDir() + SnowUtils.getRoutingDBName(this) + ".db");

        // Build request
        RequestBody reqBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("db_file", "android-routing.db", RequestBody.create(MEDIA_TYPE_OCTET_STREAM, file))
                .build();

        Request request = new Request.Builder()
                .url(cloudBackupURL + "backup/android/" + user)
                .post(reqBody)
                .build();

        // Show progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Backing up app data");
        // CloudBackupTask.onPostExecute dismisses this dialog whether the upload succeeded or
        // failed.
        progressDialog.show();

        // Execute async request
        CloudBackupTask backupTask = new CloudBackupTask(request);
        //noinspection ResourceType
        backupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void doRestore() {
        EditText emailField = (EditText) findViewById(R.id.backup_email);
        saveUserEmail(emailField.getText().toString());
        // Built from the field text read separately from the value just saved.
        final String urlTarget = cloudBackupURL + "restore/" + emailField.getText().toString();

        URL url = null;

        Log.i("RESTORING", urlTarget);

        // A malformed URL is only logged; no dialog is shown and no request is made, so the screen
        // stays unchanged.
        try {
            url = new URL(urlTarget);
        } catch (MalformedURLException ex) {
            Log.e("Bad URL", ex.getMessage());
        }

        if (url != null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Restoring app data");
            progressDialog.show();

            // onFinished receives the parsed response, and a null result is treated as a failure.
            HttpJSONRequest req = new HttpJSONRequest("GET", url, new HttpJSONRequest.TaskListener() {
                @Override
                public void onFinished(JSONObject result) {
                    try {
                        // Turning null into a JSONException sends it down the same error path as a
                        // malformed response.
                        if (result == null) {
                            throw new JSONException("No JSON result returned when restoring data");
                        }

                        restoreJSONData(result);
                    } catch (JSONException | CloudBackupException ex) {
                        // A failure reported by the server also lands here; restoreJSONData has
                        // already written its messages to the screen before throwing, so the user
                        // sees both them and the toast.
                        Crashlytics.logException(ex);
                        Crashlytics.log("Could not restore data from: " + urlTarget);
                        Log.e("Problem restoring data", ex.getMessage());
                        ex.printStackTrace();
                        Toast.makeText(CloudBackupActivity.this, "There was an error restoring app data.", Toast.LENGTH_LONG).show();
                    } finally {
                        // finally dismisses the dialog on success and on every caught error alike.
                        progressDialog.dismiss();
                    }
                }
            });
            //noinspection ResourceType
            req.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Expects the keys waypoint_status, waypoint_message, route_status and route_message, plus the
     * arrays waypoints and routes when the matching status is "success"; a missing key throws
     * JSONException. Waypoints are written before routes are read, so a route-section error can
     * leave the waypoints already restored.
     */
    private void restoreJSONData(JSONObject jsonObj) throws JSONException, CloudBackupException {
        RoutingDbHandler routingDB = DBSession.getInstance().getRoutingDbHandler();
        String updateCompleteString;

        String waypointStatus = jsonObj.getString("waypoint_status");
        String waypointMessage;

        // Only the exact string "success" triggers a restore; any other status skips the array
        // entirely.
        if (waypointStatus.equals("success")) {
            List<String> waypointsIgnored = routingDB.restoreWaypoints(jsonObj.getJSONArray("waypoints"));
            // When the handler returns ignored names, for example ["A","B"], the text becomes
            // "...were ignored: [A, B]" and replaces the server's message; otherwise the server
            // message is shown.
            if (waypointsIgnored.size() > 0) {
                String list = TextUtils.join(", ", waypointsIgnored);
                waypointMessage = "Waypoints restored.\n\n" +
                        "The following waypoints already exist and were ignored: [" + list + "]";
            } else {
                waypointMessage = jsonObj.getString("waypoint_message");
            }
        }
        else {
            waypointMessage = "There was an error restoring waypoints: " + jsonObj.getString("waypoint_message");
        }

        String routeStatus = jsonObj.getString("route_status");
        String routeMessage;

        // Routes follow the same status and ignored-names rules as waypoints.
        if (routeStatus.equals("success")) {
            List<String> routesIgnored = routingDB.restoreRoutes(jsonObj.getJSONArray("routes"));
            if (routesIgnored.size() > 0) {
                String list = TextUtils.join(", ", routesIgnored);
                routeMessage = "Routes restored.\n\n" +
                        "The following routes already exist and were ignored: [" + list + "]";
            } else {
                routeMessage = jsonObj.getString("route_message");
            }
        }
        else {
            routeMessage = "There was an error restoring routes: " + jsonObj.getString("route_message");
        }

        updateCompleteString = waypointMessage + "\n\n" + routeMessage;
        TextView displayText = (TextView) findViewById(R.id.display_text);
        // The display view is checked for null so a layout without it does not crash the restore.
        if (displayText != null) {
            displayText.setText(updateCompleteString);
        }

        // These checks come after the text is shown, so the user sees both sections' messages; if
        // both sections failed, the exception names the waypoints.
        if (!waypointStatus.equals("success")) {
            throw new CloudBackupException("Waypoint restoration unsuccessful");
        }

        if (!routeStatus.equals("success")) {
            throw new CloudBackupException("Route restoration unsuccessful");
        }
    }

    /**
     * Keeps its own message and overrides getMessage, because the superclass is never given one.
     */
    private class CloudBackupException extends Exception {
        final String message;

        CloudBackupException(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * Performs the upload on a background thread and stores the text to show in resultText, which
     * onPostExecute reads on the UI thread.
     */
    private class CloudBackupTask extends AsyncTask<Void, Void, Void> {
        private Request request;
        private String resultText;

        public CloudBackupTask(Request req) {
            this.request = req;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A blocking call, acceptable here because doInBackground runs off the UI thread.
                Response response = client.newCall(request).execute();
                // The body is closed before throwing to release the connection, since it is never
                // read on this path.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }
                //noinspection ConstantConditions
                JSONObject res = new JSONObject(response.body().string());
                // Both messages are required; if either is missing, a JSONException replaces the
                // result with the generic error text.
                String waypointMessage = res.getString("waypoint_message");
                String routeMessage = res.getString("route_message");

                resultText = waypointMessage + "\n\n" + routeMessage;

            } catch (IOException | JSONException ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
                resultText = "There was an error backing up app data.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground, so it is safe to touch views and the
            // dialog here.
            TextView displayText = (TextView) findViewById(R.id.display_text);
            if (displayText != null) {
                displayText.setText(resultText);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Asks the server whether an account exists for the email and reports the answer through the
     * listener only when the check itself succeeded.
     */
    private class UserExistsTask extends AsyncTask<Void, Void, Void> {

        private boolean userExists = false;
        /**
         * Kept separate from userExists so a network or parse error is not mistaken for an account
         * that does not exist.
         */
        private boolean failed = false;
        @NonNull private final String user;
        @NonNull private final UserExistsListener callback;

        public UserExistsTask(@NonNull String user, @NonNull UserExistsListener callback) {
            this.callback = callback;
            this.user = user;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // No method is set, so OkHttp's builder sends a GET.
                Request request = new Request.Builder()
                        .url(cloudBackupURL + "exists/" + user)
                        .build();

                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }

                //noinspection ConstantConditions
                JSONObject jsonResp = new JSONObject(response.body().string());

                // getBoolean throws if "exists" is missing or not a boolean, and that is reported
                // as a failure.
                userExists = jsonResp.getBoolean("exists");
            } catch (IOException | JSONException ex) {
                Crashlytics.logException(ex);
                Log.e("Cloud Backup", "An error occurred checking if a user exists.");
                Log.e("Cloud Backup", ex.getMessage());
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On failure the callback is never called, so neither a backup nor a restore goes
            // ahead, and the user is asked to retry.
            if (failed) {
                Toast.makeText(CloudBackupActivity.this, "An error occurred checking the email address, please try again.", Toast.LENGTH_LONG).show();
            } else {
                callback.onUserExistsResult(userExists);
            }
        }
    }

    /**
     * Receives the existence result on the UI thread; each caller picks its own follow-up action.
     */
    interface UserExistsListener {
        void onUserExistsResult(boolean userExists);
    }
}
