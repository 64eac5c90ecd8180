/*
 * Adds the suggested trail segment that ends at the clicked intersection to the session route,
 * then refreshes the map. performClickAction stores the clicked intersection in a field, which the
 * helper methods read; the route manager is fetched from the session singleton each time. The new
 * segment is drawn with route markers at its extents. The old suggestions are then replaced by the
 * manager's next ones. Intersection markers hidden under suggestion markers go into the manager's
 * replaced list, and the next click restores them.
 */
package com.telnoro.snow.common.app;

import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnoro.snow.common.maps.MapArtifacts;
import com.telnoro.snow.common.maps.MapItemMetadata;
import com.telnoro.snow.common.maps.MarkerDefinition;
import com.telnoro.snow.common.maps.Trail;
import com.telnoro.snow.common.mapview.MarkerDisplay;
import com.telnoro.snow.common.mapview.MarkerDisplayFactory;
import com.telnoro.snow.common.model.BaseMarker;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.routing.RouteManager;
import com.telnoro.snow.common.routing.RouteSegment;
import com.telnoro.snow.common.routing.TrailExtent;

import java.util.List;

public class MarkerAddToRouteButtonListener extends MapArtifactsInfoWindowListener {
	/**
	 * Intersection from the most recent click whose marker model is an Intersection;
	 * restoreReplaced, addRouteSegments and addRouteMarkers all read it.
	 */
	private Intersection intersection;
	
