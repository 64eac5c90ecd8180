package com.telnoro.snow.common.app;

import android.view.View;

final class SnowActivityLambda16 implements View.OnClickListener {

  private final View[] views;
  private final String[] names;
  private final int index;

  private SnowActivityLambda16(final View[] array, final String[] array2, final int n) {
    views = array;
    names = array2;
    index = n;
  }

  public static View.OnClickListener lambdaFactory$(final View[] array, final String[] array2, final int n) {
    return new SnowActivityLambda16(array, array2, n);
  }

  @Override
  public void onClick(final View view) {
    SnowActivity._lambda$saveWaypoint$14(views, names, index, view);
  }
}
