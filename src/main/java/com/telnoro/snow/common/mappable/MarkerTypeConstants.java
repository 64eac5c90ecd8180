/*
 * Names the marker type strings used as keys in the MarkerResources maps, such as those filled by
 * BasicMarkerResources. Each constant's value equals its field name except InfoTourism, whose
 * value is Info/Tourism, so lookups must use the constant rather than the field name.
 */
package com.telnoro.snow.common.mappable;

public class MarkerTypeConstants {

  public static final String Default  = "Default";
  public static final String Intersection  = "Intersection";
  public static final String TrailMarker  = "TrailMarker";
  public static final String TrailMarkerS  = "TrailMarkerS";
  public static final String TrailMarkerC  = "TrailMarkerC";
  public static final String TrailMarkerC4  = "TrailMarkerC4";
  public static final String TrailMarkerComm  = "TrailMarkerComm";
  public static final String Business  = "Business";
  public static final String CoveredBridge  = "CoveredBridge";
  /**
   * Snomobiler is spelled the same way in the constant and its value, and lookups match this exact
   * string.
   */
  public static final String Snomobiler  = "Snomobiler";
  public static final String BusinessAll  = "BusinessAll";
  public static final String Clubhouse  = "Clubhouse";
  public static final String Dining  = "Dining";
  public static final String DiningGas  = "DiningGas";
  public static final String DiningLodging  = "DiningLodging";
  public static final String Gas  = "Gas";
  public static final String Lodging  = "Lodging";
  public static final String LodgingGas  = "LodgingGas";
  public static final String BusinessOther  = "BusinessOther";
  public static final String Parking  = "Parking";
  public static final String InfoTourism = "Info/Tourism";
  public static final String ClubEvent  = "ClubEvent";
  /**
   * The _TP constants are keys distinct from their base types, and each has its own icon in
   * BasicMarkerResources.
   */
  public static final String BusinessAll_TP  = "BusinessAll_TP";
  public static final String Clubhouse_TP  = "Clubhouse_TP";
  public static final String Dining_TP  = "Dining_TP";
  public static final String DiningGas_TP  = "DiningGas_TP";
  public static final String DiningLodging_TP  = "DiningLodging_TP";
  public static final String Gas_TP  = "Gas_TP";
  public static final String Lodging_TP  = "Lodging_TP";
  public static final String LodgingGas_TP  = "LodgingGas_TP";
  public static final String BusinessOther_TP  = "BusinessOther_TP";
  public static final String Snomobiler_TP  = "Snomobiler_TP";
  public static final String Route  = "Route";
  public static final String RouteSuggestion  = "RouteSuggestion";
  public static final String BreadcrumbPoint  = "BreadcrumbPoint";
  /**
   * Border has no icon or text-color entry in BasicMarkerResources, so a lookup there returns
   * null.
   */
  public static final String Border  = "Border";
  /**
   * BasicMarkerResources maps Town to icon resource 0 rather than to a drawable.
   */
  public static final String Town  = "Town";

  /**
   * The four waypoint types map to flag drawables in BasicMarkerResources and have no text color.
   */
  public static final String WaypointGeneric = "WaypointGeneric";
  public static final String WaypointDining  = "WaypointDining";
  public static final String WaypointScenic  = "WaypointScenic";
  public static final String WaypointGas = "WaypointGas";

}
