/*
 * Checked exception that keeps a trail id and reports it in its message when no matching
 * intersection exists.
 */
package com.telnoro.snow.common.navigation;

public class NoIntersectionException extends Exception {
    private int trailId;

    public NoIntersectionException(int trailId) {
        this.trailId = trailId;
    }

    @Override
    public String getMessage() {
        return "There was no matching intersection found for this trail id: " + String.valueOf(trailId);
    }
}
