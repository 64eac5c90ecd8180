/*
 * Turns a BaseMarker into a MarkerDefinition for the map. A MarkerDisplay, made by
 * MarkerDisplayFactory when none is given, supplies the title, snippet, icon, extended info and
 * phone. newMarkerOptions builds the MarkerOptions, and customizeMarkerDefinition wraps them with
 * the model and metadata.
 */
package com.telnoro.snow.common.mappable;

import android.content.ContextWrapper;

import com.google.android.gms.maps.model.MarkerOptions;
import com.telnoro.snow.common.maps.MapItemMetadata;
import com.telnoro.snow.common.maps.MarkerDefinition;
import com.telnoro.snow.common.mapview.MarkerDisplay;
import com.telnoro.snow.common.mapview.MarkerDisplayFactory;
import com.telnoro.snow.common.model.BaseMarker;

public class MarkerCustomizer extends MapCustomizer {

  public MarkerCustomizer(ContextWrapper contextWrapper) {
	super(contextWrapper);
  }

  /**
   * Returns null when baseMarker is null; otherwise markerDisplay must not be null, because its
   * title and icon are read unconditionally. The icon depends on mapType and uses the wrapper's
   * resources.
   */
  public MarkerOptions newMarkerOptions(int mapType, BaseMarker baseMarker, MarkerDisplay markerDisplay) {
    MarkerOptions markerOptions = null;
    if (baseMarker != null) {
      markerOptions = baseMarker.newMarkerOptions();
      markerOptions.title(markerDisplay.getTitle());
      // The snippet is set only when there is a detail, so the marker keeps whatever snippet
      // baseMarker.newMarkerOptions gave it.
      if (markerDisplay.getDetail() != null) {
	    markerOptions.snippet(markerDisplay.getDetail());
      }
      markerOptions.icon(markerDisplay.makeIcon(getContextWrapper().getResources(), mapType));
    }
    return markerOptions;
  }

  public MarkerDefinition customizeMarkerDefinition(int mapType, BaseMarker baseMarker) {
    return customizeMarkerDefinition(mapType, baseMarker, MarkerDisplayFactory.createMarkerDisplay(baseMarker));
  }

  public MarkerDefinition customizeMarkerDefinition(int mapType, BaseMarker baseMarker, MarkerDisplay markerDisplay) {
    MarkerDefinition markerDefinition = new MarkerDefinition();
    // A definition is returned even for a null marker, holding null options and model and no
    // metadata.
    MarkerOptions markerOptions = newMarkerOptions(mapType, baseMarker, markerDisplay);
    markerDefinition.setOptions(markerOptions);
    markerDefinition.setMarkerModel(baseMarker);
    // Metadata is attached only when options exist, and each field is set only for a non-empty
    // string, so an empty phone leaves the phone unset.
    if ((markerOptions != null) && (baseMarker != null)) {
      MapItemMetadata metadata = new MapItemMetadata();
      String moreInfo = markerDisplay.getExtendedInfo();
      String phone = markerDisplay.getPhone();
      if ((moreInfo != null) && (moreInfo.length() > 0)) {
        metadata.setMoreInfo(moreInfo);
      }
      if ((phone != null) && (phone.length() > 0)) {
        metadata.setPhone(phone);
      }
      markerDefinition.setMetadata(metadata);
    }
    return markerDefinition;
  }
}
