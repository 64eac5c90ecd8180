/*
 * Draws a town's name as text into a bitmap and uses it as the map icon instead of a resource
 * image. Two shared paints are set up once; each makeIcon call resets their size from resources
 * and picks the text color by map type, then draws an outline pass under the fill when the text is
 * white. The paints are static and changed on every call, so all town icons share and modify the
 * same paint state.
 */
package com.telnoro.snow.common.mapview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.model.Town;
import com.telnoro.snow.common.util.CartesianCoords;
import com.telnoro.snow.common.util.TextPaintUtil;

public class TownMarkerDisplay extends MarkerDisplay {

	/**
	 * Black outline paint, drawn only beneath white text so the name stays readable on imagery.
	 */
	private static TextPaint strokePaint;
	private static TextPaint textPaint;
	
	static {
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		
		strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		strokePaint.setTypeface(font);
		strokePaint.setDither(true);
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2f);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setTypeface(font);
		textPaint.setDither(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Paint.Style.FILL);
	}
	
	TownMarkerDisplay(Town town) {
		super(town);
	}

	@Override
	public BitmapDescriptor makeIcon(Resources resources, int mapType) {
		// The dimension comes back already scaled to pixels for the device.
		float textSize = resources.getDimension(R.dimen.town_font_size);
		
		strokePaint.setTextSize(textSize);
		textPaint.setTextSize(textSize);
		
		// Satellite and hybrid maps get white text and every other type gets black; the color is
		// set again on each call because the paint is shared.
		if(mapType == GoogleMap.MAP_TYPE_SATELLITE || mapType == GoogleMap.MAP_TYPE_HYBRID) {
			textPaint.setColor(Color.WHITE);
		} else {
			textPaint.setColor(Color.BLACK);
		}
		
		// create a bitmap to draw the text
		Bitmap icon = Bitmap.createBitmap(400, 45, Bitmap.Config.ARGB_8888);
		// The canvas wraps a fixed 400 by 45 pixel bitmap, so a name drawn wider than that is cut
		// off at the edges.
		Canvas canvas = new Canvas(icon);

		// Stays empty when the marker or its name is null.
		String markerText = "";
		
		if (getMarker() != null && getMarker().getName() != null) {
			markerText = getMarker().getName();
		}

		// Centering is measured with the fill paint; the stroke paint has the same typeface and
		// size, so the outline lines up with the fill.
		CartesianCoords coords = TextPaintUtil.getCoordsForTextCenter(canvas, textPaint, markerText);
		if (coords != null) {
			if(textPaint.getColor() == Color.WHITE) {
				// draw an outline if the font is white
				canvas.drawText(markerText, coords.getX(), coords.getY(), strokePaint);
			}
			canvas.drawText(markerText, coords.getX(), coords.getY(), textPaint);
		}
		
		return BitmapDescriptorFactory.fromBitmap(icon);
	}

}
