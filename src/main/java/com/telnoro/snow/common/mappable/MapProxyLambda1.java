package com.telnoro.snow.common.mappable;

import android.content.DialogInterface;

final class MapProxyLambda1 implements android.content.DialogInterface.OnClickListener {
  private final MapProxy proxy;
  private final int index;

  MapProxyLambda1(MapProxy proxy, int index) {
    this.proxy = proxy;
    this.index = index;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.proxy._lambda$showPerformanceAlert$0(this.index, dialog, which);
  }
}
