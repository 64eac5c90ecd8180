/*
 * Runs turn-by-turn navigation on a Google map fragment. A trail graph file is loaded once in the
 * background, a path is searched between the trail nodes nearest the start and the destination,
 * and that path becomes a list of intersection points and trail polylines that is drawn and then
 * used up from the front as location callbacks arrive. startNavigation calls enable the first
 * time, which builds the renderer, messenger, on-screen controls and location listener. After that
 * a PathSearchTask waits on the graph future, fills the shared path fields and draws them. The
 * waypoint and address dialogs only pass the chosen coordinates to the activity's startNavigation.
 */
package com.telnoro.snow.common.navigation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.app.SnowActivity;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.db.DBHandler;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.model.Waypoint;
import com.telnoro.snow.common.util.Geo;
import com.telnoro.snow.common.util.MultiLocationListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Uses the GoogleMaps API to render a MapView.
 */
public class NavigationFragment extends MapFragment {
    /**
     * True from the end of enable() until disable(). onResume reads it to rebuild the navigation
     * UI, and startNavigation reads it to skip enable.
     */
    private boolean enabled = false;
    private GoogleMap map;

    private NavigationRenderer renderer;
    private NavigationMessenger messenger;
    private NavigationUIView navigationUIView;

    private DBHandler trailDbHandler;
    /**
     * Created at most once, by initTrailGraph, and never reset here. PathSearchTask blocks on
     * get() until loading ends.
     */
    private FutureTask<TrailGraph> trailGraphFuture;
    /**
     * Assigned from the future inside PathSearchTask. nextIntersectionName and buildPathPoints
     * need it set before they run.
     */
    private TrailGraph trailGraph;
    /**
     * Edges returned by findPath. The front edge is dropped each time an intersection is reached,
     * so index 0 always describes the leg being travelled.
     */
    private List<TrailDefaultWeightedEdge> currentPath;
    /**
     * Points still to reach, with index 0 as the next target. PathSearchTask replaces the list,
     * onNextLocationReached removes from its front, and disable clears it.
     */
    private List<LatLng> currentPathLatLngs = new ArrayList<>();
    /**
     * Polylines to draw. Entry 0 is removed together with the front point in
     * onNextLocationReached, so it stays the trail currently being followed.
     */
    private List<List<LatLng>> currentTrails = new LinkedList<>();
    /**
     * Kept so recalculate can route again from a fresh fix to the same end point.
     */
    private LatLng destination;

    private NavigationLocationListener navLocationListener;
    private MultiLocationListener multiLocationListener;
    /**
     * Shown while a path search runs. onPostExecute or onPause dismisses it.
     */
    private ProgressDialog progressDialog;

    /* OVERRIDDEN ANDROID-MAPFRAGMENT/ACTIVITY LIFECYCLE METHODS */

    public NavigationFragment() {
        // The same object is kept when the activity is recreated, so enabled and the path fields
        // survive and onResume can redraw from them.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        // Runs on every resume so a graph file that arrived later still gets loaded. It does
        // nothing once a future exists.
        initTrailGraph();

        if (enabled) {
            // The view and messenger are rebuilt with the current activity, because the retained
            // fragment can outlive the activity they were made for.
            navigationUIView = new NavigationUIView(getActivity());
            navigationUIView.display(
                    v -> disable(),
                    v -> recalculate()
            );

            // The old messenger is disabled before it is replaced, so two instances are never
            // active together.
            if (messenger != null) {
                messenger.disable();
            }
            messenger = new NavigationMessenger(getActivity());
            // This must come after the messenger is created. It also relies on
            // navLocationListener, which bindEvents created earlier.
            applyPreferences();

            // Redraws whatever path is left in the retained lists.
            renderer.drawPath(currentPathLatLngs, currentTrails);

            // Screen may turn off during navigation
            ( (SnowActivity) getActivity() ).setKeepScreenOn(true);
        }

        super.onResume();
    }

