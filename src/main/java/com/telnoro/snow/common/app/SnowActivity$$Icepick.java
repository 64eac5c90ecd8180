/*
 * Copies three SnowActivity fields into a Bundle on save and reads them back on restore, through
 * the Icepick helper; the parent injector saves first and restores last.
 */
package com.telnoro.snow.common.app;

import android.os.Bundle;

import icepick.Injector;

public class SnowActivity$$Icepick<T extends SnowActivity> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("com.telnoro.snow.common.app.SnowActivity$$Icepick.");

  @Override public void restore(T target, Bundle state) {
    // With no saved bundle, the fields keep their current values.
    if (state == null) {
      return;
    }
    target.isCreated = H.getBoolean(state, "isCreated");
    // Boxed so that a null route id can be kept.
    target.currentRouteId = H.getBoxedLong(state, "currentRouteId");
    target.currentRouteType = H.getString(state, "currentRouteType");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "isCreated", target.isCreated);
    H.putBoxedLong(state, "currentRouteId", target.currentRouteId);
    H.putString(state, "currentRouteType", target.currentRouteType);
  }
}
