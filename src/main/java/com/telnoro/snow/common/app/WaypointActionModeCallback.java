package com.telnoro.snow.common.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.telnoro.snow.common.R;
import com.telnoro.snow.common.db.DBSession;

class WaypointActionModeCallback implements ActionMode.Callback {
   final SnowActivity activity;

   WaypointActionModeCallback(SnowActivity activity) {
      this.activity = activity;
   }

   public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      int itemId = item.getItemId();
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      final EditText input = new EditText(this.activity);
      // The waypoint id is read when this button is pressed, not when the menu item was chosen.
      // Any selection change in between is what gets renamed.
      DialogInterface.OnClickListener positiveEditListener = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int id) {
            // An empty field is passed on as an empty name, unchanged.
            String name = input.getText().toString();
            DBSession.getInstance().getRoutingDbHandler().renameWaypoint(WaypointActionModeCallback.this.activity.mSelectedWaypointId, name);
            WaypointActionModeCallback.this.activity.refresh(false);
         }
      };
      DialogInterface.OnClickListener positiveDeleteListener = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            // Like rename, this uses the id selected at the time of the button press.
            DBSession.getInstance().getRoutingDbHandler().deleteWaypoint(WaypointActionModeCallback.this.activity.mSelectedWaypointId);
            WaypointActionModeCallback.this.activity.refresh(false);
         }
      };
      // Does nothing itself; AlertDialog dismisses the dialog on any button press.
      DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
      };
      if (itemId == R.id.action_delete) {
         builder.setMessage(null).setTitle("Delete this waypoint?").setPositiveButton("Delete", positiveDeleteListener).setNegativeButton("Cancel", negativeListener);
         builder.create().show();
      } else if (itemId == R.id.action_edit) {
         builder.setMessage(null).setTitle("Rename this waypoint?").setView(input).setPositiveButton("Rename", positiveEditListener).setNegativeButton("Cancel", negativeListener);
         builder.create().show();
      }

      // The action mode ends right away, while the dialog stays open. Unknown items also end it
      // and report as handled.
      mode.finish();
      return true;
   }

   public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      MenuInflater inflater = mode.getMenuInflater();
      inflater.inflate(R.menu.waypoint_options, menu);
      return true;
   }

   public void onDestroyActionMode(ActionMode mode) {
   }

   public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Returning false means the menu is never updated after it is inflated.
      return false;
   }
}
