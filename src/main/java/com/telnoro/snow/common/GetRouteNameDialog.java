/*
 * Shows a dialog that asks for a route name. OK closes it only once some text has been typed, and
 * Cancel closes it at once.
 */
package com.telnoro.snow.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class GetRouteNameDialog extends Dialog {
	/**
	 * Set at the end of onCreate and read by OKListener, which works because clicks can only
	 * arrive once the layout is shown.
	 */
	EditText editText;
	
	public GetRouteNameDialog(Context context) {
		super(context);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		
		setContentView(R.layout.get_route_name);
		setTitle("Please enter name of route:");		
		
		//  OK button
		Button buttonOK = (Button) findViewById(R.id.save_route_name_button);
        buttonOK.setOnClickListener(new OKListener());
        //  Cancel - just dismiss the dialog
        Button buttonCancel = (Button) findViewById(R.id.cancel_save_route_name_button);
        buttonCancel.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
        		dismiss();
        	}
        });

		editText = (EditText) findViewById(R.id.save_route_name_editText);		
	}

	
	private class OKListener implements android.view.View.OnClickListener {
		public void onClick(View v) {			
			String saveName = String.valueOf(editText.getText());
			// With empty input (length 0), the dialog stays open, so the user must type a name or
			// cancel.
			if (saveName.length() > 0) {
				dismiss();
			}
		}
	}
}
