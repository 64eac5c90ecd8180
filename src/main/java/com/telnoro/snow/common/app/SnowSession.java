/*
 * Holds the app's session-wide objects in one eagerly created shared instance: route managers,
 * breadcrumb manager, map proxy, two database descriptors, the active marker definition, marker
 * resources and a geofence. Callers store objects through the setters and read them back elsewhere
 * through getInstance(). Every field except the geofence starts null until set, and no access is
 * synchronized.
 */
package com.telnoro.snow.common.app;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.telnoro.snow.common.DBInfo;
import com.telnoro.snow.common.breadcrumb.BreadcrumbManager;
import com.telnoro.snow.common.mappable.MapProxy;
import com.telnoro.snow.common.mappable.MarkerResources;
import com.telnoro.snow.common.maps.MarkerDefinition;
import com.telnoro.snow.common.routing.KmlRouteManager;
import com.telnoro.snow.common.routing.RouteManager;

public class SnowSession {
   /**
    * Built when the class loads, so getInstance() never returns a fresh object; the field is
    * public and not final, so code can also read or replace it directly.
    */
   public static SnowSession instance = new SnowSession();
   private RouteManager routeManager;
   private BreadcrumbManager breadcrumbManager;
   private MapProxy mapProxy;
   private DBInfo dbInfo;
   private DBInfo routingDbInfo;
   private MarkerDefinition activeMarkerDefinition;
   private MarkerResources markerResources;
   /**
    * The only field with a non-null default, set in the constructor.
    */
   @NonNull
   private LatLngBounds geofence;
   private KmlRouteManager kmlRouteManager;

   private SnowSession() {
      // Latitudes of plus or minus 85.05 degrees are about the edge of the Web Mercator map. The
      // east edge is 179.9, not 180, because LatLng turns 180 into -180, which would give a
      // zero-width box.
      this.geofence = new LatLngBounds(new LatLng(-85.05D, -180.0D), new LatLng(85.05D, 179.9D));
   }

    public KmlRouteManager getKmlRouteManager()
    {
        return kmlRouteManager;
    }
    public void setKmlRouteManager(KmlRouteManager kmlRouteManager)
    {
        this.kmlRouteManager = kmlRouteManager;
    }

   public static SnowSession getInstance() {
      return instance;
   }

   public DBInfo getDbInfo() {
      return this.dbInfo;
   }

   public void setDbInfo(DBInfo dbInfo) {
      this.dbInfo = dbInfo;
   }

   public DBInfo getRoutingDbInfo() {
      return this.routingDbInfo;
   }

   public void setRoutingDbInfo(DBInfo dbInfo) {
      this.routingDbInfo = dbInfo;
   }

   public RouteManager getRouteManager() {
      return this.routeManager;
   }

   public void setRouteManager(RouteManager routeManager) {
      this.routeManager = routeManager;
   }

   public BreadcrumbManager getBreadcrumbManager() {
      return this.breadcrumbManager;
   }

   public void setBreadcrumbManager(BreadcrumbManager breadcrumbManager) {
      this.breadcrumbManager = breadcrumbManager;
   }

   public MapProxy getMapProxy() {
      return this.mapProxy;
   }

   public void setMapProxy(MapProxy mapProxy) {
      this.mapProxy = mapProxy;
   }

   /**
    * True once a definition is set; setting null makes it false again.
    */
   public boolean hasActiveMarkerDefinition() {
      return this.activeMarkerDefinition != null;
   }

   public MarkerDefinition getActiveMarkerDefinition() {
      return this.activeMarkerDefinition;
   }

   public void setActiveMarkerDefinition(MarkerDefinition markerDef) {
      this.activeMarkerDefinition = markerDef;
   }

   public MarkerResources getMarkerResources() {
      return this.markerResources;
   }

   public void setMarkerResources(MarkerResources markerResources) {
      this.markerResources = markerResources;
   }

   @NonNull
   public LatLngBounds getGeofence() {
      return this.geofence;
   }

   public void setGeofence(@NonNull LatLngBounds geofence) {
      this.geofence = geofence;
   }
}
