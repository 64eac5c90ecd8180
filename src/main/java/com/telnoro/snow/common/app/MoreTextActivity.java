/*
 * Shows a full-screen block of text taken from the "text" intent extra, with a cancel button that
 * closes the screen.
 */
package com.telnoro.snow.common.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnoro.snow.common.R;

public class MoreTextActivity  extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.full_screen_text);


		Button btnCancel = (Button) this.findViewById(R.id.btnFullScreenCancel);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});


		Bundle extras = getIntent().getExtras();

		// Launched without extras, the view keeps the layout's own text. A missing "text" key
		// gives null, which the TextView shows as empty.
		if(extras != null)
		{
			String value = extras.getString("text");

			TextView txtV = (TextView) findViewById(R.id.textDataView);

			txtV.setText(value);

		}

	}



}
