package com.telnoro.snow.common;

import android.graphics.Color;

/**
 *
 *         Application constants used for tile layer changes, controls, etc.
 */

public class SnowConstants {
    // The zoom level thresholds at which various map artifacts are displayed
    public static final int TRAIL_Z = 1;        // Trail tile layer
    public static final int CBC_Z = 7;          // CBC tile layer
    public static final int WATER_Z = 5;        // Water crossings tile layer
    public static final int ROUTE_Z = 10;       // Route overlays
    public static final int NAV_ROUTE_Z = 12;   // Navigation route
    public static final int KML_Z = 8;          // KML overlays

    // Navigation threshold distances and thresholds
    public static final double NAV_CLOSE_TO_TRAIL_BUFFER = 20;      // User considered near the trail
    public static final float NAV_DIST_THRESHOLD = 20f;             // 20 meters
    public static final float NAV_MARKER_HUE = 150f;
    public static final int NAV_MAX_MISSED_LOCATIONS = 6;           // Max number of location failures

    // Meters translated to Lat/Lng degrees
    public static final double LAT_DEGREES_TO_150_METERS = 0.0014;
    public static final double LNG_DEGREES_TO_150_METERS = 0.0018;
    public static final double LAT_DEGREES_TO_HALF_MILE = 0.00725;
    public static final double LNG_DEGREES_TO_HALF_MILE = 0.01;

    // NAV_DIST_NEARBY -
    // The distance in meters within which a marker is considered close
    // enough by the user to begin receiving proximity notifications.
    // Currently set to 100 meters
    public static final float NAV_DIST_NEARBY = 100f;

    // Logging TAG that is shared across the application
    public static final String LOG_TAG = "com.telnoro.snow";

    // Intent Request Codes
    public static final int ACT_PREFERENCES = 1;
    public static final int ACT_DIAL = 2;
    public static final int ACT_PDF = 3;
    public static final int ACT_PLAY_STORE = 4;

    // Route overlay color(s)
    public static final int NAV_ROUTE_COLOR = Color.argb(255, 60, 230, 160);

    // Web service success HTTP code
    public static final int SERVICE_SUCCESS_CODE = 200;

    // Weather radar image and legend URL bases
    public static final String RADAR_URL_BASE = "http://127.0.0.1:8765/radar/";
    public static final String RADAR_LEGEND_URL_BASE = "http://127.0.0.1:8765/radar/legend/";

    // Registration and preferences tracking identifiers
    public static final String TRACK_USER_DATA = "UserData";
    public static final String TRACK_USER_EMAIL = "Email Address";
    public static final String TRACK_USER_REGISTRATION = "Registration Info";
    public static final String TRACK_PREFERENCES = "Preferences Info";

    public static final String TRACK_PREFERENCES_WATER = "Water Crossings";
    public static final String TRACK_PREFERENCES_BORDER = "Border Crossings";
    public static final String TRACK_PREFERENCES_MARKER = "Trail Markers";
    public static final String TRACK_PREFERENCES_PARKING = "Parking";
    public static final String TRACK_PREFERENCES_INTERSECTION = "Trail Intersections";
    public static final String TRACK_PREFERENCES_BUSINESSES = "Business";

    public static final String TRACK_AD_PHONE = "Phone Clicked";
    public static final String TRACK_AD_WEB = "Website Clicked";
    public static final String TRACK_AD_DISPLAY = "Ad Displayed";
    public static final String TRACK_AD_INFO = "Ad Info";

    // User tap tracking identifiers
    public static final String TRACK_CLUB_TAP_ACTION = "ClubPinTap";
    public static final String TRACK_BUSINESS_TAP_ACTION = "BizPinTap";
    public static final String TRACK_TRAIL_TAP_ACTION = "TrailPinTap";

    public static final String TRACK_TAP_CATEGORY = "UserTap";
    public static final long TRACK_NOVALUE = 0L;

    // Important application level activities reporting identifiers
    public static final String TRACK_APP_LIFECYCLE_CATEGORY = "AppLifecycle";
    public static final String TRACK_APP_LIFECYCLE_START_ACTION = "AppStart";

    public static final String TRACK_APP_PROCESS_CATEGORY = "AppExecution";
    public static final String TRACK_APP_PROCESS_SERVICE_ERROR = "ServiceError";

    // Routing location tracking
    public static final String TRACK_ROUTING = "Routing Info";
    public static final String TRACK_ROUTING_CREATED = "Tapped Route Created";
    public static final String TRACK_ROUTING_GPS = "GPS Breadcrumb";
    public static final String TRACK_ROUTING_EXPORT = "Route Export";
}