	public MarkerAddToRouteButtonListener(ContextWrapper cw, View view) {
		super(cw, view);
	}

	
	@Override
	public void performClickAction(Marker marker) {
		MapArtifacts artifacts = this.getMapArtifacts();
		MarkerDefinition markerDef = null;
		
		if (artifacts != null) {
			markerDef = artifacts.getMarkerDefinition(marker);
		}
		if (markerDef != null) {
			BaseMarker model = markerDef.getMarkerModel();
			if (model != null && model instanceof Intersection) {
				this.intersection = (Intersection)model;
			}		
		}		

		RouteManager rMan = SnowSession.getInstance().getRouteManager();
		if (rMan != null && rMan.hasRoute()) {

			// Order matters: addRouteSegments and addRouteMarkers look the segment up in the
			// current suggestions, so they must run before removeRouteSuggestedSegments empties
			// that list.
			this.restoreReplaced();
			this.addRouteSegments();
			this.addRouteMarkers();
			this.removeRouteSuggestedSegments();
			this.removeRouteSuggestedMarkers();
			rMan.getSuggestions().clear();
			// The suggestion list was just cleared, so after this call it holds only what
			// possiblesToSuggestions supplies.
			rMan.possiblesToSuggestions();
			this.addRouteSuggestedSegments();
			this.addRouteSuggestedMarkers();
			
			// The counts are logged before and after bindToMap to compare the definition lists
			// around binding.
			Log.d("com.telnoro.snow","Artifacts suggestion size: " + 
				artifacts.getRouteSegmentsSuggested().getDefinitions().size());
			Log.d("com.telnoro.snow","Artifacts suggestion size (marker): " + 
								artifacts.getRouteSuggestedMarkers().getDefinitions().size());
			// Pushes the changed definition lists to the map in one step.
			artifacts.bindToMap();
			Log.d("com.telnoro.snow","Artifacts suggestion size: " + 
					artifacts.getRouteSegmentsSuggested().getDefinitions().size());
			Log.d("com.telnoro.snow","Artifacts suggestion size (marker): " + 
								artifacts.getRouteSuggestedMarkers().getDefinitions().size());
		}
	}
	
	
	/**
	 * Puts back intersection definitions that an earlier addRouteSuggestedMarkers removed from the
	 * intersection layer. The one matching the clicked intersection is skipped because it now sits
	 * on the route. The list is cleared afterwards so no definition is restored twice.
	 */
	private void restoreReplaced() {
		RouteManager rMan = SnowSession.getInstance().getRouteManager();
		
		for (MarkerDefinition md : rMan.getReplaced()) {
			Intersection test = (Intersection)md.getMarkerModel();
			if (!this.intersection.isMatch(test)) {
				this.getMapArtifacts().getIntersections().getDefinitions().add(md);
			}
		}
		rMan.getReplaced().clear();
	}
	
	
	/**
	 * When no suggestion ends at the clicked intersection, neither the map nor the route changes.
	 * Otherwise the segment's polyline is styled as route and appended to both.
	 */
	private void addRouteSegments() {
		RouteManager rMan = SnowSession.getInstance().getRouteManager();
		MapArtifacts artifacts = this.getMapArtifacts();
		
		RouteSegment newSegment = rMan.findSuggestionByEnd(this.intersection);
		if (newSegment != null) {
			artifacts.getRouteSegments().getDefinitions().add(
					rMan.customizeRoutePolyDefinition(newSegment.getTrail().getPolylineDefinition()));
			
			rMan.getRoute().addSegment(newSegment);
		}
	}

	
	/**
	 * Rebuilds the suggested-segment layer from scratch; suggestions without a trail get no
	 * polyline.
	 */
	private void addRouteSuggestedSegments() {
		RouteManager rMan = SnowSession.getInstance().getRouteManager();
		MapArtifacts artifacts = this.getMapArtifacts();
				
		artifacts.getRouteSegmentsSuggested().clearAll();
		
		for (RouteSegment suggest : rMan.getSuggestions()) {
			Trail suggestTrail = suggest.getTrail();
			
			if (suggestTrail != null) {
				artifacts.getRouteSegmentsSuggested().getDefinitions().add(
						rMan.customizeSuggestionPolyDefinition(suggestTrail.getPolylineDefinition()));				
			}
		}
	}
	
	
	/**
	 * Clears both the drawn suggestions and the manager's list, so nothing can be looked up by end
	 * after this call.
	 */
	private void removeRouteSuggestedSegments() {
		RouteManager rMan = SnowSession.getInstance().getRouteManager();
		MapArtifacts artifacts = this.getMapArtifacts();
		
		artifacts.getRouteSegmentsSuggested().clearAll();
		rMan.getSuggestions().clear();
	}
	
	
	/**
	 * Debug aid that logs the manager's suggestion count next to the suggested-marker definition
	 * count.
	 */
	private void logSuggestedMarkers(String context) {
		RouteManager rMan = SnowSession.getInstance().getRouteManager();
		MapArtifacts artifacts = this.getMapArtifacts();	
		List<MarkerDefinition> defs = artifacts.getRouteSuggestedMarkers().getDefinitions();
		
		Log.d("com.telnoro.snow", "[MarkerAddToRouteButtonListener:" + context + "] Suggestions size (Rman): " + rMan.getSuggestions().size());
		Log.d("com.telnoro.snow", "[MarkerAddToRouteButtonListener:" + context + "] Suggestions size (Artifacts): " + defs.size());

	}
	
	
	private void removeRouteSuggestedMarkers() {
		MapArtifacts artifacts = this.getMapArtifacts();
				
		artifacts.getRouteSuggestedMarkers().clearAll();
		this.logSuggestedMarkers("removeRouteSuggestedMarkers");
	}

	
	/**
	 * Repeats the lookup from addRouteSegments and gets the same segment, because the suggestions
	 * are not changed between the two calls. Each non-null extent gets a route marker at its
	 * intersection.
	 */
	private void addRouteMarkers() {

		Log.d("com.telnoro.snow", "[MarkerAddToRouteButtonListener] Calling addRouteMarkers");
		RouteManager rMan = SnowSession.getInstance().getRouteManager();
		MapArtifacts artifacts = this.getMapArtifacts();
		
		Log.d("com.telnoro.snow", "[MarkerAddToRouteButtonListener] Suggestions size: " + rMan.getSuggestions().size());

		RouteSegment newSegment = rMan.findSuggestionByEnd(this.intersection);
		
		if (newSegment != null) {
			Log.d("com.telnoro.snow", "[MarkerAddToRouteButtonListener] Segment found");
			
			for (TrailExtent extent : newSegment.getExtents()) {			
				if (extent != null) {
					MarkerDisplay display = MarkerDisplayFactory.
							createRouteMarkerDisplay(extent.getIntersection());
								
					MarkerOptions options = extent.getIntersection().newMarkerOptions();
					
					options.icon(display.makeIcon(getContextWrapper().getResources(), 0));
	
	                MarkerDefinition def = new MarkerDefinition();
	                def.setMarkerModel(extent.getIntersection());
	                def.setOptions(options);
	                def.setMetadata(new MapItemMetadata());
	                
	                artifacts.getRouteMarkers().getDefinitions().add(def);
	                
	                Log.d("com.telnoro.snow", "[MarkerAddToRouteButtonListener] Added Route Marker");
	                
				}
			}
		}
	}
	
	
	/**
	 * For each suggestion, places a suggestion marker at its end intersection, carrying that
	 * intersection's name and description.
	 */
	private void addRouteSuggestedMarkers() {
		RouteManager rMan = SnowSession.getInstance().getRouteManager();
		MapArtifacts artifacts = this.getMapArtifacts();
				
		artifacts.getRouteSuggestedMarkers().clearAll();
		
		Log.d("com.telnoro.snow", "[MarkerAddToRouteButtonListener] Route manager suggestions = " + rMan.getSuggestions().size());
		
		for (RouteSegment suggest : rMan.getSuggestions()) {	
			Marker currentMarker = null;
			// Local variable that shadows the field: it holds each suggestion's end, not the
			// clicked intersection.
			Intersection intersection = null;
			TrailExtent extent = suggest.getEnd();
			
			if (extent != null) {
				intersection =  extent.getIntersection();
			}
			
			if (intersection != null) {
				currentMarker = artifacts.getIntersections().findByPosition(intersection.getPoint());
			}
			
			// An intersection marker already at that position is moved into the replaced list and
			// taken off the intersection layer, so only the suggestion marker shows there until
			// restoreReplaced runs.
			if (currentMarker != null) {
				// clear the intersection
				MarkerDefinition intersectionDef = artifacts.getIntersections().getItemOptions(currentMarker);
				rMan.getReplaced().add(intersectionDef);
				artifacts.getIntersections().clear(currentMarker);
			}
			
			MarkerDisplay display = null;
			
			if (intersection != null) {
				display = MarkerDisplayFactory.
					createRouteSuggestionMarkerDisplay(intersection);
			}
			
			if (intersection != null && display != null) {				
				MarkerOptions options = intersection.newMarkerOptions();
				
				options.icon(display.makeIcon(getContextWrapper().getResources(), 0));
                options.title(intersection.getName());
                options.snippet(intersection.getDescription());

                MarkerDefinition def = new MarkerDefinition();
                def.setMarkerModel(intersection);
                def.setOptions(options);
                def.setMetadata(new MapItemMetadata());
                
                artifacts.getRouteSuggestedMarkers().getDefinitions().add(def);
			}
		}
	}
	
	
	/**
	 * The confirmed click runs the same action as performClickAction.
	 */
	@Override
	protected void onClickConfirmed(View v, Marker marker) {
		this.performClickAction(marker);		
	}

}
