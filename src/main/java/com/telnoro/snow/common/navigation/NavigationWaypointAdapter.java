/*
 * Renders each waypoint in a list as one row showing its name and the marker icon for its type.
 * getView reads the icon resource id from the map in the shared session's marker resources, then
 * fills a row inflated from nav_dialog_waypoint_item.
 */
package com.telnoro.snow.common.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnoro.snow.common.R;
import com.telnoro.snow.common.app.SnowSession;
import com.telnoro.snow.common.model.Waypoint;

import java.util.List;

public class NavigationWaypointAdapter extends ArrayAdapter<Waypoint> {

    public NavigationWaypointAdapter(Context context, List<Waypoint> waypoints) {
        // The resource id is 0 because getView inflates and fills its own row layout rather than
        // relying on ArrayAdapter's default text view.
        super(context, 0, waypoints);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Waypoint waypoint = getItem(position);
        String name = waypoint.getName();
        // The lookup is keyed by the waypoint's marker type name, and its result is unboxed to an
        // int, so every marker type shown here needs an entry in the icon map.
        int iconId = SnowSession.getInstance().getMarkerResources().getIcons().get(waypoint.getMarkerTypeName());

        Drawable image = getContext().getResources().getDrawable(iconId);

        // A recycled row already has the right layout, so inflation happens only when the list has
        // none to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.nav_dialog_waypoint_item, parent, false);
        }

        TextView waypointName = (TextView) convertView.findViewById(R.id.nav_waypoint_text);
        ImageView waypointImage = (ImageView) convertView.findViewById(R.id.nav_waypoint_image);

        waypointName.setText(name);
        waypointImage.setImageDrawable(image);

        return convertView;
    }
}
