/*
 * Fills a single reused Google Maps info window with a marker's title, snippet and action buttons,
 * and turns a tap on that window into one of those actions. inflate() must run first to look up
 * the views, then init() to build five button listeners and copy the registered map update
 * listeners into each one. setMapArtifacts() should follow init(), because it only reaches
 * listeners that already exist. getInfoContents() passes the marker to every listener and chooses
 * which buttons are visible, and handleInfoClick() later reads those visibilities to decide
 * whether to act at once or offer a chooser.
 */
package com.telnoro.snow.common.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.db.DBHandler;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.mappable.MapUpdateRequestListener;
import com.telnoro.snow.common.maps.MapArtifacts;
import com.telnoro.snow.common.maps.MapItemMetadata;
import com.telnoro.snow.common.maps.MapWrapperLayout;
import com.telnoro.snow.common.maps.MarkerDefinition;
import com.telnoro.snow.common.model.BaseMarker;
import com.telnoro.snow.common.model.Business;
import com.telnoro.snow.common.model.Event;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.routing.RouteManager;
import com.telnoro.snow.common.routing.RouteSegment;
import com.telnoro.snow.common.routing.RouteSegmentAdapter;
import com.telnoro.snow.common.routing.TrailExtent;

import java.util.ArrayList;
import java.util.List;

