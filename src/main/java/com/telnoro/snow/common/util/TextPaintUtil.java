package com.telnoro.snow.common.util;

import android.graphics.Canvas;
import android.text.TextPaint;

/**
 * Utility class to return a CartesianCoords which are representative of a point
 * in the screen which will make a string drawn there center horizontally and
 * vertically.
 */
public class TextPaintUtil {
    
    /**
     * Return the coordinates for the center of a string
     * @param can The canvas upon which the text will be drawn
     * @param paint The paint with which the text will be drawn
     * @param text The string to be drawn
     * @return The CartesianCoords for the text
     */
    public static CartesianCoords getCoordsForTextCenter(Canvas can, TextPaint paint, String text) {
        CartesianCoords out;

        if (can == null || paint == null || text == null) {
            out = new CartesianCoords(0, 0);
        } else {
            float widthOfText = paint.getTextSize()*Math.abs(text.length()/2); // Approximation!
            int xPos = (int)(can.getWidth() - widthOfText)/2;
            int yPos = (int)((can.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;

            xPos *= .84;
            yPos *= .84;

            out = new CartesianCoords(xPos, yPos);
        }
        return out;
    }

}
