package com.telnoro.snow.common.routing;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.PolylineOptions;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.SnowConstants;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.maps.MarkerDefinition;
import com.telnoro.snow.common.maps.PolylineDefinition;
import com.telnoro.snow.common.maps.Trail;
import com.telnoro.snow.common.model.Intersection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The manual route being built: its segments, the segments suggested to
 * continue it, the segments possible at the intersection last shown, the
 * segments excluded from them, and the intersection markers replaced by
 * suggestion markers.
 */
public class RouteManager {

	private Route route;
	private final List<RouteSegment> suggestions = new ArrayList<RouteSegment>();
	private final List<RouteSegment> possibles = new ArrayList<RouteSegment>();
	private final List<RouteSegment> exclusions = new ArrayList<RouteSegment>();
	private final List<MarkerDefinition> replaced = new ArrayList<MarkerDefinition>();

	private final int routeColor;
	private final int suggestionColor;
	private final float trailWidth;

	public RouteManager(final Context context) {
		routeColor = context.getResources().getColor(R.color.route);
		suggestionColor = context.getResources().getColor(R.color.route_suggestion);
		trailWidth = context.getResources().getDimension(R.dimen.trail_width);
	}

	public boolean hasRoute() {
		return route != null;
	}

	public Route getRoute() {
		return route;
	}

	public List<RouteSegment> getSuggestions() {
		return suggestions;
	}

	public List<RouteSegment> getPossibles() {
		return possibles;
	}

	public List<RouteSegment> getExclusions() {
		return exclusions;
	}

	public List<MarkerDefinition> getReplaced() {
		return replaced;
	}

	public void startRoute() {
		route = new Route();
	}

	public void reset() {
		route = null;
		suggestions.clear();
		possibles.clear();
		exclusions.clear();
		replaced.clear();
	}

	/**
	 * Installs the stored route with the given id and the suggestions at its
	 * end. Returns false, leaving the current state, if it cannot be loaded.
	 */
	public boolean load(final long id) {
		try {
			final RoutingDbHandler db = DBSession.getInstance().getRoutingDbHandler();
			// Both loads run before the null check, so loadSuggestions can be handed a null route.
			// The current state is replaced only after both loads return non-null.
			final Route loaded = db.loadRoute(id);
			final RouteSegment[] atEnd = db.loadSuggestions(loaded);
			if (loaded == null || atEnd == null) {
				return false;
			}
			// Clears the possibles, exclusions and replaced markers left from the previous route
			// before the loaded one is installed.
			reset();
			route = loaded;
			suggestions.addAll(Arrays.asList(atEnd));
			return true;
		} catch (final Exception e) {
			Log.e("com.telnoro.snow", "The Route could not be loaded: " + e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Appends without removing duplicates and leaves possibles as it is.
	 */
	public void possiblesToSuggestions() {
		suggestions.addAll(possibles);
	}

	/**
	 * The suggestion reaching the intersection, cut to run from its start to
	 * that intersection, or null.
	 */
	public RouteSegment findSuggestionByEnd(final Intersection intersection) {
		for (final RouteSegment suggestion : suggestions) {
			for (final TrailExtent extent : suggestion.getExtents()) {
				// An extent at START never counts as reaching the intersection. The first
				// suggestion in list order with a matching extent wins.
				if (extent != null && extent.getPosition() != TrailExtent.Position.START
						&& extent.isMatch(intersection)) {
					// Builds a new segment and leaves the suggestion unchanged. For example, a
					// suggestion running A→B→C, asked for B, gives a segment A→B ending at B.
					final TrailExtent end = new TrailExtent();
					end.setIntersection(extent.getIntersection());
					end.setPosition(TrailExtent.Position.END);
					final RouteSegment segment = new RouteSegment();
					segment.setTrail(suggestion.getTrail());
					// A suggestion without a start yields a segment holding only the END extent.
					if (suggestion.getStart() != null) {
						segment.getExtents().add(suggestion.getStart());
					}
					segment.getExtents().add(end);
					return segment;
				}
			}
		}
		return null;
	}

	public boolean withinSuggestions(final Intersection intersection) {
		return within(suggestions, intersection);
	}

	public boolean withinRoute(final Intersection intersection) {
		// routeSegments builds a fresh list from the route on every query, so the cost grows with
		// route length.
		return route != null && within(routeSegments(), intersection);
	}

	public boolean using(final Intersection intersection) {
		return withinRoute(intersection) || withinSuggestions(intersection);
	}

	public boolean using(final Trail trail) {
		return isRouteSegment(trail) || isSuggestion(trail);
	}

	public boolean isRouteSegment(final Trail trail) {
		// Trails are compared by name only, so two Trail objects with the same name count as the
		// same trail.
		return route != null && trail != null && containsTrail(routeSegments(), trail.getName());
	}

	public boolean isSuggestion(final Trail trail) {
		return trail != null && containsTrail(suggestions, trail.getName());
	}

	/** Segments are excluded by their trail, whichever way they run. */
	public boolean isExclusion(final RouteSegment segment) {
		return segment != null && segment.getTrail() != null
				&& containsTrail(exclusions, segment.getTrail().getName());
	}

	public int getRouteColor() {
		return routeColor;
	}

	public int getSuggestionColor() {
		return suggestionColor;
	}

	public PolylineDefinition customizeRoutePolyDefinition(final PolylineDefinition def) {
		return customize(def, routeColor);
	}

	public PolylineDefinition customizeSuggestionPolyDefinition(final PolylineDefinition def) {
		return customize(def, suggestionColor);
	}

	/**
	 * Changes the given definition's options in place and returns the same object. A null
	 * definition or null options come back unchanged.
	 */
	private PolylineDefinition customize(final PolylineDefinition def, final int color) {
		if (def != null && def.getOptions() != null) {
			final PolylineOptions options = def.getOptions();
			options.color(color).width(trailWidth);
			// Route and suggestion lines share ROUTE_Z, so which of them draws on top is not fixed
			// by z-index.
			options.zIndex(SnowConstants.ROUTE_Z);
		}
		return def;
	}

	private List<RouteSegment> routeSegments() {
		final List<RouteSegment> segments = new ArrayList<RouteSegment>();
		for (int i = 0; i < route.getSegmentLength(); i++) {
			segments.add(route.getSegment(i));
		}
		return segments;
	}

	private static boolean within(final List<RouteSegment> segments,
			final Intersection intersection) {
		for (final RouteSegment segment : segments) {
			for (final TrailExtent extent : segment.getExtents()) {
				if (extent != null && extent.isMatch(intersection)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean containsTrail(final List<RouteSegment> segments,
			final String trailName) {
		for (final RouteSegment segment : segments) {
			if (segment != null && segment.getTrail() != null && trailName != null
					&& trailName.equals(segment.getTrail().getName())) {
				return true;
			}
		}
		return false;
	}
}
