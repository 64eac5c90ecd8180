/*
 * Weighted jgrapht edge that also carries an integer trail id, which reads as 0 until setTrailId
 * is called.
 */
package com.telnoro.snow.common.navigation;

import org.jgrapht.graph.DefaultWeightedEdge;

public class TrailDefaultWeightedEdge extends DefaultWeightedEdge {
    private int trailId;

    public void setTrailId(int id) {
        trailId = id;
    }

    public int getTrailId() {
        return trailId;
    }
}
