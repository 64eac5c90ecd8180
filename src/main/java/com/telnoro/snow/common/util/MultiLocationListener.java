package com.telnoro.snow.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

/**
 * Implementation of LocationListener that enables many LocationListeners to act on a single
 * location update trigger.
 */
public class MultiLocationListener extends MultiListener<LocationListener> implements LocationListener {
    private boolean locationReportingEnabled = false;
    private String defProvider = LocationManager.GPS_PROVIDER;
    private long defMilliseconds = 5000;
    private float defMeters = 10;
    @NonNull
    Context context;
    private LocationManager locManager;
    @Nullable
    private final LocationReporter locationReporter;

    public MultiLocationListener(@NonNull Context context) {
        this.context = context;
        this.locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationReporter = null;
    }
    public MultiLocationListener(@NonNull Context context, @Nullable LocationReporter locationReporter) {
        this.context = context;
        this.locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.locationReporter = locationReporter;
    }
    public MultiLocationListener(Context context, String provider, long milliseconds, float meters) {
        this(context);
        this.defProvider = provider;
        this.defMilliseconds = milliseconds;
        this.defMeters = meters;

    }

    @Override
    public void onLocationChanged(Location location) {
        for (LocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
        if (locationReporter != null && locationReportingEnabled) {
            try {
                locationReporter.reportLocation(location);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        for (LocationListener listener : listeners) {
            listener.onStatusChanged(provider, status, extras);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        for (LocationListener listener : listeners) {
            listener.onProviderEnabled(provider);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        for (LocationListener listener : listeners) {
            listener.onProviderDisabled(provider);
        }
    }

    public boolean isGpsEnabled() {
        return this.locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public Location getLastGpsLocation() {
        return this.locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public Location getLastNetworkLocation() {
        return this.locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public void stopUpdates() {
        this.locManager.removeUpdates(this);
    }

    public void requestLocationUpdates(String provider, long milliseconds, float meters) {
        this.locManager.requestLocationUpdates(provider, milliseconds, meters, this);
    }

    public void startLocationReporting() {
        this.locationReportingEnabled = true;
    }

    public void stopLocationReporting() {
        this.locationReportingEnabled = false;
    }

}
