/*
 * Abstract holder for two maps from marker type name to an integer resource, one for icons and one
 * for text colors. Each map is created on the first getter call, so the getters never return null,
 * and subclasses fill the maps through them.
 */
package com.telnoro.snow.common.mappable;

import java.util.HashMap;
import java.util.Map;

public abstract class MarkerResources {

  protected Map<String, Integer> icons;
  protected Map<String, Integer> textColors;

  public MarkerResources() {
  }

  public Map<String, Integer> getIcons() {
    if (icons == null) {
      icons =  new HashMap<String, Integer>();
    }
    return icons;
  }

  public Map<String, Integer> getTextColors() {
    if (textColors == null) {
      textColors =  new HashMap<String, Integer>();
    }
    return textColors;
  }
}
