package com.telnoro.snow.common.util;

import java.util.ArrayList;
import java.util.List;

public class LatsLngs {
    private List<Double> lats;
    private List<Double> lngs;

    public List<Double> getLats() {
        if (lats == null) {
            lats = new ArrayList<Double>();
        }
        return lats;
    }

    public List<Double> getLngs() {
        if (lngs == null) {
            lngs = new ArrayList<Double>();
        }
        return lngs;
    }

}
