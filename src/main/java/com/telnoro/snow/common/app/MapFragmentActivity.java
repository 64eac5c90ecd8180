/*
 * Builds a map screen only after Google Play Services is confirmed available, showing the services
 * error dialog otherwise and rebuilding once that dialog's activity returns with services present.
 * doCreate inflates the subclass layout and toolbar, then asks the map fragment for its map
 * asynchronously; inside that callback it wires the wrapper layout and marker display adapter to
 * the map and finally calls activityCreate. Icepick restores annotated state before creation and
 * saves it on onSaveInstanceState. Subclasses supply the layout id, the map fragment id and the
 * post-map setup in activityCreate.
 */
package com.telnoro.snow.common.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.telnoro.snow.common.BaseFragmentActivity;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.SnowConstants;
import com.telnoro.snow.common.mappable.MapUpdateRequestListener;
import com.telnoro.snow.common.maps.MapArtifacts;
import com.telnoro.snow.common.maps.MapWrapperLayout;

import icepick.Icepick;

public abstract class MapFragmentActivity extends BaseFragmentActivity
        implements MapUpdateRequestListener {
    protected GoogleMap map;
    protected MapArtifacts mapArtifacts;
    protected MarkerDisplayAdapter markerDisplayAdapter;
    protected MapWrapperLayout mapWrapperLayout;
    /**
     * Kind of the most recently launched child activity; read through getSubIntent, which turns an
     * unset value into None.
     */
    private IntentType subIntent;

    public IntentType getSubIntent() {
        if (subIntent == null) {
            subIntent = IntentType.None;
        }
        return subIntent;
    }

    public void setSubIntent(IntentType subIntent) {
        this.subIntent = subIntent;
    }

    /**
     * A null intent or type launches nothing and leaves subIntent as it was; otherwise the type's
     * id becomes the request code, so ListRoutes starts with code 3.
     */
    public void doActivityForResult(Intent intent, IntentType type) {
        if (intent != null && type != null) {
            startActivityForResult(intent, type.getId());
            setSubIntent(type);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore state variables
        Icepick.restoreInstanceState(this, savedInstanceState);

        // Before doing any operation that includes the use of the map, first check google play services
        if (checkPlayServices()) {
            // When services are missing, doCreate is skipped here and only reached later through
            // onActivityResult with the PlayServices request code.
            doCreate(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        /*
        Save the state variables to the outstate
        */

        Icepick.saveInstanceState(this, outState);
    }

    /**
     * To be called after checkPlayServices() to ensure that if we had to
     * go install something there was a restart of the map display instantiation.
     * Views, etc inflated, and map display called
     * Do not call this unless play services is available
     */
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(getContentViewLayoutId());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

        // Do Map related operations here
        MapFragment mapFragment = (MapFragment) this.getFragmentManager().findFragmentById(getMapResourceId());
        mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
        // The map and markerDisplayAdapter fields stay null until this callback runs, so getMap
        // and setMapArtifacts can see nulls right after creation.
        mapFragment.getMapAsync(map -> {
            this.map = map;
            // The wrapper receives 59 dp converted to pixels for the current display density.
            mapWrapperLayout.init(this.map, MarkerDisplayAdapter.getPixelsFromDp(this, 59));
            markerDisplayAdapter = new MarkerDisplayAdapter(this, mapWrapperLayout);
            // Registers this activity so the adapter can send it map update requests.
            markerDisplayAdapter.getMapUpdateRequestListeners().add(this);
            markerDisplayAdapter.inflate(getLayoutInflater());
            markerDisplayAdapter.init();
            this.map.setOnInfoWindowClickListener(markerDisplayAdapter);
            this.map.setInfoWindowAdapter(markerDisplayAdapter);
            // Do the rest of map related operations and event registrations here
            activityCreate();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recheck the availability of Google Play Services
        if (requestCode == IntentType.PlayServices.getId() && checkPlayServices()) {
            Log.d(SnowConstants.LOG_TAG, "[Activity Result] Google Play Services has been installed");
            // Passes a null bundle, so the map UI is built as on a first start.
            doCreate(null);
        }
    }

    private boolean checkPlayServices() {
        boolean result = false;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        Log.d(SnowConstants.LOG_TAG, "Result is " + status);
        if (status != ConnectionResult.SUCCESS) {
            Log.d(SnowConstants.LOG_TAG, "Going to show Error Dialog");
            // The PlayServices id (100) is the dialog's request code, so its result comes back to
            // onActivityResult; cancelling the dialog finishes this activity.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, IntentType.PlayServices.getId(), dialog -> {
                finish();
            });
            Log.d(SnowConstants.LOG_TAG, "Dialog is " + (errorDialog == null ? "NULL" : "NOT NULL"));
            // If no dialog is returned, nothing is shown and the method still reports false.
            if (errorDialog != null)
                errorDialog.show();
        } else {
            result = true;
        }

        return result;
    }

    protected GoogleMap getMap() {
        return map;
    }

    public MapArtifacts getMapArtifacts() {
        return mapArtifacts;
    }

    protected void setMapArtifacts(MapArtifacts mapArtifacts) {
        this.mapArtifacts = mapArtifacts;
        // Artifacts set before the map callback are kept only in the field; the adapter receives
        // them here only once it exists.
        if (markerDisplayAdapter != null) {
            this.markerDisplayAdapter.setMapArtifacts(this.mapArtifacts);
        }
    }

    protected abstract void activityCreate();

    protected abstract int getContentViewLayoutId();

    protected abstract int getMapResourceId();

    /**
     * Each constant's id doubles as a startActivityForResult request code; PlayServices uses 100,
     * apart from the others numbered 0 to 5.
     */
    public enum IntentType {
        None(0), Preferences(1), CenterMap(2), ListRoutes(3), MoreInfo(4), Phone(5), PlayServices(100);

        int id;

        IntentType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
