/*
 * Base for touch handlers on marker info windows: subclasses implement performClickAction for a
 * clicked marker and reach the map through the MapArtifacts set on them. Code that changes the map
 * calls notifyUpdateMap, which tells every registered update listener. A confirmation flag, false
 * by default, is stored for subclasses to read.
 */
package com.telnoro.snow.common.app;

import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.SnowConstants;
import com.telnoro.snow.common.mappable.MapUpdateRequestListener;
import com.telnoro.snow.common.maps.InfoWindowElemTouchListener;
import com.telnoro.snow.common.maps.MapArtifacts;

import java.util.ArrayList;
import java.util.List;

public abstract class MapArtifactsInfoWindowListener extends InfoWindowElemTouchListener {
    private ContextWrapper contextWrapper;
    private MapArtifacts mapArtifacts;
    private boolean isConfirmationRequired;
    /**
     * Stays null until getMapUpdateRequestListeners first runs, so subclasses should go through
     * that getter rather than reading the field directly.
     */
    protected List<MapUpdateRequestListener> mapUpdateRequestListeners;

    public MapArtifactsInfoWindowListener(ContextWrapper cw, View view) {
        super(view);
        this.contextWrapper = cw;
        isConfirmationRequired = false;
    }

    public boolean isConfirmationRequired() {
        return isConfirmationRequired;
    }

    public void setConfirmationRequired(boolean isConfirmationRequired) {
        this.isConfirmationRequired = isConfirmationRequired;
    }

    public ContextWrapper getContextWrapper() {
        return contextWrapper;
    }

    public MapArtifacts getMapArtifacts() {
        return mapArtifacts;
    }

    public void setMapArtifacts(MapArtifacts mapArtifacts) {
        Log.d(SnowConstants.LOG_TAG, "Setting map artifacts to: " + (mapArtifacts == null ? "NULL" : mapArtifacts.toString()));
        this.mapArtifacts = mapArtifacts;
    }

    /**
     * Returns null while no MapArtifacts is set, so callers must check before using the map.
     */
    protected GoogleMap getMap() {
        GoogleMap map = null;

        if (getMapArtifacts() != null) {
            map = getMapArtifacts().getMap();
        }

        return map;
    }

    /***
     * Returns the list of map update listeners.
     * Methods that modify the map will call notifyUpdateMap to signal
     * to the listeners that an update to the map is needed.
     */
    public List<MapUpdateRequestListener> getMapUpdateRequestListeners() {
        if (mapUpdateRequestListeners == null) {
            mapUpdateRequestListeners = new ArrayList<>();
        }
        return mapUpdateRequestListeners;
    }

    /**
     * Calls updateRequest on each listener in the order added; with none registered, nothing
     * happens.
     */
    protected void notifyUpdateMap() {
        for (MapUpdateRequestListener listener : getMapUpdateRequestListeners()) {
            listener.updateRequest();
        }
    }

    /**
     * Implemented by subclasses to act on the marker that was clicked.
     */
    public abstract void performClickAction(Marker clickedMarker);
}
