/*
 * Callback with a single no-argument method that asks an implementer to update the map.
 */
package com.telnoro.snow.common.mappable;

public interface MapUpdateRequestListener {
  public void updateRequest();
}
