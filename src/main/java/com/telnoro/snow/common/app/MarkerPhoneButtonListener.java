/*
 * Turns a click on a map marker's phone button into a phone call. The phone text from the marker's
 * metadata is cut at any "gps" suffix, checked against a dashed number pattern, and dialled either
 * after a Call/Cancel dialog or directly. The constructor turns confirmation on, so the dialog
 * appears by default. A number that fails the pattern only shows a toast. The call goes through
 * the hosting MapFragmentActivity's result handler when there is one, otherwise through a plain
 * startActivity.
 */
package com.telnoro.snow.common.app;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.maps.MapArtifacts;
import com.telnoro.snow.common.maps.MapItemMetadata;
import com.telnoro.snow.common.maps.MarkerDefinition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkerPhoneButtonListener extends MapArtifactsInfoWindowListener {
	
	public MarkerPhoneButtonListener(ContextWrapper cw, View view) {
		super(cw, view);
		
		// Confirmation is on by default, so performClickAction asks before dialling.
		this.setConfirmationRequired(true);
	}

	@Override
	public void performClickAction(Marker marker) {
		MapArtifacts artifacts = this.getMapArtifacts();
		MarkerDefinition options = null;
		if (artifacts != null) {
			options = artifacts.getMarkerDefinition(marker);
		}

		if (options != null) {
			MapItemMetadata metadata = options.getMetadata();
			if (metadata != null && metadata.getPhone() != null) {
				String phone = metadata.getPhone();
				if (phone != null) {
					// drop anything from "gps" onward
					int gpsIx = phone.indexOf("gps");
					
					// For example, "555-123-4567 gps 45.1,-79.2" becomes "555-123-4567". Text
					// without "gps" is never trimmed, so surrounding spaces make the match below
					// fail.
					if (gpsIx >= 0) {
						phone = phone.substring(0, gpsIx);
						if (phone != null) {
							phone = phone.trim();
						}
					}
				}
				
				// The whole string must be NNN-NNNN, optionally preceded by an area code written
				// as "(NNN)" with an optional space or as "NNN-", and optionally by one digit and
				// a dash. For example, "1-555-123-4567" and "(555) 123-4567" match, while dots,
				// plus signs or other spaces are rejected.
				Pattern pattern = Pattern.compile("(\\d{1}-)?((\\(\\d{3}\\) ?)|(\\d{3}-))?\\d{3}-\\d{4}");
				Matcher matcher = pattern.matcher(phone);
				
				// A null tel marks an invalid number, and tel is final so the dialog listener can
				// capture it.
				final String tel = matcher.matches() ? phone : null;
				final AlertDialog.Builder dial = new AlertDialog.Builder(this.getContextWrapper());

				if (tel == null) {
					Toast toast = Toast.makeText(this.getContextWrapper(), "Cannot call, invalid phone number", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					if (this.isConfirmationRequired()) {
						// Only the Call button dials; Cancel's empty listener just lets the dialog
						// close.
						dial.setMessage("Call " + phone + "?").setTitle("").setPositiveButton("Call", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								call(tel);
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dial.create().show();
					} else {
						call(tel);
					}
				}
			}
		}
	}
	

	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, which needs the
	 * CALL_PHONE permission. Without a context nothing happens.
	 */
	private void call(String phoneNumber) {
		ContextWrapper cw = this.getContextWrapper();
		
		if (cw != null) {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			// Tagged Phone so the host can tell this result apart when the call activity returns.
			if (cw instanceof MapFragmentActivity) {
				// start on hosting form result handler
				Log.d("com.telnoro.snow", "Starting dialer for result...");
				((MapFragmentActivity)cw).doActivityForResult(callIntent, MapFragmentActivity.IntentType.Phone);
			} else {
				Log.d("com.telnoro.snow", "Starting dialer...");
				// start as single activity
				this.getContextWrapper().startActivity(callIntent);
			}
		}
	}

	@Override
	protected void onClickConfirmed(View v, Marker marker) {
		performClickAction(marker);
		
	}
}
