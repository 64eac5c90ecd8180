/*
 * Holds the tuning values for trail condition collection as public final fields, set once by one
 * of two private constructors. build() returns the built-in defaults, and build(JSONObject) reads
 * every value from JSON and falls back to the defaults if anything fails, so callers always
 * receive a complete config.
 */
package com.telnoro.snow.common.trailconditions;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration for the trail conditions system.
 * The config is built from JSON; if the JSON cannot be read a default config is supplied.
 */
public class TrailConditionsConfig {

    /**
     * Values are copied as they come; nothing here checks ranges or units, so zero or negative
     * numbers from JSON pass straight through.
     */
    public final int SENSOR_UPDATE_INTERVAL;
    public final int COLLECTION_LOCATION_UPDATE_INTERVAL;
    public final int COLLECTION_RUNNABLE_INTERVAL;
    public final int SEARCHING_RUNNABLE_INTERVAL;
    public final int SLEEP_RUNNABLE_INTERVAL;
    public final int LOCATION_UPDATE_DISTANCE;
    public final String DATA_COLLECTION_URL;
    public final long BUNDLE_EXPIRATION_MS;
    public final int MIN_METERS_FROM_TRAIL;
    public final int MAX_MISSED_COLLECTION_LOCATIONS;
    public final int MAX_MISSED_SEARCH_LOCATIONS;

    private TrailConditionsConfig() {
        // Logged at warn level so that any use of defaults shows in the logs, including a fallback
        // from build(JSONObject).
        Log.w(CollectionManager.LOG_TAG, "BUILDING DEFAULT CONFIG");
        this.SENSOR_UPDATE_INTERVAL = 500000;
        this.COLLECTION_LOCATION_UPDATE_INTERVAL = 2000;
        this.COLLECTION_RUNNABLE_INTERVAL = 200;
        this.SEARCHING_RUNNABLE_INTERVAL = 600000;
        this.SLEEP_RUNNABLE_INTERVAL = 7200000;
        this.LOCATION_UPDATE_DISTANCE = 12;
        this.DATA_COLLECTION_URL = "https://tc.conditions.example/save.php";
        this.BUNDLE_EXPIRATION_MS = 86400000;
        this.MIN_METERS_FROM_TRAIL = 100;
        this.MAX_MISSED_COLLECTION_LOCATIONS= 5;
        this.MAX_MISSED_SEARCH_LOCATIONS = 5;
    }

    private TrailConditionsConfig(JSONObject jsonConfig) throws JSONException {
        // Every key is required: getInt throws JSONException when a key is missing or not numeric,
        // and construction stops at the first such key.
        this.SENSOR_UPDATE_INTERVAL = jsonConfig.getInt("SENSOR_UPDATE_INTERVAL");
        this.COLLECTION_LOCATION_UPDATE_INTERVAL = jsonConfig.getInt("COLLECTION_LOCATION_UPDATE_INTERVAL");
        this.COLLECTION_RUNNABLE_INTERVAL = jsonConfig.getInt("COLLECTION_RUNNABLE_INTERVAL");
        this.SEARCHING_RUNNABLE_INTERVAL = jsonConfig.getInt("SEARCHING_RUNNABLE_INTERVAL");
        this.SLEEP_RUNNABLE_INTERVAL = jsonConfig.getInt("SLEEP_RUNNABLE_INTERVAL");
        this.LOCATION_UPDATE_DISTANCE = jsonConfig.getInt("LOCATION_UPDATE_DISTANCE");
        this.DATA_COLLECTION_URL = jsonConfig.getString("DATA_COLLECTION_URL");
        this.BUNDLE_EXPIRATION_MS = jsonConfig.getLong("BUNDLE_EXPIRATION_MS");
        this.MIN_METERS_FROM_TRAIL = jsonConfig.getInt("MIN_METERS_FROM_TRAIL");
        this.MAX_MISSED_COLLECTION_LOCATIONS = jsonConfig.getInt("MAX_MISSED_COLLECTION_LOCATIONS");
        this.MAX_MISSED_SEARCH_LOCATIONS = jsonConfig.getInt("MAX_MISSED_SEARCH_LOCATIONS");
    }

    /**
     * @return A config built based on application defaults
     */
    public static TrailConditionsConfig build() {
        return new TrailConditionsConfig();
    }

    public static TrailConditionsConfig build(JSONObject jsonConfig) {
        TrailConditionsConfig config;

        try {
            config = new TrailConditionsConfig(jsonConfig);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(CollectionManager.LOG_TAG, "Error reading TC config");
            config = new TrailConditionsConfig();
        }

        return config;
    }

}
