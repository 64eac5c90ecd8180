/*
 * Shows a fixed list of service legend entries, one row per string in the services_legend_displays
 * array, each drawn with the info_list_item layout.
 */
package com.telnoro.snow.common.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telnoro.snow.common.R;

public class ServicesLegendActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_list);
		
		ListView listView = (ListView)this.findViewById(R.id.info_list);
		
		// If the layout lacks the list, the screen opens empty instead of failing.
		if (listView != null) {
			String[] services = getResources().getStringArray(R.array.services_legend_displays);
			ArrayAdapter<String> legendAdapter = new ArrayAdapter<String>(this, R.layout.info_list_item, services);
			listView.setAdapter(legendAdapter);
		}
	}
}
