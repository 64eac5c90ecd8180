/*
 * Runs trail condition collection by building a CollectionManager from a config loaded on each
 * start command. onStartCommand tears down any current manager; when online it fetches the remote
 * config on a background AsyncTask, and otherwise, or when the fetch or parse fails, it uses the
 * copy stored beside the app database, or built-in defaults when that copy is missing or
 * unreadable. Only one CollectionManager is held at a time: initCollection destroys the previous
 * one before creating the next, and the destroyed flag stops a late config load from starting
 * collection after onDestroy. onHandleIntent only logs.
 */
package com.telnoro.snow.common.trailconditions;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.network.Connectivity;
import com.telnoro.snow.common.util.SnowUtils;
import com.telnoro.snow.common.util.StringUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service that runs in the background to monitor various sensors and collect data on trail conditions.
 * Data is later submitted to a remote server for processing.
 */
public class TrailConditionsService extends IntentService {

    @Nullable
    private CollectionManager collectionManager;

    /**
     * Set in onDestroy and never cleared; initCollection checks it because the background fetch
     * can finish after the service is gone.
     */
    private boolean destroyed = false;

    private final OkHttpClient client = new OkHttpClient();

    public TrailConditionsService() {
        super("TrailConditionsService");
    }

    public TrailConditionsService(String name) {
        super(name);
        Log.i(CollectionManager.LOG_TAG, "TC Service initialized");
    }

    public static boolean isServiceRunning(Context ctx, Class serviceClass) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service; a match is decided by comparing the
        // fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isRunning(Context ctx) {
        return TrailConditionsService.isServiceRunning(ctx, TrailConditionsService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(CollectionManager.LOG_TAG, "TrailConditionsService intent handled");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Begin data collection immediately.
     *
     * @param intent  not used
     * @param flags   not used
     * @param startId not used
     * @return start not sticky
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (collectionManager != null) {
            //Destroy existing TC collection manager.
            Log.i(CollectionManager.LOG_TAG, "Destroying existing collection manager");
            collectionManager.destroy();
        }

        try {
            // Fetch a fresh config when online, otherwise use the local copy.
            if (Connectivity.isConnected(this)) {
                fetchJsonConfig();
            } else {
                initFromLocalConfig();
            }
        } catch (Exception e) {
            // Covers only failures raised on this thread; errors inside the background fetch are
            // handled within the task itself.
            Crashlytics.logException(e);
            Log.e(CollectionManager.LOG_TAG, "TC Collection failed to start");
            e.printStackTrace();
        }

        // Not sticky: if the system kills the service, it is not restarted until another start
        // command arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(CollectionManager.LOG_TAG, "DESTROYING TC SERVICE");
        destroyed = true;
        // Still null when no config has been applied yet, since loading is asynchronous when
        // online.
        if (collectionManager != null) collectionManager.destroy();
    }

    /**
     * Fetch the config JSON string
     */
    private void fetchJsonConfig() {
        final String configFileName = getResources().getString(R.string.tc_config_file_name);
        // store the config file next to the main app db file
        final File localConfig = new File(SnowUtils.getDBBasePath(this) + configFileName);
        final String remoteUrl = getResources().getString(R.string.tc_config_url);
        final Request request = new Request.Builder()
                .url(remoteUrl)
                .build();

        (new AsyncTask<Void, Void, Void>() {
            // Written on the background thread and read in onPostExecute on the main thread; null
            // means the request or JSON parsing failed.
            @Nullable TrailConditionsConfig conf = null;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    // A non-success status becomes an IOException so it takes the same path as a
                    // network failure, leaving conf null.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    // build falls back to defaults on bad fields rather than throwing, so conf is
                    // non-null whenever the body is valid JSON, and only then is the raw body
                    // saved as the local copy.
                    conf = TrailConditionsConfig.build(new JSONObject(result));
                    StringUtils.writeFile(localConfig, result);
                } catch (IOException | JSONException e) {
                    Crashlytics.logException(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread; a null conf falls back to the stored local config, or
                // to defaults.
                if (conf != null) {
                    initCollection(conf);
                } else {
                    initFromLocalConfig();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Get the local file system copy of the json config file. If the file is not found return
     * the default config.
     */
    private void initFromLocalConfig() {
        TrailConditionsConfig conf;
        final String configFileName = getResources().getString(R.string.tc_config_file_name);
        // the config file is stored next to the main app db file
        final File localConfig = new File(SnowUtils.getDBBasePath(this) + configFileName);

        if (localConfig.exists()) {
            try {
                // An unreadable file or invalid JSON falls back to defaults here; bad values
                // inside valid JSON fall back inside build.
                final JSONObject jsonConfig = new JSONObject(StringUtils.readFile(localConfig));

                conf = TrailConditionsConfig.build(jsonConfig);
            } catch (IOException | JSONException e) {
                Crashlytics.logException(e);
                conf = TrailConditionsConfig.build();
            }
        } else {
            conf = TrailConditionsConfig.build();
        }

        initCollection(conf);
    }

    /** Instance the CollectionManager */
    private void initCollection(@NonNull TrailConditionsConfig config) {
        // Keeps a config that arrives after onDestroy from starting a manager that nothing will
        // destroy.
        if (destroyed) return;
        // Replacing the manager without destroying it would leave the old one collecting alongside
        // the new one.
        if (collectionManager != null) collectionManager.destroy();
        final BundleCache bundleCache = new InternalFileBundleCache(this);
        // Collection is limited by MIN_METERS_FROM_TRAIL, measured against trail data from the
        // shared app database.
        final TrailProximityMonitor proximityMonitor = new TrailDbProximityMonitor(
                config.MIN_METERS_FROM_TRAIL,
                DBSession.getInstance().getDBHandler()
        );

        collectionManager = new CollectionManager(this, proximityMonitor, bundleCache, config);
    }
}
