/*
 * Handles a confirmed tap on a marker's info-window button by starting a new route when none is
 * active. The session's route manager starts the route and converts its possibles to suggestions.
 * Each suggestion then adds map artifacts: its trail's customized polyline, the tapped marker's
 * definition with a suggestion icon, and suggestion markers replacing the intersection markers at
 * its extents. The artifacts are then bound to the map; during an active route a toast is shown
 * instead.
 */
package com.telnoro.snow.common.app;

import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnoro.snow.common.maps.MapArtifacts;
import com.telnoro.snow.common.maps.MapItemMetadata;
import com.telnoro.snow.common.maps.MarkerDefinition;
import com.telnoro.snow.common.maps.Trail;
import com.telnoro.snow.common.mapview.MarkerDisplay;
import com.telnoro.snow.common.mapview.MarkerDisplayFactory;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.routing.RouteManager;
import com.telnoro.snow.common.routing.RouteSegment;
import com.telnoro.snow.common.routing.TrailExtent;

public class MarkerCreateRouteButtonListener extends MapArtifactsInfoWindowListener {
		
	public MarkerCreateRouteButtonListener(ContextWrapper cw, View view) {
		super(cw, view);
	}

	
	@Override
	public void performClickAction(Marker marker) {
		MapArtifacts artifacts = this.getMapArtifacts();
		MarkerDefinition markerDef = null;
		
		if (artifacts != null) {
			markerDef = artifacts.getMarkerDefinition(marker);
		}
		
		RouteManager rMan = SnowSession.getInstance().getRouteManager();
		if (rMan != null) {
			// Route creation runs only when no route exists; otherwise the else branch shows a
			// toast and nothing on the map changes.
			if (rMan.hasRoute() == false) {

				// Starting the route comes before converting possibles, and the suggestions loop
				// below reads the route manager only after both calls.
				rMan.startRoute();
				rMan.possiblesToSuggestions();
				
				ContextWrapper cw = this.getContextWrapper();
				// Analytics are sent only when the wrapper is a SnowActivity; any other context
				// skips tracking.
				if (cw instanceof SnowActivity) {
					((SnowActivity)cw).trackEvent("Routing Info", "Tapped Route Created");
					Log.i("Route Create", "GA Tracked");
				}
				
				// Create Artifacts for Route Suggestions
				for (RouteSegment suggest : rMan.getSuggestions()) {
					Trail suggestTrail = suggest.getTrail();
					TrailExtent start = suggest.getStart();
					
					if (suggestTrail != null) {
						// The trail's polyline definition, passed through the route manager's
						// suggestion customization, joins the suggested-segment layer.
						artifacts.getRouteSegmentsSuggested().getDefinitions().add(
								rMan.customizeSuggestionPolyDefinition(suggestTrail.getPolylineDefinition()));				
						}
					
					if (start != null) {
						MarkerDisplay display = MarkerDisplayFactory.
								createRouteSuggestionMarkerDisplay(start.getIntersection());

						// Runs once for each suggestion with a start extent, so the tapped
						// marker's definition is given the icon and added to the suggested markers
						// that many times.
						MarkerOptions options = markerDef.getOptions();
						options.icon(display.makeIcon(getContextWrapper().getResources(), 0));
		                
		                artifacts.getRouteSuggestedMarkers().getDefinitions().add(markerDef);
		                for (TrailExtent extent : suggest.getExtents()) {
		                	LatLng point = null;
		                	
		                	// Extents without an intersection are skipped.
		                	if (extent != null && extent.getIntersection() != null) {
		                		point = extent.getIntersection().getPoint();
		                	}
		                	
		                	if (point != null) {
		                		// Finds the regular intersection marker at exactly this
		                		// intersection's point, if one is shown.
		                		Marker anotherMarker = artifacts.getIntersections().findByPosition(point);
		                	
			                	if (anotherMarker != null) {
			                		MarkerDefinition anotherMarkerDef = artifacts.getMarkerDefinition(anotherMarker);
			                		if (anotherMarkerDef != null) {
			                			// Records the original definition with the route manager,
			                			// then removes its marker from the intersection layer so
			                			// the suggestion marker built below takes its place.
			                			rMan.getReplaced().add(anotherMarkerDef);				
			                			artifacts.getIntersections().clear(anotherMarker);
			                			// Assumes every marker model in the intersection layer is
			                			// an Intersection.
			                			Intersection anotherIntersection = (Intersection)anotherMarkerDef.getMarkerModel();

			            				display = MarkerDisplayFactory.
			            						createRouteSuggestionMarkerDisplay(anotherIntersection);
			            							
			            				options = anotherIntersection.newMarkerOptions();
			            					
			                            options.icon(display.makeIcon(getContextWrapper().getResources(), 0));
			                            options.title(anotherIntersection.getName());
			                            options.snippet(anotherIntersection.getDescription());
			                            
			                            // A new definition with fresh metadata, built from the
			                            // intersection's own marker options.
			                            MarkerDefinition def = new MarkerDefinition();
			                            def.setMarkerModel(anotherIntersection);
			                            def.setOptions(options);
			                            def.setMetadata(new MapItemMetadata());
			                            
			                            artifacts.getRouteSuggestedMarkers().getDefinitions().add(def);
			                        }
			                	}
		                	}
		                }
					}			
				}				
				// Binding after every definition has been added puts the new segments and markers
				// on the map together.
				artifacts.bindToMap();
			}
			else {
				Toast.makeText(getContextWrapper(), 
						"New route cannot be started during routing", 
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	@Override
	protected void onClickConfirmed(View v, Marker marker) {
		// A confirmed click runs the same route-creation action as a direct call.
		this.performClickAction(marker);		
	}


}
