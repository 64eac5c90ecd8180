/*
 * Undoes the most recent route step when the delete-from-route button on an intersection marker is
 * confirmed. The route's last segment is always the one removed, whichever intersection was
 * clicked; its end marker goes too, and its start marker when it was the only segment. All
 * suggestions are dropped. The route manager is then reset if the route is empty, or new
 * suggestions are loaded from the database around the removed segment's start. Finally the map is
 * told to update.
 */
package com.telnoro.snow.common.app;

import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.db.DBHandler;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.mappable.MarkerCustomizer;
import com.telnoro.snow.common.mappable.PolylineCustomizer;
import com.telnoro.snow.common.maps.MapArtifacts;
import com.telnoro.snow.common.maps.MarkerDefinition;
import com.telnoro.snow.common.maps.PolylineDefinition;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.routing.RouteManager;
import com.telnoro.snow.common.routing.RouteSegment;
import com.telnoro.snow.common.routing.TrailExtent;

import java.util.ArrayList;
import java.util.List;

public class MarkerDeleteFromRouteButtonListener extends MapArtifactsInfoWindowListener {
	
	public MarkerDeleteFromRouteButtonListener(ContextWrapper cw, View view) {
		super(cw, view);
	}


	@Override
	public void performClickAction(Marker marker) {
		MapArtifacts artifacts = this.getMapArtifacts();
		MarkerDefinition markerDef = null;
		Intersection intersection = null;
		
		if (artifacts != null) {
			markerDef = artifacts.getMarkerDefinition(marker);
			if (markerDef != null && markerDef.getMarkerModel() instanceof Intersection) {
				intersection = (Intersection)markerDef.getMarkerModel();
			}
		}

		RouteManager rMan = SnowSession.getInstance().getRouteManager();

		// Acts only when the clicked marker's model is an Intersection and a route exists.
		if (rMan != null && intersection != null && markerDef != null && rMan.hasRoute()) {
			// The length is read before removal. Example: a route A→B gives 1, so after
			// removeLastSegment the markers at both B and A are cleared and the manager is reset.
			// A route A→B, B→C gives 2, so only C's marker goes and suggestions are rebuilt from
			// B.
			int routeLength = rMan.getRoute().getSegmentLength();
			
			RouteSegment routeSegment = rMan.getRoute().removeLastSegment();
			this.removeRouteEndMarkers(routeSegment);		
			if (routeLength == 1) {
				this.removeRouteStartMarker(routeSegment);
			}
			
			artifacts.getRouteMarkers(). clear(marker);
			
			artifacts.getRouteSegmentsSuggested().clearAll();
			artifacts.getRouteSuggestedMarkers().clearAll();
			// Drops the last drawn route polyline; the add listener appends segments and their
			// polylines together, in the same order.
			artifacts.getRouteSegments().clearLast();
			
			Log.d("com.telnoro.snow", "Replaced size is: " + rMan.getReplaced().size());
			// Both lists are emptied so recreateSuggestions starts with none.
			rMan.getSuggestions().clear();
			rMan.getPossibles().clear();
			
			if (rMan.getRoute().getSegmentLength() == 0) {
				// Route is now empty
				rMan.reset();
			}
			else if (routeSegment != null && routeSegment.getStart() != null) {
				
				// The removed segment's start is the new end of the route, so new suggestions
				// branch from there.
				this.recreateSuggestions(routeSegment.getStart().getIntersection());
			}
			this.notifyUpdateMap();
		}
	}
	
	
	/**
	 * Does nothing for a null point or when no route marker sits at that position.
	 */
	private void removeRouteMarker(LatLng point) {
		MapArtifacts artifacts = this.getMapArtifacts();
		
		if (point != null) {
    		Marker m = artifacts.getRouteMarkers().findByPosition(point);
    		if (m != null) {
    			artifacts.getRouteMarkers().clear(m);
    		}
		}
	}
	
	
	private void removeRouteStartMarker(RouteSegment segment) {
		if (segment != null && segment.getStart() != null && segment.getStart().getIntersection() != null) {
			this.removeRouteMarker(segment.getStart().getIntersection().getPoint());
		}
	}


	private void removeRouteEndMarkers(RouteSegment segment) {
		if (segment != null && segment.getEnd() != null && segment.getEnd().getIntersection() != null) {
			this.removeRouteMarker(segment.getEnd().getIntersection().getPoint());
		}	
	}
	
	
	private void recreateTrailSegments(List<RouteSegment> segments) {
		if (segments != null) {
			for (RouteSegment segment : segments) {
				this.recreateTrailSegment(segment);
			}
		}
	}
	

	/**
	 * A missing segment or trail still reaches the customizer, as a null definition.
	 */
	private void recreateTrailSegment(RouteSegment segment) {
		PolylineCustomizer polyCustomizer = new PolylineCustomizer(this.getContextWrapper());
		PolylineDefinition trailDef = null;
		
		if (segment != null && segment.getTrail() != null) {
			trailDef = segment.getTrail().getPolylineDefinition();
		}
		
		this.getMapArtifacts().getTrails().getDefinitions().add(
				polyCustomizer.customizeTrailPolyDefinition(trailDef));
	}
	
	
	/**
	 * Restores an intersection marker at each segment's start. Points already restored in this
	 * call are skipped, which covers segments that share a start. So are points still occupied by
	 * a route marker.
	 */
	private void recreateIntersections(List<RouteSegment> segments) {
		List<LatLng> recreated = new ArrayList<LatLng>();
		MarkerCustomizer markerCustomizer = new MarkerCustomizer(this.getContextWrapper());
		
		if (segments != null) {
			for (RouteSegment segment : segments) {
				TrailExtent extent = segment.getStart();
				LatLng point = null;
				
				if (extent != null && extent.getIntersection() != null) {
					Intersection intersection 	= extent.getIntersection();										
					
					if (intersection != null) {
					point = intersection.getPoint();
					}

					Marker routeMarker = this.getMapArtifacts().getRouteMarkers().findByPosition(point);
					
					if (point != null && 
							recreated.contains(point) == false && 
							routeMarker == null) {
						
						this.getMapArtifacts().getIntersections().getDefinitions().add(
								markerCustomizer.customizeMarkerDefinition(
										this.getMap().getMapType(), 
										intersection));
						recreated.add(intersection.getPoint());
					}						
				}
			}
		}
	}
	
	
	/**
	 * Loads the database's segments for the intersection and keeps those the manager does not
	 * exclude. They are only added to the manager's list here, not drawn; nothing happens if the
	 * database handler, manager or artifacts are null.
	 */
	private void recreateSuggestions(Intersection intersection) {
		MapArtifacts artifacts = this.getMapArtifacts();
		RouteManager rMan = SnowSession.getInstance().getRouteManager();
		DBHandler db = DBSession.getInstance().getDBHandler();
				
		if (db != null && rMan != null && artifacts != null) {
			
			List<RouteSegment> edges = db.getRouteSegments(intersection);
				
			if (edges != null) {
				for (RouteSegment edge : edges) {
					if (rMan.isExclusion(edge) == false) {
						rMan.getSuggestions().add(edge);
					}
				}
			}

		}
	}

	
	@Override
	protected void onClickConfirmed(View v, Marker marker) {
		this.performClickAction(marker);		
	}	

}
