/*
 * Keeps one current breadcrumb route in memory and hands all persistence to the routing handler
 * obtained from the DBSession singleton. start, load and loadActive replace the current route,
 * while addPoint, save and delete act on it and do nothing when there is none. Every database
 * exception is logged and swallowed, so callers learn of failure only through a null or false
 * result.
 */
package com.telnoro.snow.common.breadcrumb;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.db.DBSession;
import com.telnoro.snow.common.model.BreadcrumbPoint;
import com.telnoro.snow.common.model.BreadcrumbRoute;

public class BreadcrumbManager {
   /**
    * The current route; null means none, and every method that needs a route skips its database
    * call while this is null.
    */
   private BreadcrumbRoute breadcrumb;

   public BreadcrumbRoute getBreadcrumb() {
      return this.breadcrumb;
   }

   public void setBreadcrumb(BreadcrumbRoute breadcrumb) {
      this.breadcrumb = breadcrumb;
   }

   public boolean hasBreadcrumb() {
      return this.breadcrumb != null;
   }

   public BreadcrumbRoute start(LatLng start) {
      // Cleared before the call so that a thrown exception leaves no current route rather than the
      // previous one, and the caller gets null.
      this.breadcrumb = null;

      try {
         this.breadcrumb = DBSession.getInstance().getRoutingDbHandler().startBreadcrumb(start);
      } catch (Exception e) {
         Log.e("com.telnoro.snow", "The Breadcrumb Route could not be started: " + e.getMessage(), e);
      }

      return this.breadcrumb;
   }

   public BreadcrumbPoint addPoint(LatLng point) {
      BreadcrumbPoint bPoint = null;
      // With no current route this returns null without touching the database.
      if (this.hasBreadcrumb()) {
         try {
            bPoint = DBSession.getInstance().getRoutingDbHandler().addBreadcrumbPoint(this.breadcrumb, point);
         } catch (Exception e) {
            Log.e("com.telnoro.snow", "The Breadcrumb Route Point could not be added: " + e.getMessage(), e);
         }
      }

      return bPoint;
   }

   public boolean isActiveBreadcrumb() {
      // For example, a route named "   " trims to length 0 and so counts as active, while a null
      // route never does.
      BreadcrumbRoute bc = this.breadcrumb;
      boolean isActive;
      // An unnamed breadcrumb is one still being recorded.
      if (bc != null && (bc.getName() == null || bc.getName().trim().length() == 0)) {
         isActive = true;
      } else {
         isActive = false;
      }

      return isActive;
   }

   public BreadcrumbRoute loadActive() {
      this.breadcrumb = null;

      try {
         this.breadcrumb = DBSession.getInstance().getRoutingDbHandler().loadActiveBreadcrumbRoute();
      } catch (Exception e) {
         Log.e("com.telnoro.snow", "The Active Breadcrumb Route could not be loaded: " + e.getMessage(), e);
      }

      return this.breadcrumb;
   }

   public BreadcrumbRoute load(long id) {
      this.breadcrumb = null;

      try {
         this.breadcrumb = DBSession.getInstance().getRoutingDbHandler().loadBreadcrumbRoute(id);
      } catch (Exception e) {
         Log.e("com.telnoro.snow", "The Breadcrumb Route could not be loaded: " + e.getMessage(), e);
      }

      return this.breadcrumb;
   }

   public void save(String name) {
      if (this.hasBreadcrumb()) {
         // The name is set on the in-memory route before saving, so it stays set even if the save
         // throws.
         this.getBreadcrumb().setName(name);

         try {
            DBSession.getInstance().getRoutingDbHandler().saveNamedBreadcrumbRoute(this.getBreadcrumb());
         } catch (Exception e) {
            Log.e("com.telnoro.snow", "The Breadcrumb Route could not be saved: " + e.getMessage(), e);
         }
      }

   }

   public boolean delete() {
      boolean isDeleted = false;
      if (this.hasBreadcrumb()) {
         try {
            // Stays false when there is no route or the handler throws; the field is not cleared
            // afterwards, so call reset to drop the deleted route.
            isDeleted = DBSession.getInstance().getRoutingDbHandler().deleteBreadcrumb(this.breadcrumb);
         } catch (Exception e) {
            Log.e("com.telnoro.snow", "The Breadcrumb Route could not be deleted: " + e.getMessage(), e);
         }
      }

      return isDeleted;
   }

   public void reset() {
      this.breadcrumb = null;
   }

   /**
    * Neither reads nor changes the current route.
    */
   public void clearPartials() {
      try {
        DBSession.getInstance().getRoutingDbHandler().clearPartialBreadcrumbs();
      } catch (Exception e) {
         Log.e("com.telnoro.snow", "There was an error clearing partial breadcrumb routes: " + e.getMessage(), e);
      }
   }
}
