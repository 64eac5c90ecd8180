/*
 * Abstract base that holds the context wrapper its subclasses use for resources; the setter lets
 * the wrapper be replaced after construction.
 */
package com.telnoro.snow.common.mappable;

import android.content.ContextWrapper;

public abstract class MapCustomizer {

  private ContextWrapper contextWrapper;

  public MapCustomizer(ContextWrapper contextWrapper) {
	this.contextWrapper = contextWrapper;
  }

  public ContextWrapper getContextWrapper() {
	return contextWrapper;
  }

  public void setContextWrapper(ContextWrapper contextWrapper) {
	this.contextWrapper = contextWrapper;
  }
}
