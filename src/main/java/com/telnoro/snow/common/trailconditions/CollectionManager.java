package com.telnoro.snow.common.trailconditions;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.telnoro.snow.common.network.Connectivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects trail-condition samples (accelerometer + location) while the user is near a trail.
 * Searching: every SEARCHING_RUNNABLE_INTERVAL ms the last known location is checked against the trails;
 * after MAX_MISSED_SEARCH_LOCATIONS misses it sleeps for SLEEP_RUNNABLE_INTERVAL ms.
 * Collecting: every COLLECTION_RUNNABLE_INTERVAL ms a sample is added to the current bundle; full bundles
 * are saved to the cache, and the recent cached bundles are POSTed as {"bundles": [...]} to
 * DATA_COLLECTION_URL when connected. After MAX_MISSED_COLLECTION_LOCATIONS off-trail fixes it searches again.
 * Collection starts on construction and stops on {@link #destroy()}.
 */
public class CollectionManager implements SensorEventListener, LocationListener {

    public static final String LOG_TAG = "TrailConditions";

    private static final int SAMPLES_PER_BUNDLE = 50;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    private final Context ctx;
    private final TrailProximityMonitor monitor;
    private final BundleCache cache;
    private final TrailConditionsConfig config;
    /**
     * Runs every runnable on the main looper. The network callbacks post their state changes here
     * too, so the flags are only changed on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationManager locationManager;
    private final SensorManager sensorManager;
    private final OkHttpClient client = new OkHttpClient();

    private boolean collecting = false;
    private boolean uploading = false;
    private boolean destroyed = false;
    private int missedLocations = 0;
    private Location lastLocation;
    private float[] lastAccel;
    private JSONArray samples = new JSONArray();

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            final Location loc = getLastKnownLocation();
            if (loc != null && monitor.isCloseToTrail(new LatLng(loc.getLatitude(), loc.getLongitude()))) {
                lastLocation = loc;
                // searchRunnable is not posted again here, because collectRunnable takes over
                // until enough off-trail fixes restart the search.
                startCollecting();
            } else if (++missedLocations >= config.MAX_MISSED_SEARCH_LOCATIONS) {
                Log.i(LOG_TAG, "Not near a trail, sleeping");
                missedLocations = 0;
                handler.postDelayed(this, config.SLEEP_RUNNABLE_INTERVAL);
            } else {
                handler.postDelayed(this, config.SEARCHING_RUNNABLE_INTERVAL);
            }
        }
    };

    private final Runnable collectRunnable = new Runnable() {
        @Override
        public void run() {
            addSample();
            // Each bundle holds 50 samples, one per collection interval, provided a location is
            // known.
            if (samples.length() >= SAMPLES_PER_BUNDLE) {
                saveBundle();
            }
            handler.postDelayed(this, config.COLLECTION_RUNNABLE_INTERVAL);
        }
    };

    public CollectionManager(Context ctx, TrailProximityMonitor monitor, BundleCache cache, TrailConditionsConfig config) {
        this.ctx = ctx;
        this.monitor = monitor;
        this.cache = cache;
        this.config = config;
        this.locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        this.sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        startSearching();
    }

    /** Stops all listeners and callbacks and saves the current bundle. */
    public void destroy() {
        Log.i(LOG_TAG, "Stopping collection");
        destroyed = true;
        // Drops pending search and collect runs before stopping. This also drops any posted
        // "uploading = false" from an upload in flight, so that flag is cleared by hand below.
        handler.removeCallbacksAndMessages(null);
        stopCollecting();
        // Clearing uploading lets the final saveBundle write the samples. Setting destroyed keeps
        // it from starting a new upload.
        uploading = false;
        saveBundle();
    }

    private void startSearching() {
        Log.i(LOG_TAG, "Searching for a trail");
        missedLocations = 0;
        handler.post(searchRunnable);
    }

    private void startCollecting() {
        Log.i(LOG_TAG, "Collecting");
        // collecting is set before the GPS request so that, if the request fails, stopCollecting
        // (which acts only while collecting) undoes the rest.
        collecting = true;
        missedLocations = 0;
        try {
            // These GPS fixes drive the off-trail check in onLocationChanged and keep lastLocation
            // current for samples.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    config.COLLECTION_LOCATION_UPDATE_INTERVAL, config.LOCATION_UPDATE_DISTANCE, this);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(LOG_TAG, "No GPS location updates: " + e.getMessage());
            // Without GPS fixes the off-trail check cannot run: search again later
            stopCollecting();
            // missedLocations was already reset to 0 above, so the search starts again with a full
            // miss budget.
            handler.postDelayed(searchRunnable, config.SEARCHING_RUNNABLE_INTERVAL);
            return;
        }
        // The accelerometer is optional. Without it, samples carry no "accel" entry.
        final Sensor accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, config.SENSOR_UPDATE_INTERVAL);
        }
        handler.post(collectRunnable);
    }

    private void stopCollecting() {
        if (collecting) {
            collecting = false;
            handler.removeCallbacks(collectRunnable);
            locationManager.removeUpdates(this);
            if (sensorManager != null) sensorManager.unregisterListener(this);
            // A partial bundle is saved when collection stops, so samples under 50 are kept.
            saveBundle();
        }
    }

    private Location getLastKnownLocation() {
        try {
            final Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Prefers the GPS fix and falls back to the network provider. It returns null when
            // neither has a fix or access is refused.
            return gps != null ? gps : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(LOG_TAG, "No last known location: " + e.getMessage());
            return null;
        }
    }

    private void addSample() {
        // The search stores the fix that found the trail before collecting starts, so lastLocation
        // is normally set by the first sample.
        if (lastLocation == null) return;
        try {
            final JSONObject sample = new JSONObject()
                    .put("time", System.currentTimeMillis())
                    .put("latitude", lastLocation.getLatitude())
                    .put("longitude", lastLocation.getLongitude())
                    .put("speed", lastLocation.getSpeed())
                    .put("accuracy", lastLocation.getAccuracy());
            if (lastAccel != null) {
                // lastAccel is a copy made in onSensorChanged, so later sensor events cannot
                // change an accel array already placed in a sample.
                sample.put("accel", new JSONArray().put(lastAccel[0]).put(lastAccel[1]).put(lastAccel[2]));
            }
            samples.put(sample);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Bad sample: " + e.getMessage());
        }
    }

    /** Saves the current samples as one bundle (kept in memory while an upload is running), then uploads. */
    private void saveBundle() {
        // No bundle is cached while an upload is in flight, because a successful upload clears the
        // whole cache, including bundles added after the request was built. The samples keep
        // growing in memory past 50 until the upload ends.
        if (uploading || samples.length() == 0) return;
        try {
            cache.saveBundle(new JSONObject().put("device_type", "android").put("samples", samples).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Bad bundle: " + e.getMessage());
        }
        // The samples are replaced even when building the bundle failed, so a bundle that cannot
        // be built is dropped rather than retried.
        samples = new JSONArray();
        if (!destroyed) upload();
    }

    /** POSTs the recent cached bundles as {"bundles": [...]}; the cache is cleared once the server accepts them. */
    private void upload() {
        // When offline, bundles stay cached and are sent with the next saved bundle.
        if (!Connectivity.isConnected(ctx)) return;
        final JSONArray bundles = new JSONArray();
        // Only bundles younger than BUNDLE_EXPIRATION_MS are sent. Unreadable ones are skipped but
        // stay in the cache until it is cleared.
        for (String bundle : cache.getRecentCaches(config.BUNDLE_EXPIRATION_MS)) {
            try {
                bundles.put(new JSONObject(bundle));
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Skipping unreadable bundle");
            }
        }
        if (bundles.length() == 0) return;
        try {
            final String body = new JSONObject().put("bundles", bundles).toString();
            final Request request = new Request.Builder()
                    .url(config.DATA_COLLECTION_URL)
                    .post(RequestBody.create(MEDIA_TYPE_JSON, body))
                    .build();
            // Set only once the request has been built, so a bad URL or bad JSON never leaves the
            // flag stuck on.
            uploading = true;
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e(LOG_TAG, "Upload failed: " + e.getMessage());
                    // OkHttp calls back on its own thread, so the flag is reset through the main
                    // handler.
                    handler.post(() -> uploading = false);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    final boolean ok = response.isSuccessful();
                    // The response body is closed so the connection is released.
                    response.body().close();
                    Log.i(LOG_TAG, "Uploaded " + bundles.length() + " bundles: " + response.code());
                    handler.post(() -> {
                        // On failure or a non-2xx answer the cache is kept for the next upload.
                        // After destroy the cache is never cleared.
                        if (ok && !destroyed) cache.clear();
                        uploading = false;
                    });
                }
            });
        } catch (JSONException | IllegalArgumentException e) {
            Log.e(LOG_TAG, "Upload not possible: " + e.getMessage());
            uploading = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes arriving after collection stopped are ignored.
        if (!collecting) return;
        lastLocation = location;
        if (monitor.isCloseToTrail(new LatLng(location.getLatitude(), location.getLongitude()))) {
            missedLocations = 0;
        } else if (++missedLocations >= config.MAX_MISSED_COLLECTION_LOCATIONS) {
            stopCollecting();
            startSearching();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        lastAccel = event.values.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
