package com.telnoro.snow.common.app;

import android.app.AlertDialog;

import com.telnoro.snow.common.R;
import com.telnoro.snow.common.util.AssetCopyListener;

class DatabaseCopyListener implements AssetCopyListener {
   final SnowActivity activity;

   DatabaseCopyListener(SnowActivity activity) {
      this.activity = activity;
   }

   public void assetCopyFailed(String source, String destination) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setTitle(this.activity.getString(R.string.db_missing_title));
      // Without the database the app cannot run, so the only option closes the activity.
      builder.setMessage(this.activity.getString(R.string.db_missing_text)).setCancelable(false).setPositiveButton("OK", (dialog, which) -> this.activity.finish()).show();
   }

   public void assetCopyComplete(String source, String destination) {
      this.activity.initDbHandlers();
      this.activity.finalizeCreate();
      this.activity.removeSplashScreen();
      this.activity.zoomAndCenter(SnowActivity.DEFAULT_ZOOM);
      this.activity.refresh(false);
      this.activity.attemptUpgradeOption();
   }
}
