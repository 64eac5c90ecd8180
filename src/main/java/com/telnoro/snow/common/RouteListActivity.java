package com.telnoro.snow.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.model.BreadcrumbRouteShadow;
import com.telnoro.snow.common.routing.BaseRoute;
import com.telnoro.snow.common.routing.BaseRouteAdapter;
import com.telnoro.snow.common.routing.KmlRouteShadow;
import com.telnoro.snow.common.routing.RouteShadow;
import com.telnoro.snow.common.routing.RoutingDbHandler;

public class RouteListActivity extends BaseActivity
{

	RoutingDbHandler db=null;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Update the action bar title
        setTitle("Available Routes");
    	
    	// Set-up the view
        setContentView(R.layout.activity_route_list);
         
        
        // Open database connection
        db = DBSession.getInstance().getRoutingDbHandler();

        
        // Load stored route listings
        RouteShadow[] routeShadows = db.loadRouteShadows();
 
        // Load breadcrumb route listings
        BreadcrumbRouteShadow[] breadcrumbShadows = db.loadBreadcrumbShadows();

        // Load imported KML route listings
        KmlRouteShadow[] kmlShadows = db.loadKmlRouteShadows();

        
        // Construct the data source for the adapter
        BaseRoute[] routes = new BaseRoute[ routeShadows.length + breadcrumbShadows.length + kmlShadows.length ];
        
        System.arraycopy( routeShadows, 0, routes, 0, routeShadows.length );
        System.arraycopy( breadcrumbShadows, 0, routes, routeShadows.length, breadcrumbShadows.length );
        for ( int i = 0; i < kmlShadows.length; i++ ) routes[ routeShadows.length + i + breadcrumbShadows.length ] = kmlShadows[ i ];
        
        
        // Create the adapter to convert the array to views
        BaseRouteAdapter rsAdapter = new BaseRouteAdapter(this, R.layout.route_list_row, routes);
        if ( routes.length > 0 ) findViewById( R.id.route_list_empty ).setVisibility(View.GONE);

        // Attach the adapter to a ListView
        ListView routeListView = (ListView) findViewById(R.id.route_list);
        routeListView.setAdapter(rsAdapter);
        
        // Setup event handlers
        routeListView.setOnItemClickListener((parent, view, position, id) -> {
	    db.close();
            Object item = parent.getItemAtPosition( position );

            // Return create list item intent
            Intent returnIntent = new Intent();
            returnIntent.putExtra("type", item.getClass().getName());
            returnIntent.putExtra("id", Long.parseLong(view.getTag().toString()));
            setResult( Activity.RESULT_OK, returnIntent);  

            // Jump to main activity
            finish();        	
        });
    }
}
