/*
 * Applies fixed styling (colour, stroke width and draw order) to polyline definitions for trails,
 * waterways, CBC lines, route segments and suggestions. Each method edits the definition's
 * PolylineOptions in place and returns the same object, and it passes a null definition or null
 * options through untouched. Trail, water and CBC styles are read from resources when the object
 * is built. Segment and suggestion colours come from the session's RouteManager at each call.
 */
package com.telnoro.snow.common.mappable;

import android.content.ContextWrapper;
import android.graphics.Color;

import com.google.android.gms.maps.model.PolylineOptions;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.SnowConstants;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.maps.PolylineDefinition;
import com.telnoro.snow.common.routing.RouteManager;

public class PolylineCustomizer extends MapCustomizer {

  /**
   * Field initializers run after super(contextWrapper) returns, so getContextWrapper must already
   * be usable once MapCustomizer's constructor is done.
   */
  private int trailColor = getContextWrapper().getResources().getColor(R.color.red);
  private int waterColor = getContextWrapper().getResources().getColor(R.color.yellow);
  /**
   * Six-digit form, so Color.parseColor yields a fully opaque colour.
   */
  private int cbcColor = Color.parseColor("#660022");

  /**
   * getDimension returns pixels already scaled for screen density, the unit PolylineOptions.width
   * uses.
   */
  private float trailWidth = getContextWrapper().getResources().getDimension(R.dimen.trail_width);
  private float waterWidth = getContextWrapper().getResources().getDimension(R.dimen.waterway_width);
  private float cbcWidth = getContextWrapper().getResources().getDimension(R.dimen.cbc_width);

  public PolylineCustomizer(ContextWrapper contextWrapper) {
	super(contextWrapper);
  }

  public PolylineDefinition customizeTrailPolyDefinition(PolylineDefinition polylineDef) {
    if ((polylineDef != null) && (polylineDef.getOptions() != null)){
      PolylineOptions options = polylineDef.getOptions();
      options.color(getTrailColor()).width(trailWidth);
      // The z-index sets which overlapping line draws on top; higher values draw above lower ones.
      options.zIndex(SnowConstants.TRAIL_Z);
    }
    return polylineDef;
  }

  public PolylineDefinition customizeWaterPolyDefinition(PolylineDefinition polylineDef) {
    if ((polylineDef != null) && (polylineDef.getOptions() != null)){
      PolylineOptions options = polylineDef.getOptions();
      options.color(getWaterColor()).width(waterWidth);
      options.zIndex(SnowConstants.WATER_Z);
    }
    return polylineDef;
  }

  public PolylineDefinition customizeCBCPolyDefinition(PolylineDefinition polylineDef) {
    if ((polylineDef != null) && (polylineDef.getOptions() != null)){
      PolylineOptions options = polylineDef.getOptions();
      options.color(getCbcColor()).width(cbcWidth);
      options.zIndex(SnowConstants.CBC_Z);
    }
    return polylineDef;
  }

  /**
   * If the session has no RouteManager, the options are returned unstyled rather than failing.
   * Segments reuse the trail width.
   */
  public PolylineDefinition customizeSegmentPolyDefinition(PolylineDefinition polylineDef) {
    if ((polylineDef != null) && (polylineDef.getOptions() != null)){
      PolylineOptions options = polylineDef.getOptions();
      RouteManager rMan = SnowSession.getInstance().getRouteManager();
      if (rMan != null) {
        options.color(rMan.getRouteColor()).width(trailWidth);
        options.zIndex(SnowConstants.ROUTE_Z);
      }
    }
    return polylineDef;
  }

  /**
   * Suggestions share ROUTE_Z with route segments and differ only in colour.
   */
  public PolylineDefinition customizeSuggestionPolyDefinition(PolylineDefinition def) {
    if ((def != null) && (def.getOptions() != null)){
      PolylineOptions options = def.getOptions();
      RouteManager rMan = SnowSession.getInstance().getRouteManager();
      if (rMan != null) {
        options.color(rMan.getSuggestionColor()).width(trailWidth);
        options.zIndex(SnowConstants.ROUTE_Z);
      }
    }
    return def;
  }

  public int getTrailColor() {
	return trailColor;
  }

  public int getWaterColor() {
	return waterColor;
  }

  public int getCbcColor() {
	return cbcColor;
  }
}