public class MarkerDisplayAdapter implements GoogleMap.InfoWindowAdapter,
		GoogleMap.OnInfoWindowClickListener {
	
	/**
	 * May be null; the constructor accepts that, but init(), the segment adapter and the chooser
	 * dialog all use it.
	 */
	private ContextWrapper contextWrapper;
	
	/**
	 * One view for every marker: each getInfoContents() call changes the visibilities and texts of
	 * these same children and returns this same instance.
	 */
	private ViewGroup infoWindow;
	private TextView infoTitle;
	private TextView infoSnippet;
	private ImageButton infoButton;
	private ImageButton phoneButton;
	private LinearLayout infoLayout;
	private LinearLayout intersectionLayout;
	private ListView intersectionList;
	private LinearLayout intersectionButtonLayout;
	private Button createRouteButton;
	private Button addToRouteButton;
	private Button deleteFromRouteButton;
	private TextView infoStatus;
	
	/**
	 * The same listener objects are also held in buttonViews, which is the list the rest of the
	 * class iterates.
	 */
	private MapArtifactsInfoWindowListener infoButtonListener;
	private MapArtifactsInfoWindowListener phoneButtonListener;
	private MapArtifactsInfoWindowListener createRouteButtonListener;
	private MapArtifactsInfoWindowListener addToRouteButtonListener;
	private MapArtifactsInfoWindowListener deleteFromRouteButtonListener;
	
	private MapArtifacts mapArtifacts;
	
	/**
	 * Read once in the constructor; it gates both the route manager updates and every route button
	 * mode in getInfoContents().
	 */
	private boolean isManualRoutingSupported;
	
	private MapWrapperLayout mapWrapperLayout;
	
	/**
	 * Created on first use; its entries are copied into each button listener only during init(),
	 * so a listener added afterwards reaches no button until init() runs again.
	 */
	private List<MapUpdateRequestListener> mapUpdateRequestListeners;

	/**
	 * Insertion order in init() sets the order of labels in the chooser dialog, and a dialog
	 * item's index selects the entry at the same position in the visible list.
	 */
	private List<ButtonView> buttonViews;
	
	/**
	 * Pairs a button view and its listener with the label shown when several actions are offered
	 * in the chooser dialog.
	 */
	class ButtonView {
		private String action;
		private View buttonView;
		private MapArtifactsInfoWindowListener buttonListener;
		
		private ButtonView(String action, View buttonView,
				MapArtifactsInfoWindowListener buttonListener) {
			this.action = action;
			this.buttonView = buttonView;
			this.buttonListener = buttonListener;
			// Registers the listener for touch events on its own view, so the listener sees
			// presses on that button directly.
			this.buttonView.setOnTouchListener(buttonListener);
		}

		public String getAction() {
			return action;
		}

		public View getButtonView() {
			return buttonView;
		}

		public MapArtifactsInfoWindowListener getButtonListener() {
			return buttonListener;
		}
	}

	
	
	public MarkerDisplayAdapter(ContextWrapper cw, 
			MapWrapperLayout mapWrapperLayout) {
		this.contextWrapper = cw;
		
		this.mapWrapperLayout = mapWrapperLayout;
		
		// With no context there is no resource to read, so manual routing is treated as supported.
		if (this.contextWrapper != null) {
			this.isManualRoutingSupported = this.contextWrapper.getResources().getBoolean(
					R.bool.is_manual_routing_supported);
		} else {
			this.isManualRoutingSupported = true;
		}
	
	}
		
	
	/**
	 * Must run before init() and getInfoContents(); until then every view field is null. The
	 * layout is inflated without a parent.
	 */
	public void inflate(LayoutInflater inflater) {
		//inflate onto windowview in the snipppet area
		this.infoWindow = (ViewGroup)inflater.inflate(R.layout.info_window, null);    		
		this.infoTitle = (TextView) infoWindow.findViewById(R.id.title);
		this.infoSnippet = (TextView) infoWindow.findViewById(R.id.snippet);
		
		this.infoButton = (ImageButton) infoWindow.findViewById(R.id.marker_info_button);
		this.phoneButton = (ImageButton) infoWindow.findViewById(R.id.marker_phone_button);
		this.infoLayout = (LinearLayout) infoWindow.findViewById(R.id.info_window_layout);
		this.intersectionLayout = (LinearLayout) infoWindow.findViewById(R.id.intersection_layout);
		this.intersectionList = (ListView) infoWindow.findViewById(R.id.lst_intersect_edges);
		this.intersectionButtonLayout = (LinearLayout) infoWindow.findViewById(R.id.intersection_buttons_layout);

		this.createRouteButton = (Button) infoWindow.findViewById(R.id.create_route_button);
		this.addToRouteButton = (Button) infoWindow.findViewById(R.id.add_to_route_button);
		this.deleteFromRouteButton = (Button) infoWindow.findViewById(R.id.delete_from_route_button);

		this.infoStatus = (TextView) infoWindow.findViewById(R.id.info_window_status);
	}
	
	/** Creates the button listeners and their button views, and registers
	 * the map update request listeners on each button listener.
	 */
	public void init() {
		// Clearing first means a second init() replaces the five entries instead of appending five
		// more.
		getButtonViews().clear();
		infoButtonListener = new MarkerInfoButtonListener(getContextWrapper(), infoButton);
		getButtonViews().add(new ButtonView("More Info", infoButton, infoButtonListener));
		
		phoneButtonListener = new MarkerPhoneButtonListener(getContextWrapper(), phoneButton);
		getButtonViews().add(new ButtonView("Call", phoneButton, phoneButtonListener));

		createRouteButtonListener = new MarkerCreateRouteButtonListener(getContextWrapper(), createRouteButton);
		getButtonViews().add(new ButtonView("Create Route", createRouteButton, createRouteButtonListener));
		
		addToRouteButtonListener = new MarkerAddToRouteButtonListener(getContextWrapper(), addToRouteButton);
		getButtonViews().add(new ButtonView("Add to Route", addToRouteButton, addToRouteButtonListener));
		
		deleteFromRouteButtonListener = new MarkerDeleteFromRouteButtonListener(getContextWrapper(), deleteFromRouteButton);
		getButtonViews().add(new ButtonView("Delete From Route", deleteFromRouteButton, deleteFromRouteButtonListener));

		
		// Every button listener gets every registered map update listener: with two registered
		// listeners, ten adds are made in total.
		for (ButtonView bView : getButtonViews()) {
			for (MapUpdateRequestListener listener : getMapUpdateRequestListeners()) {
				bView.getButtonListener().getMapUpdateRequestListeners().add(listener);
			}
		}
		
	}
	
	private List<ButtonView> getButtonViews() {
		if (buttonViews == null) {
			buttonViews = new ArrayList<ButtonView>();
		}
		
		return buttonViews;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null lets Maps keep its default window frame and ask getInfoContents() for the
		// inner view.
		Log.d("com.telnoro.snow", "[MarkerDisplayAdaper] getInfoWindow fired!");
		return null;
	}

	/**
	 * Each listener keeps the marker whose window was built most recently, so a later tap acts on
	 * that marker.
	 */
	private void assignMarkerToListeners(Marker marker) {
		for (ButtonView bView : getButtonViews()) {
			MapArtifactsInfoWindowListener listener = bView.getButtonListener();
			if (listener != null) {
				listener.setMarker(marker);
			}
		}
	}
	
	
	
	@Override
	public View getInfoContents(Marker marker) {
		
		assignMarkerToListeners(marker);
		
		// Starts from all buttons hidden, so no visibility is carried over from the previous
		// marker.
		modeNoButtons();

		// Requires setMapArtifacts() to have been called first. A marker with no definition leads
		// to the plain snippet and to no buttons.
		MarkerDefinition markerMeta = getMapArtifacts().getMarkerDefinition(marker);
		BaseMarker model = null;
		if (markerMeta != null) {
			model = markerMeta.getMarkerModel();
		}

		// A Business with a display type puts its address above the snippet: address "12 Main St"
		// and snippet "Open" give "12 Main St\nOpen", while an empty address gives just "Open".
		if (model != null && model instanceof Business && ((Business)model).getDisplayType() != null) {
			
			String addr = ((Business)model).getAddress();
			addr = (addr.length() > 0 ? addr + "\n" : "");
			infoSnippet.setText(addr + marker.getSnippet());
		} else {
			// For an Event, the event's date and time replace the marker's own snippet.
			if (model != null && model instanceof Event) {
				String snippet = ((Event)model).getDateTime();
				infoSnippet.setText(snippet);
			} else {
				infoSnippet.setText(marker.getSnippet());
			}
			
		}
			
		infoTitle.setText(marker.getTitle());
		
		if (markerMeta != null) {
			// phone and more info buttons are shown only when the
			// metadata provides non-blank values for them
			MapItemMetadata itemData = markerMeta.getMetadata();
			// Phone and info buttons appear only when the value is non-blank. The intersection
			// branch below can hide them again, because modeNoButtons() hides all five buttons.
			if (itemData != null) {
				phoneButton.setVisibility(itemData.getPhone() != null && !itemData.getPhone().trim().isEmpty() ? View.VISIBLE : View.GONE);
				infoButton.setVisibility(itemData.getMoreInfo() != null && !itemData.getMoreInfo().trim().isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				phoneButton.setVisibility(View.GONE);
				infoButton.setVisibility(View.GONE);
			}
			
			if (model != null && model instanceof Intersection) {
				DBHandler db = null;	// may not be active DB handle
				Intersection intersection = (Intersection)model;
				boolean isRouteActive = false;
				boolean isRouteSuggestion = false;
				boolean isOnRoute = false;
				boolean isEnd = false;
				
				// The segment list and its label are filled only while the shared DB handler
				// exists and is open.
				DBSession dbs = DBSession.getInstance();
				if (dbs.hasDBHandler() && dbs.getDBHandler().isOpen()) {
					db = DBSession.getInstance().getDBHandler();
				}
							
				if (db != null) {
					// if DB exists...
					RouteManager rMan = SnowSession.getInstance().getRouteManager();
					if (rMan != null && this.isManualRoutingSupported) {
						// if a route manager exists and manual routing is allowed
						rMan.getPossibles().clear();
						rMan.getExclusions().clear();
						
						isRouteActive = rMan.hasRoute();
						isRouteSuggestion = rMan.withinSuggestions(intersection);
						isOnRoute = rMan.withinRoute(intersection);
						// isEnd can be true only when a route exists and has an end extent that
						// matches this intersection.
						if (isRouteActive) {
							TrailExtent endExtent = rMan.getRoute().getEnd();
							if (endExtent != null) {
								isEnd = endExtent.isMatch(intersection);
							}
						}
						
						// When a route exists and this intersection ends one of its suggestions,
						// that suggestion is recorded as an exclusion, which keeps it out of the
						// segment list below.
						if (isRouteActive && isRouteSuggestion) {
							// the suggestion ending at this intersection is
							// excluded from the possible route segment selections
							RouteSegment exclude = rMan.findSuggestionByEnd(intersection);
							if (exclude != null) {
								rMan.getExclusions().add(rMan.findSuggestionByEnd(intersection));
							}
						}
					}

					// populate the segment list at this intersection
					List<RouteSegment> edges = db.getRouteSegments((Intersection)model);
					
					List<RouteSegment> available = new ArrayList<RouteSegment>();
					if (edges != null && edges.size() > 0) {
						for (RouteSegment edge : edges) {
							// Without a route manager every edge is listed. Otherwise excluded
							// edges are skipped and every kept edge is also added to the manager's
							// possibles; for example, four edges with one excluded show three rows
							// and "3" in the label.
							if (rMan == null || !rMan.isExclusion(edge)) {
								available.add(edge);
								if (rMan != null) {
									rMan.getPossibles().add(edge);
								}
								
							}
						}
					}
					
					RouteSegment[] data = new RouteSegment[available.size()];
					data = available.toArray(data);
					RouteSegmentAdapter rsAdapter = new RouteSegmentAdapter(getContextWrapper(), R.layout.listview_item_trail_info, data);
					intersectionList.setAdapter(rsAdapter);
			        
					TextView txtConnecting = (TextView) infoWindow.findViewById(R.id.connecting_trails);
					// The count inserted into the template is the number of listed segments after
					// exclusions, not the raw edge count.
					txtConnecting.setText(String.format(getContextWrapper().getString(R.string.connecting_trails_label_template), available.size()));
				}
				// The intersection area is shown even when no DB handle was available.
				intersectionButtonLayout.setVisibility(View.VISIBLE);
				intersectionLayout.setVisibility(View.VISIBLE);
				// The checks run in priority order: no manual routing, then on the route (delete
				// only at its end), then a suggestion, then any other point while a route exists,
				// which shows the off-route status. The create button appears only when none of
				// these hold, for example when no route exists yet.
				if (!isManualRoutingSupported) {
					// Manual routing is not allowed
					// no intersection buttons
					modeNoButtons();
				} else if (isOnRoute) {
					// On the route, no intersection buttons
					modeNoButtons();
					if (isEnd) {
						modeDeleteFromRoute();
					}
				} else if (isRouteSuggestion){
					// possible continuation of route, make the
					// 'add to route' button visible
					modeAddToRoute();
				} else if (!isOnRoute && isRouteActive) {
					// not available in the next suggestions
					// and a route exists, turn off intersectionButtons
					modeOffRoute();
				} else {
					modeCreateRoute();
				}
			} else {
				// Markers that are not intersections hide the whole intersection area and the
				// route buttons but keep the phone and info visibility set above.
				modeNoIntersection();
			}
		} else {
			modeNoButtons();
		}			
		
    	// The wrapper layout receives the same marker and view that are returned to Maps.
    	mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * This and the next two modes set only the three route buttons and the status line, so the
	 * phone and info buttons keep their earlier state.
	 */
	private void modeCreateRoute() {
		this.createRouteButton.setVisibility(View.VISIBLE);
		this.deleteFromRouteButton.setVisibility(View.GONE);
		this.addToRouteButton.setVisibility(View.GONE);
		this.infoStatus.setVisibility(View.GONE);
	}

	private void modeAddToRoute() {
		this.createRouteButton.setVisibility(View.GONE);
		this.deleteFromRouteButton.setVisibility(View.GONE);
		this.addToRouteButton.setVisibility(View.VISIBLE);
		this.infoStatus.setVisibility(View.GONE);
	}

	private void modeDeleteFromRoute() {
		this.createRouteButton.setVisibility(View.GONE);
		this.deleteFromRouteButton.setVisibility(View.VISIBLE);
		this.addToRouteButton.setVisibility(View.GONE);
		this.infoStatus.setVisibility(View.GONE);
	}

	
	private void modeNoIntersection() {
		this.intersectionButtonLayout.setVisibility(View.GONE);
		this.intersectionLayout.setVisibility(View.GONE);
		this.createRouteButton.setVisibility(View.GONE);
		this.addToRouteButton.setVisibility(View.GONE);
		this.deleteFromRouteButton.setVisibility(View.GONE);
		this.infoStatus.setVisibility(View.GONE);
	}

	/**
	 * Hides all five buttons, phone and info included, together with the status line.
	 */
	private void modeNoButtons() {
		for (ButtonView bView : getButtonViews()) {
			bView.getButtonView().setVisibility(View.GONE);
		}
		this.infoStatus.setVisibility(View.GONE);
	}

	/**
	 * With every button hidden, a tap on the window performs no action and only this status text
	 * is shown.
	 */
	private void modeOffRoute() {
		this.modeNoButtons();
		this.infoStatus.setVisibility(View.VISIBLE);
		this.infoStatus.setText("Disabled, off route");
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		handleInfoClick(marker);
	}

	/**
	 * Visibility is the only record of which actions apply, so the result reflects the last
	 * getInfoContents() call, kept in buttonViews order.
	 */
	private ButtonView[] getVisibleButtonViews() {
		List<ButtonView> visible = new ArrayList<ButtonView>();
		
		for (ButtonView view : getButtonViews()) {
			if (view.getButtonView().getVisibility() == View.VISIBLE) {
				visible.add(view);
			}
		}

		ButtonView[] viewArr = new ButtonView[visible.size()];
		return visible.toArray(viewArr);
	}
	
	public void handleInfoClick(final Marker marker) {
		// Never null; an empty array means nothing happens on a tap.
		final ButtonView[] visible = getVisibleButtonViews();   // visible buttons

		if (visible != null) {
			// A single visible button runs its action directly, without a dialog.
			if (visible.length == 1) { 
				MapArtifactsInfoWindowListener listener = visible[0].getButtonListener();

				if (listener != null) {
					// if only one button, do this action
					listener.performClickAction(marker);
				} 
			} else {
				if (visible.length > 1) {
					// Labels are gathered in the same order as visible, so a dialog item's index
					// picks the matching button.
					List<String> actions = new ArrayList<String>();
					for (ButtonView bView : visible) {
						actions.add(bView.getAction());
					}
					String[] actionArr = new String[actions.size()];
					actionArr = actions.toArray(actionArr);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getContextWrapper());


					builder.setTitle(marker.getTitle());
					builder.setItems(actionArr, (dialog, itemIx) -> {
						ButtonView buttonView = visible[itemIx];
						MapArtifactsInfoWindowListener actionListener = null;
						if (buttonView != null) {
							actionListener = buttonView.getButtonListener();
						}

						if (actionListener != null) {
							// turn off confirmations
							boolean isConfReq = actionListener.isConfirmationRequired();
							actionListener.setConfirmationRequired(false);
							actionListener.performClickAction(marker);
							actionListener.setConfirmationRequired(isConfReq);
						}
					});

					
					builder.show();

				}
			}
		}
	}

	
	public ContextWrapper getContextWrapper() {
		return this.contextWrapper;
	}
	

	public MapArtifacts getMapArtifacts() {
		return this.mapArtifacts;
	}
	
	/** Sets the map artifacts for reverse-lookups by its attached
	 *  markers, and passes them on to every button listener.
	 */
	public void setMapArtifacts(MapArtifacts mapArtifacts) {
		// Sets the artifacts used by getInfoContents() and hands them to the listeners created so
		// far; listeners built by a later init() do not receive them.
		Log.d("com.telnoro.snow", "Setting map artifacts to: " + (mapArtifacts == null ? "NULL" : mapArtifacts.toString()));
		this.mapArtifacts = mapArtifacts;
		setListenerArtifacts(mapArtifacts);
	}
	
	private void setListenerArtifacts(MapArtifacts mapArtifacts) {
		for (ButtonView bView : getButtonViews()) {
			MapArtifactsInfoWindowListener listener = bView.getButtonListener();
			if (listener != null) {
				listener.setMapArtifacts(mapArtifacts);
			}
		}
	}
	

	/**
	 * Converts density-independent units to pixels, rounding to the nearest whole pixel for
	 * positive values: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		    
		return (int)(dp * scale + 0.5f);
	}


	/**
	 * Created on first use; listeners must be added here before init() to be copied into the
	 * button listeners.
	 */
	public List<MapUpdateRequestListener> getMapUpdateRequestListeners() {
		if (this.mapUpdateRequestListeners == null) {
			this.mapUpdateRequestListeners = new ArrayList<MapUpdateRequestListener>();
		}
			
		return this.mapUpdateRequestListeners;
	}
}
