/*
 * Abstract base that binds a context wrapper and a Google map, together with a MapArtifacts built
 * on that same map. Subclasses supply the four customize hooks that shape marker and polyline
 * definitions, and the getters expose the shared objects.
 */
package com.telnoro.snow.common.mappable;

import android.content.ContextWrapper;

import com.google.android.gms.maps.GoogleMap;
import com.telnoro.snow.common.maps.MapArtifacts;
import com.telnoro.snow.common.maps.MarkerDefinition;
import com.telnoro.snow.common.maps.PolylineDefinition;
import com.telnoro.snow.common.model.BaseMarker;

public abstract class MapArtifactProxy {

  protected ContextWrapper contextWrapper;
  protected MapArtifacts mapArtifacts;
  protected GoogleMap map;

  public MapArtifactProxy(ContextWrapper contextWrapper, GoogleMap map) {
    this.contextWrapper = contextWrapper;
    this.map = map;
    // Built from the map passed in, so at construction the proxy and its MapArtifacts refer to the
    // same map.
    mapArtifacts = new MapArtifacts(map);
  }

  protected abstract MarkerDefinition customizeMarkerOptions(BaseMarker marker);
  /**
   * Each polyline hook takes a definition and returns one, so a subclass can change it or return a
   * different one.
   */
  protected abstract PolylineDefinition customizeTrailPolyDefinition(PolylineDefinition polylineDef);
  protected abstract PolylineDefinition customizeWaterwayPolyDefinition(PolylineDefinition polylineDef);
  protected abstract PolylineDefinition customizeCBCPolyDefinition(PolylineDefinition polylineDef);

  public ContextWrapper getContextWrapper() {
    return contextWrapper;
  }

  public MapArtifacts getMapArtifacts() {
    return mapArtifacts;
  }

  public GoogleMap getMap() {
    return map;
  }
}
