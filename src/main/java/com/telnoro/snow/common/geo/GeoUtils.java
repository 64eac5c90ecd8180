/*
 * Static helpers that turn model objects and Android locations into Maps LatLng points, convert
 * between degrees and integer microdegrees, and compare points at four-decimal precision. Each
 * object overload returns null for null input and otherwise forwards to the (latitude, longitude)
 * builder.
 */
package com.telnoro.snow.common.geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.model.Business;
import com.telnoro.snow.common.model.Intersection;
import com.telnoro.snow.common.model.TrailMarker;

public class GeoUtils {

  /**
   * The cast truncates toward zero rather than rounding, so 45.1234567 becomes 45123456;
   * magnitudes above about 2147 degrees would overflow int.
   */
  public static int make1e6(double value) {
	return (int)(value*1e6);
  }

  /**
   * longValue drops any fraction before dividing, so 45123456.9 gives 45.123456; a null argument
   * throws NullPointerException.
   */
  public static Double makeDoubleFrom1e6(Double from1e6Value) {
    return from1e6Value.longValue()/1e6;
  }

  public static LatLng makeGeo(Intersection intersection) {
    LatLng latLng = null;
    if (intersection != null) {
      latLng = makeGeo(intersection.getLatitude().doubleValue(), intersection.getLongitude().doubleValue());
    }
    return latLng;
  }

  public static LatLng makeGeo(Business business) {
    LatLng latLng = null;
    if (business != null) {
      latLng = makeGeo(business.getLatitude().doubleValue(), business.getLongitude().doubleValue());
    }
    return latLng;
  }

  public static LatLng makeGeo(Location location) {
    LatLng latLng = null;
    if (location != null) {
      latLng = makeGeo(location.getLatitude(), location.getLongitude());
    }
    return latLng;
  }

  public static LatLng makeGeo(TrailMarker trailMarker) {
    LatLng latLng = null;
    if (trailMarker != null) {
      latLng = makeGeo(trailMarker.getLatitude().doubleValue(), trailMarker.getLongitude().doubleValue());
    }
    return latLng;
  }

  public static LatLng makeGeo(double latitude, double longitude) {
    // LatLng takes plain degrees
    return new LatLng(latitude, longitude);
  }

  /**
   * Two nulls count as equal and a single null as unequal. Otherwise both coordinates must match
   * after rounding to four decimals, so 45.12344 and 45.12341 match, while 45.12344 and 45.12346
   * (rounded to 45.1235) do not.
   */
  public static boolean equal(LatLng geo1, LatLng geo2) {
    boolean equal = false;
    if ((geo1 == null) && (geo2 == null)) {
      equal = true;
    } else if ((geo1 !=null) && (geo2 != null)) {
      if ((roundGeo(geo1.latitude) == roundGeo(geo2.latitude)) && (roundGeo(geo1.longitude) == roundGeo(geo2.longitude))) {
        equal = true;
      } else {
        equal = false;
      }
    }
    return equal;
  }

  /**
   * Four decimals of a degree is roughly eleven metres of latitude, so nearby points compare
   * equal.
   */
  public static double roundGeo(double geo) {
    return Math.round(geo*1e4)/1e4;
  }
}
