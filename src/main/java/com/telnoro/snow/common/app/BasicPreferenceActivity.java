/*
 * Builds the settings screen from the app_preferences XML, then removes entries whose feature a
 * resource flag switches off or that have no data to show. A button opens the configured web map
 * in a browser. Repeated taps on a handler can ask to force a trail database update, which is
 * handed back to the caller as the activity result.
 */
package com.telnoro.snow.common.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;

import com.telnoro.snow.common.R;

public class BasicPreferenceActivity extends PreferenceActivity {
    /**
     * Taps counted toward the force-update dialog; reset only when that dialog is cancelled.
     */
    private int forceDatabaseClickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the XML defaults in shared preferences before the screen is inflated, leaving
        // values the user already set.
        PreferenceManager.setDefaultValues(this, R.xml.app_preferences, true);
        addPreferencesFromResource(R.xml.app_preferences);

        setContentView(R.layout.preferences);

        // Drops the trail-conditions toggle from its category when this build does not support the
        // feature.
        if (!getResources().getBoolean(R.bool.is_trail_conditions_collection_supported)) {
            Preference p = findPreference(getString(R.string.tc_enabled_option));
            if (p != null) {
                PreferenceGroup pCat = (PreferenceGroup) findPreference("prefs_map_location_options");
                pCat.removePreference(p);
            }
        }

        // Without turn-by-turn support the whole navigation category is removed from the root
        // screen, not just one entry.
        if (!getResources().getBoolean(R.bool.is_turn_by_turn_supported)) {
            Preference pCat = findPreference(getString(R.string.prefs_navigation_options));
            if (pCat != null) {
                PreferenceScreen pBase = (PreferenceScreen) findPreference(getString(R.string.app_option_preferences));
                pBase.removePreference(pCat);
            }
        }

        // An empty legend array leaves nothing to show, so the legend toggle is removed.
        String[] services = getResources().getStringArray(R.array.services_legend_displays);
        if (services == null || services.length == 0) {
            Preference p = findPreference("show_services_legend_option");
            if (p != null) {
                PreferenceGroup pCat = (PreferenceGroup) findPreference("prefs_map_data_options");
                pCat.removePreference(p);
            }
        }

        Button webButton = (Button) findViewById(R.id.webbutton);
        final String url = getResources().getString(R.string.webmap_url);
        webButton.setOnClickListener(v -> {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browse);
        });

    }

    public void forceDatabaseIconClick(View view) {
        forceDatabaseClickCount++;
        // Taps one to six do nothing; the seventh and every later tap opens the dialog.
        if (forceDatabaseClickCount > 6) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Database Update")
                    .setMessage("Would you like to force an update of the trail database?")
                    .setPositiveButton("Update", (dialog, which) -> {
                        Intent returnIntent = new Intent();
                        // RESULT_OK with force_update set to true, followed by finish, returns the
                        // request to the calling activity.
                        returnIntent.putExtra("force_update", true);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> {
                        // Cancelling restarts the count, so seven more taps are needed before the
                        // dialog appears again.
                        forceDatabaseClickCount = 0;
                    }).show();
        }
    }
}
