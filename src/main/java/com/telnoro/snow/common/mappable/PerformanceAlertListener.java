package com.telnoro.snow.common.mappable;

import android.content.DialogInterface;

/**
 * Hands the zoom captured at creation back to the proxy, with the button pressed.
 */
final class PerformanceAlertListener implements DialogInterface.OnClickListener {
  private final MapProxy proxy;
  private final int zoom;

  PerformanceAlertListener(MapProxy proxy, int zoom) {
    this.proxy = proxy;
    this.zoom = zoom;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.proxy.acknowledgePerformanceAlert(this.zoom, dialog, which);
  }
}
