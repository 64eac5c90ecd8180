package com.telnoro.snow.common.routing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnoro.snow.common.R;

/**
 * Rows of the trails connecting at an intersection.
 */
public class RouteSegmentAdapter extends ArrayAdapter<RouteSegment> {

	private final int resource;

	public RouteSegmentAdapter(final Context context, final int resource,
			final RouteSegment[] segments) {
		super(context, resource, segments);
		this.resource = resource;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		final RouteSegment segment = getItem(position);
		final TextView trailName = (TextView) convertView.findViewById(R.id.trail_info_name);
		final TextView endName = (TextView) convertView.findViewById(R.id.trail_info_end);

		trailName.setText(segment.getTrail() != null ? segment.getTrail().getName() : "");

		final TrailExtent end = segment.getEnd();
		final String name = end != null && end.getIntersection() != null
				? end.getIntersection().getName() : null;
		endName.setText(name);
		endName.setVisibility(name != null ? View.VISIBLE : View.GONE);

		return convertView;
	}
}
