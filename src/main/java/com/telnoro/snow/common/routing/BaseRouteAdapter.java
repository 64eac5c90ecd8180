package com.telnoro.snow.common.routing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnoro.snow.common.R;

/**
 * Rows of the stored routes; each row's view is tagged with its route id.
 */
public class BaseRouteAdapter extends ArrayAdapter<BaseRoute> {

	private final int resource;

	public BaseRouteAdapter(final Context context, final int resource,
			final BaseRoute[] routes) {
		super(context, resource, routes);
		this.resource = resource;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		final BaseRoute route = getItem(position);
		final TextView name = (TextView) convertView.findViewById(R.id.route_row_name);
		final TextView length = (TextView) convertView.findViewById(R.id.route_row_length);

		name.setText(route.getName());
		if (route.getLength() > 0) {
			length.setText(String.format("%.1f mi", route.getLength()));
			length.setVisibility(View.VISIBLE);
		}
		else {
			length.setVisibility(View.GONE);
		}
		convertView.setTag(route.getId());

		return convertView;
	}
}
