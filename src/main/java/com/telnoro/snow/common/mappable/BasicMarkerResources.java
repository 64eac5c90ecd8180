/*
 * Fills the inherited icon and text-color maps with Android resource IDs for each marker type
 * name, all in the constructor, so a new instance is ready for lookups. Several types share one
 * drawable; for example, Default, Intersection and Business all use red_pin. The keys are the same
 * strings as the values in MarkerTypeConstants.
 */
package com.telnoro.snow.common.mappable;

import com.telnoro.snow.common.R;

import java.util.Map;

public class BasicMarkerResources extends MarkerResources {

  public BasicMarkerResources() {

    // The getters create the maps lazily, so these calls make sure both maps exist before they are
    // filled; put replaces any earlier entry with the same key.
    Map<String, Integer> icons = getIcons();
    Map<String, Integer> textColors = getTextColors();

    icons.put("Default", R.drawable.red_pin);
    icons.put("Intersection", R.drawable.red_pin);
    icons.put("TrailMarker", R.drawable.route_placard);
    icons.put("TrailMarkerS", R.drawable.route_placard);
    icons.put("TrailMarkerC", R.drawable.route_placard_corridor);
    icons.put("TrailMarkerC4", R.drawable.route_placard_corridor);
    icons.put("TrailMarkerComm", R.drawable.route_placard_corridor);
    icons.put("Business", R.drawable.red_pin);
    icons.put("CoveredBridge", R.drawable.nav_drawer_covered_bridge);

    icons.put("BusinessAll", R.drawable.all );
    icons.put("Clubhouse", R.drawable.clubhouse );
    icons.put("Dining", R.drawable.dining );
    icons.put("DiningGas", R.drawable.dining_gas );
    icons.put("DiningLodging", R.drawable.dining_lodging );
    icons.put("Gas", R.drawable.gas );
    icons.put("Lodging", R.drawable.lodging );
    icons.put("LodgingGas", R.drawable.lodging_gas );
    icons.put("BusinessOther", R.drawable.other );
    icons.put("Parking", R.drawable.parking );
    icons.put("Snomobiler", R.drawable.snowmobiler );
    icons.put("Info/Tourism", R.drawable.info_tourism );

    icons.put("ClubEvent", R.drawable.nav_drawer_events);

    // Each _TP key has its own drawable, separate from its base type's, so the two keys are looked
    // up independently.
    icons.put("BusinessAll_TP", R.drawable.all_tp );
    icons.put("Clubhouse_TP", R.drawable.clubhouse_tp );
    icons.put("Dining_TP", R.drawable.dining_tp );
    icons.put("DiningGas_TP", R.drawable.dining_gas_tp );
    icons.put("DiningLodging_TP", R.drawable.dining_lodging_tp );
    icons.put("Gas_TP", R.drawable.gas_tp );
    icons.put("Lodging_TP", R.drawable.lodging_tp );
    icons.put("LodgingGas_TP", R.drawable.lodging_gas_tp );
    icons.put("BusinessOther_TP", R.drawable.other_tp );
    icons.put("Snomobiler_TP", R.drawable.snowmobiler_tp );

    icons.put("Route", R.drawable.green_pin );
    icons.put("RouteSuggestion", R.drawable.pink_pin );

    icons.put("BreadcrumbPoint", R.drawable.gps_dot );


    icons.put("WaypointGeneric", R.drawable.flag_red);
    icons.put("WaypointDining", R.drawable.flag_dining);
    icons.put("WaypointScenic", R.drawable.flag_scenic);
    icons.put("WaypointGas", R.drawable.flag_gas);


    // Town gets resource ID 0, which Android never assigns to a real resource, so a lookup finds
    // the key but returns 0 rather than null.
    icons.put("Town", 0);

    // Text colors are set only for the five trail-marker types; any other key gives null from this
    // map.
    textColors.put("TrailMarker", R.color.blue);
    textColors.put("TrailMarkerS", R.color.blue);
    textColors.put("TrailMarkerC", R.color.white);
    textColors.put("TrailMarkerC4", R.color.white);
    textColors.put("TrailMarkerComm", R.color.white);

  }
}
