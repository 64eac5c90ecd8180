/*
 * Full-screen activity that shows the text passed by the calling activity under the extra key
 * "text". Its Cancel button finishes the activity.
 */
package com.telnoro.snow.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MoreTextActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.full_screen_text);
	
		//  Cancel button
		Button btnCancel = (Button) findViewById(R.id.btnFullScreenCancel);		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//  Get display string from calling activity
    	Bundle extras = getIntent().getExtras(); 

    	// Without extras, the text view keeps its layout content. A missing "text" key makes
    	// getString return null.
    	if(extras !=null)
    	{
    		String value = extras.getString("text");
    		TextView txtV = (TextView) findViewById(R.id.textDataView);
    		txtV.setText(value);
    	}
		
	}
}
