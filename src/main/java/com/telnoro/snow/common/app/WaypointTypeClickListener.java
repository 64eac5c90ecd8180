package com.telnoro.snow.common.app;

import android.view.View;

/**
 * The arrays are stored by reference and shared among all views' listeners. The index marks this
 * view's entry.
 */
final class WaypointTypeClickListener implements View.OnClickListener {

  private final View[] views;
  private final String[] type;
  private final int index;

  private WaypointTypeClickListener(final View[] views, final String[] type, final int index) {
    this.views = views;
    this.type = type;
    this.index = index;
  }

  public static View.OnClickListener create(final View[] views, final String[] type, final int index) {
    return new WaypointTypeClickListener(views, type, index);
  }

  @Override
  public void onClick(final View view) {
    // Each call forwards the same shared arrays, this listener's fixed index and the tapped view.
    SnowActivity.selectWaypointType(views, type, index, view);
  }
}