    @Override
    public void onPause()  {
        super.onPause();

        // Clear UI
        if (navigationUIView != null) {
            // The controls are removed here and rebuilt in onResume while navigation is enabled.
            navigationUIView.remove();
        }

        // Dismiss loader if present
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // While navigating, the screen is left on even across a pause.
        if (!enabled) {
            // If not navigating, screen shouldn't be always-on
            ((SnowActivity) getActivity()).setKeepScreenOn(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messenger != null) {
            messenger.disable();
        }
    }

    /* /OVERRIDDEN ANDROID-MAPFRAGMENT/ACTIVITY LIFECYCLE METHODS */

    /* PUBLIC METHODS */

    public void setDbHandler(DBHandler handler) {
        trailDbHandler = handler;
    }

    /**
     * This is ONLY called when we KNOW we not yet started navigating (enabled == false)
     * To start navigation when it is ALREADY enabled, use {@link #startNavigation(LatLng,LatLng,MultiLocationListener)}
     * @param locationListener
     */
    public void enable(MultiLocationListener locationListener) {
        // The order matters here. The renderer and map must exist before bindEvents uses map, and
        // applyPreferences needs both the messenger and navLocationListener. enabled is set last.
        // On a first start the lists are empty, so drawPath has nothing to draw.
        map = getMap();
        renderer = new NavigationRenderer(map);

        bindEvents(locationListener);
        if (messenger != null) {
            messenger.disable();
        }
        messenger = new NavigationMessenger(getActivity());
        navigationUIView = new NavigationUIView(getActivity());
        navigationUIView.display(
                v -> disable(),
                NavigationRecalculateClickListener.create(this)
        );
        applyPreferences();
        renderer.drawPath(currentPathLatLngs, currentTrails);
        enabled = true;

        ((SnowActivity) getActivity()).setKeepScreenOn(true);
    }

    /**
     * A package-level entry point that leaves the recalculate logic in one place.
     */
    void onRecalculateClick(View v) {
        recalculate();
    }

    public void bindEvents(MultiLocationListener locationListener) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Overhead view defaults to on when the preference has never been set.
        boolean overheadViewOn = preferences.getBoolean(getString(R.string.pref_nav_overhead_view), true);

        multiLocationListener = locationListener;
        navLocationListener = new NavigationLocationListener(this, map);
        navLocationListener.setOverheadView(overheadViewOn);
        multiLocationListener.registerListener(navLocationListener);
        // Asks for updates from the GPS provider only, with 2000 and 10 as the extra request
        // arguments.
        multiLocationListener.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10);
    }

    /**
     * Resets all path state so a later enable starts empty. It assumes enable already ran, because
     * it uses multiLocationListener, renderer and navigationUIView.
     */
    public void disable() {
        currentPath = null;
        currentPathLatLngs.clear();
        currentTrails.clear();
        enabled = false;
        multiLocationListener.unRegisterListener(navLocationListener);
        renderer.clear();
        navigationUIView.remove();

        SnowActivity snowActivity = (SnowActivity) getActivity();
        snowActivity.setKeepScreenOn(false);
    }

    public void applyPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Voice defaults to off. When it is off the messenger is disabled rather than only muted.
        boolean tts = preferences.getBoolean(getString(R.string.prefs_navigation_voice_on), false);
        boolean overheadViewOn = preferences.getBoolean(getString(R.string.pref_nav_overhead_view), true);

        if (tts) {
            messenger.enableSpeech();
        } else {
            messenger.disable();
        }

        navLocationListener.setOverheadView(overheadViewOn);
    }

    public boolean navigationEnabled() {
        return enabled;
    }

    public void initTrailGraph() {
        final boolean tbtSupported = getResources().getBoolean(R.bool.is_turn_by_turn_supported);
        // The directory string and the file name are joined by plain concatenation, with no
        // separator added.
        final String fileName = ((SnowActivity) getActivity()).getDBInfo().getDBDir() + getActivity()
                .getResources().getString(R.string.graph_file_name);
        final boolean fileReady = new File(fileName).exists();

        // Loading starts only when turn-by-turn is supported, the file exists and no load has
        // started. A one-thread executor runs the FutureTask, so the caller returns at once.
        if (tbtSupported && fileReady && trailGraphFuture == null) {
            trailGraphFuture = new FutureTask<>(TrailGraphLoader.create(this, fileName));
            ExecutorService executor= Executors.newFixedThreadPool(1);
            Log.i("Trail graph future", "Before executor");
            executor.execute(trailGraphFuture);
            Log.i("Trail graph future", "After executor");
        }
    }

    /**
     * Builds the graph from the file. Failures are reported to Crashlytics and rethrown. When this
     * runs inside the FutureTask, that makes get() throw ExecutionException, which PathSearchTask
     * handles.
     */
    TrailGraph loadTrailGraph(String fileName) throws Exception {
        TrailGraph trailGraph = null;
        Log.i("Trail graph future", "Initializing graph");
        try {
            trailGraph = new TrailGraph(getActivity(),fileName);
            Log.i("Trail graph future", "Initializing graph complete");
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e("TBT", "Error initializing graph");
            e.printStackTrace();
            throw e;
        }
        return trailGraph;
    }

    public void recalculate() {
        // The start is the listener's last fix, and the end is the stored destination.
        LatLng start = navLocationListener.getLastLocation();
        if (start == null) {
            // No fix (GPS off): keep the current path
            return;
        }
        // The messenger is told about the reroute before the new search begins.
        messenger.recalculating();
        startNavigation(start, destination, multiLocationListener);
    }

    /**
     * The entry point for the NavigationFragment class to start an actual navigation.
     * This will calculate the needed path and render the view necessary for the given location pairs.
     * @param start, a LatLng object representing the original location to navigate from.
     * @param end, a LatLng object representing the point to navigate to.
     * @param listener, a MultiLocationListener instance to register with location updates.
     */
    public void startNavigation(LatLng start, LatLng end, MultiLocationListener listener) {
        if (!enabled) {
            // The first call sets up the map state. Later calls reuse it and only search again.
            enable(listener);
        }

        // Stored before the checks below, so recalculate can reuse it even after a failed attempt.
        destination = end;

        // Either node can be null when the point is away from the trails. That case is handled
        // below.
        TrailNode startTrailNode = trailDbHandler.getTrailNodeFromLatLng(start);
        TrailNode endTrailNode = trailDbHandler.getTrailNodeFromLatLng(end);

        // Both points must lie inside the session's bounding box, otherwise the user is told and
        // navigation is shut down.
        LatLngBounds geofence = SnowSession.getInstance().getGeofence();

        // If either is not in the Geofence don't execute the navigation
        if (geofence.contains(start) && geofence.contains(end)) {
            // Only try to do full routing if we're at trails
            if (startTrailNode != null && endTrailNode != null) {
                // The graph file may have come after the screen started
                initTrailGraph();
                // It cannot be cancelled, so it blocks input until onPostExecute or onPause
                // dismisses it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Searching for path");
                progressDialog.setCancelable(false);
                progressDialog.show();
                Log.i("[TBT]","Searching for path");
                PathSearchTask pathSearchTask = new PathSearchTask(startTrailNode, endTrailNode);
                // Uses the shared thread pool instead of the default serial executor, so queued
                // AsyncTasks do not delay the search.
                pathSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Off-trail points get a message, and disable then undoes what enable set up.
                messenger.tooFarFromTrails();
                disable();
            }
        } else {
            messenger.pointNotInRegion();
            disable();
        }
    }

    public void presentNavigationWaypointDialog(final SnowActivity activity) {
        // Passed only as the parent for layout parameters, with attachToRoot false, so the view is
        // not added to the drawer.
        final ViewGroup nullParent = (ViewGroup) getActivity().findViewById(R.id.main_drawer);
        View view = activity.getLayoutInflater().inflate(R.layout.nav_dialog_waypoints, nullParent, false);

        ListView lstWaypoints = (ListView) view.findViewById(R.id.nav_waypoint_list);

        // Fetch list of waypoints
        List<Waypoint> waypoints = DBSession.getInstance().getRoutingDbHandler().getWaypoints();
        final NavigationWaypointAdapter adapter = new NavigationWaypointAdapter(activity,
                waypoints);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Choose waypoint")
                .setView(view)
                .setNegativeButton("Cancel", NavigationWaypointCancelListener.create())
                .show();

        lstWaypoints.setAdapter(adapter);
        // The click listener gets the dialog so it can close the dialog once navigation starts.
        lstWaypoints.setOnItemClickListener(NavigationWaypointClickListener.create(adapter, activity, dialog));
    }

    static void cancelWaypointDialog(DialogInterface d, int which) {
        d.dismiss();
    }

    static void navigateToWaypoint(NavigationWaypointAdapter adapter, SnowActivity activity,
            AlertDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // Navigation starts through the activity, not this fragment, so any work the activity does
        // before routing still runs.
        Waypoint wp = adapter.getItem(position);

        activity.startNavigation(new LatLng(wp.getLatitude(), wp.getLongitude()));
        dialog.dismiss();
    }

    public void presentNavigationAddressDialog(final SnowActivity activity) {
        // Lookups use an English locale whatever the device language is.
        Geocoder coder = new Geocoder(activity, Locale.ENGLISH);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final EditText input = new EditText(activity);
        AlertDialog dialog = builder.setMessage(null)
                .setTitle("Enter Address")
                .setView(input)
                .setPositiveButton("OK", NavigationAddressListener.create(this, coder, input, activity))
                .setNegativeButton("Cancel", NavigationAddressCancelListener.create())
                .create();

        dialog.show();
    }

    void navigateToAddress(Geocoder coder, EditText input, SnowActivity activity,
            DialogInterface dialog, int which) {
        try {
            // Asks for at most one match. The lookup runs on the calling thread, which is the
            // dialog click thread here.
            List<Address> locationList = coder.getFromLocationName(input.getText().toString(), 1);

            // An empty result and an IOException each end with a toast, and no navigation starts.
            if (locationList.size() > 0) {
                confirmAddressDialog(activity, locationList.get(0));
            }
            else {
                Toast.makeText(activity, "No results found for this address", Toast.LENGTH_SHORT).show();
            }
        }
        catch (IOException e) {
            Log.i("Geocoder Error", String.valueOf(e.getMessage()));
            Toast.makeText(activity, "Could not look up this address", Toast.LENGTH_SHORT).show();
        }
    }

    static void cancelAddressDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /* /PUBLIC METHODS */

    /* PACKAGE METHODS */

    LatLng getNextLocation() {
        // Returns null once every point has been reached.
        return currentPathLatLngs.size() > 0 ? currentPathLatLngs.get(0) : null;
    }

    void onNextLocationNearby() {
        // The turn phrase is empty when there is no following trail, so the message then holds
        // only the intersection name.
        final String direction = getCardinalDirectionOfTurn();
        messenger.nextLocationNearby(nextIntersectionName(), direction);
    }

    void onNextLocationReached() {
        // The front point and the front trail are dropped together to keep their heads in step.
        this.currentPathLatLngs.remove(0);
        this.currentTrails.remove(0);

        if (this.currentPathLatLngs.size() > 0) {
            // The name is read before currentPath.remove(0), so it names the intersection just
            // reached. After the removal, travelTo names the next one using the new front edge.
            messenger.nextLocationReached(nextIntersectionName());
            this.currentPath.remove(0);
            this.messenger.travelTo(nextIntersectionName(), nextTrailName(), nextIntersectionDistance(), nextIntersectionDirection());
            renderer.drawPath(currentPathLatLngs, currentTrails);
        } else {
            // No points left means the destination was reached, so navigation is torn down.
            this.messenger.destinationReached();
            this.disable();
        }
    }

    void onNextDistanceUpdated(double meters) {
        navigationUIView.setDistance(meters);
    }

    void onMovingAwayFromTarget() {
        this.messenger.movingAwayFromTarget();
    }

    List<LatLng> getCurrentTrail() {
        // Returns null when no trails remain.
        List<LatLng> trail = null;
        if (this.currentTrails.size() > 0) {
            trail = this.currentTrails.get(0);
        }

        return trail;
    }

    /* /PACKAGE METHODS */

    /* PRIVATE METHODS */

    private String getCardinalDirectionOfTurn() {
        String direction = "";

        // Don't want to do this if there's no "next" trail
        if (this.currentPath.size() > 1) {
            LatLng currPos, intersectionPos, nextPos;

            currPos = this.navLocationListener.getLastLocation();
            intersectionPos = getNextLocation();
            nextPos = this.trailDbHandler.getSecondTrailPoint(currentPath.get(1).getTrailId());

            // In case the next trail is not an actual trail -- like a parking lot
            if (nextPos != null) {
                double bearingA = Geo.getBearing(intersectionPos, currPos);
                double bearingB = Geo.getBearing(nextPos, intersectionPos);

                Log.i("bearing A", String.valueOf(bearingA));
                Log.i("bearing B", String.valueOf(bearingB));

                // The turn angle is the difference of the two bearings, wrapped into (-180, 180].
                // Example: 10 - 350 = -340, which is at most -180, so adding 360 gives 20 and the
                // result is "Keep straight". Another: 100 - 10 = 90, which gives "Turn sharp
                // right".
                double turnBearing = bearingB - bearingA;

                if (turnBearing <= -180) {
                    turnBearing = 360 + turnBearing;
                } else if (turnBearing > 180) {
                    turnBearing = turnBearing - 360;
                }

                Log.i("bearing turn ", String.valueOf(turnBearing));

                // Positive angles map to right turns. Under 30 degrees either way counts as
                // straight, 30 up to 90 is a normal turn, and 90 or more is sharp. Each phrase
                // ends in "at " so an intersection name can follow it.
                if (turnBearing < 30 && (turnBearing > -30)) {
                    direction = "Keep straight at ";
                } else if (turnBearing >= 30 && turnBearing < 90) {
                    direction = "Turn right at ";
                } else if (turnBearing >= 90) {
                    direction = "Turn sharp right at ";
                } else if (turnBearing <= -30 && turnBearing > -90) {
                    direction = "Turn left at ";
                } else if (turnBearing <= -90) {
                    direction = "Turn sharp left at ";
                }
            }
        }

        return direction;
    }

    private void confirmAddressDialog(final SnowActivity activity, Address address) {
        StringBuilder msg = new StringBuilder();

        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            msg.append(address.getAddressLine(i)).append(" ");
        }

        new AlertDialog.Builder(activity)
                .setTitle("Navigate to this address?")
                .setMessage(msg.toString())
                .setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                    // The coordinates go to the activity, which starts the same navigation flow a
                    // waypoint uses.
                    activity.startNavigation(new LatLng(address.getLatitude(), address.getLongitude()));
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private String nextIntersectionName() {
        // Reads the target node of the front edge. A node id containing ':' is reported as the
        // destination. Any other id must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        String nodeName = this.trailGraph.getTargetIntersection(currentPath.get(0));
        String intersectionName;
        if (nodeName.contains(":")) {
            intersectionName = "your destination";
        } else {
            intersectionName = this.trailDbHandler.getIntersectionName(Integer.valueOf(nodeName));
        }
        return intersectionName;
    }

    private String nextTrailName() {
        return this.trailDbHandler.getTrailName(currentPath.get(0).getTrailId());
    }

    private double nextIntersectionDistance() {
        // Distance in miles from the last fix to the next point.
        return Geo.getHaversineDistance(navLocationListener.getLastLocation(), getNextLocation(), Geo.UNITS.MILES);
    }

    private String nextIntersectionDirection() {
        // Turns the bearing between the next point and the last fix into a compass word for the
        // spoken instruction.
        double bearing = Geo.getBearing(getNextLocation(), navLocationListener.getLastLocation());
        return Geo.bearingToCompass(bearing);
    }

    private List<LatLng> buildPathPoints(final TrailNode start, final TrailNode end) {
        // The list holds the start, then the target intersection of each edge whose coordinates
        // were found, then the end. Example: three edges that all resolve give five points.
        // PathSearchTask then drops the first, leaving four.
        List<LatLng> path = new LinkedList<>();

        // First point is user's current location
        path.add(start.latLng);
        // Add all points along current path
        for (TrailDefaultWeightedEdge edge :  this.currentPath) {
            String intId = this.trailGraph.getTargetIntersection(edge);
            LatLng latlng = this.trailDbHandler.getIntersectionLatLngById(intId);

            if (latlng != null) {
                path.add(latlng);
            }
        }

        // End point will be where user needs to go
        path.add(end.latLng);

        return path;
    }

    /*
        This is we need to do here:

            1. Get startTrailId
            2. Get endTrailId
            3. Get startCutoff (list get index 1)
            4. Get endCutoff (list get index size() - 2)
            5. Add partial trails for those ^

            6. Remove those from the list
            7. Add all of the trails for those remaining
     */

    private List<List<LatLng>> buildPathTrails(final TrailNode start, final TrailNode end, List<LatLng> intersections) {
        List<List<LatLng>> trails = new LinkedList<>();

        // The first and last edges are cut into partial trails. Each cut point is the neighbour of
        // an endpoint in intersections: index 1 after the start, and size-2 before the end.
        int startTrailId = this.currentPath.get(0).getTrailId();
        int endTrailId = this.currentPath.get(this.currentPath.size() - 1).getTrailId();

        LatLng startCutoffLatLng = intersections.get(1);
        LatLng endCutoffLatLng = intersections.get(intersections.size() - 2);

        List<LatLng> startSegment = this.trailDbHandler.getPartialTrail(startTrailId, start.latLng, startCutoffLatLng);
        List<LatLng> endSegment = this.trailDbHandler.getPartialTrail(endTrailId, end.latLng, endCutoffLatLng);

        trails.add(startSegment);

        for (TrailDefaultWeightedEdge e : this.currentPath) {
            // Edges are compared with equals, so any middle edge equal to the first or last edge
            // is also skipped. Middle trails that lookup cannot find are left out.
            if (!e.equals(this.currentPath.get(0)) && !e.equals(this.currentPath.get(this.currentPath.size() - 1))) {
                List<LatLng> trail = this.trailDbHandler.getTrailPointsById(e.getTrailId());
                if (trail != null) {
                    trails.add(trail);
                }
            }
        }

        trails.add(endSegment);

        return trails;
    }

    /* /PRIVATE METHODS */

    /* ASYNCTASKS */

    private class PathSearchTask extends AsyncTask<Void, Void, Void> {
        /**
         * The search endpoints are fixed when the task is created.
         */
        private TrailNode startTrailNode;
        private TrailNode endTrailNode;
        /**
         * Set only by PathNotFoundException, so onPostExecute can give that case its own message.
         */
        private boolean pathNotFound = false;
        /**
         * Set by every caught failure so onPostExecute tears navigation down.
         */
        private boolean disablePostExecute = false;

        public PathSearchTask(TrailNode start, TrailNode end) {
            startTrailNode = start;
            endTrailNode = end;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void ...params) {
            try {
                // Blocks the background thread until the graph loader finishes. A load failure
                // arrives here as ExecutionException.
                trailGraph = trailGraphFuture.get();
                // Called on the shared graph before the two augmentGraph calls. The ids they
                // return are the endpoints for findPath.
                trailGraph.restoreGraph();

                String startId = trailGraph.augmentGraph(startTrailNode, trailDbHandler);
                String endId = trailGraph.augmentGraph(endTrailNode, trailDbHandler);

                // Perform actual pathfinding
                currentPath = trailGraph.findPath(startId, endId);
                // Points are built before trails because buildPathTrails needs the full list,
                // including the start, to find its cut points.
                currentPathLatLngs = buildPathPoints(startTrailNode, endTrailNode);
                currentTrails = buildPathTrails(startTrailNode, endTrailNode, currentPathLatLngs);

                // The first point is pretty unuseful - remove it
                currentPathLatLngs.remove(0);

            } catch (NoIntersectionException e) {
                Crashlytics.logException(e);
                Log.i("Intersection not found", e.getMessage());
                disablePostExecute = true;
            } catch (PathNotFoundException e) {
                Crashlytics.logException(e);
                Log.i("Could not find path", e.getMessage());
                disablePostExecute = true;
                pathNotFound = true;
            } catch (InterruptedException e) {
                Crashlytics.logException(e);
                Log.e("TG future interrupted", e.getMessage());
                disablePostExecute = true;
            } catch (ExecutionException e) {
                Crashlytics.logException(e);
                Log.e("TG future execution", e.getMessage());
                disablePostExecute = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This runs on the UI thread. A missing path gets its own message and then falls
            // through to disable, because disablePostExecute was set as well. Success announces
            // the first leg and draws it.
            if (pathNotFound) {
                messenger.pathNotFound();
            } else if (!disablePostExecute) {
                messenger.travelTo(nextIntersectionName(), nextTrailName(), nextIntersectionDistance(), nextIntersectionDirection());
                renderer.drawPath(currentPathLatLngs, currentTrails);
            }
            if (disablePostExecute) {
                disable();
            }

            // The dialog is dismissed after every outcome handled in doInBackground.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /* /ASYNCTASKS */
}
