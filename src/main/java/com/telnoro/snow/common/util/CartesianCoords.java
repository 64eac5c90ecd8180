package com.telnoro.snow.common.util;

/**
 * A point on a canvas, in pixels.
 */
public class CartesianCoords {

    private final int x;
    private final int y;

    public CartesianCoords(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
