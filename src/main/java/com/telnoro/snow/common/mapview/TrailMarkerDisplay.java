/*
 * Builds the map icon and text for a trail marker. The constructor sets the title from the club
 * and the detail from the name and phone. makeIcon decodes the type's icon and draws the trimmed
 * marker label centred on it, then wraps the result for the map. getTextPaint supplies a bold
 * sans-serif paint that is black unless the session maps this marker type to a text colour.
 */
package com.telnoro.snow.common.mapview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.model.TrailMarker;
import com.telnoro.snow.common.util.CartesianCoords;
import com.telnoro.snow.common.util.TextPaintUtil;

public class TrailMarkerDisplay extends MarkerDisplay {

	TrailMarkerDisplay(TrailMarker marker) {
		super(marker);
		title = marker.getClub();
		detail = marker.getName() + " - " + marker.getPhone();
	}

	@Override
	public BitmapDescriptor makeIcon(Resources resources, int mapType) {

		Bitmap res = BitmapFactory.decodeResource(resources, getIconResourceId());
		// Canvas can only draw into a mutable bitmap, so the decoded image is copied as mutable
		// ARGB_8888 before drawing.
		Bitmap icon = res.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(icon);

		String markerText = "";

		if (getMarker() != null && getMarker().getMarker() != null) {
			markerText = getMarker().getMarker().trim();
		}

		int ih = icon.getHeight();

		TextPaint textPaint = getTextPaint(resources);
		// Scales the label to the icon: a 60 px tall icon gives 18 px text, which replaces the 12
		// set in getTextPaint.
		textPaint.setTextSize(ih * 0.3f);

		CartesianCoords coords = TextPaintUtil.getCoordsForTextCenter(canvas, textPaint, markerText);
		// Nothing is drawn when no centre coordinates come back, leaving the plain icon.
		if (coords != null) {
			canvas.drawText(markerText, coords.getX(), coords.getY(), textPaint);
		}

		return BitmapDescriptorFactory.fromBitmap(icon);
	}

	protected TextPaint getTextPaint(Resources resources) {
		SnowSession ss = SnowSession.getInstance();
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

		textPaint.setTypeface(font);
		textPaint.setTextSize(12);
		textPaint.setDither(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Paint.Style.FILL);

		// A missing colour entry unboxes null and throws, as does an unknown resource id; either
		// is caught and the paint stays black.
		if (ss != null && ss.getMarkerResources() != null) {
			try {
				Integer res = ss.getMarkerResources().getTextColors().get(getMarkerType());
				textPaint.setColor(resources.getColor(res));
			} catch (Exception ex) {
				// if the resource isn't available we have a problem
			}
		}
		return textPaint;
	}

	@Override
	public TrailMarker getMarker() {

		return (TrailMarker) super.getMarker();
	}

}
