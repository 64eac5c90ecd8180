package com.telnoro.snow.common.prefs;

import android.app.Application;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import com.telnoro.snow.common.R;
import com.telnoro.snow.common.app.BasicPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    /** Rule: what the settings screen and PrefManager write is read back by PrefManager under the same keys. */
    @Test
    public void keysReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Every checkbox ends opposite its starting state, so the checks below fix which ones
        // start on and which start off.
        flipAll(Robolectric.setupActivity(BasicPreferenceActivity.class).getPreferenceScreen());
        Prefs p = new PrefManager(app).getPrefs();
        assertFalse(p.isShowTrails() || p.isShowCurrentLocation() || p.isUseGPS());
        assertTrue(p.isShowTrailMarkers() && p.isShowIntersections() && p.isShowBusinesses() && p.isShowWaypoints()
                && p.isShowCoveredBridges() && p.isShowWaterways() && p.isShowParking() && p.isShowBorders()
                && p.isShowEvents() && p.isShowWeather() && p.isShowServicesLegend());
        assertTrue(p.isKeepMapCentered() && p.keepScreenOn() && p.isTrailUpdateCellular());

        PrefManager pm = new PrefManager(app);
        String layer = app.getString(R.string.show_parking_option);
        // Parking is on after the flip, so the toggle turns it off and returns the new state,
        // false.
        assertFalse(pm.toggleMapLayer(layer));
        assertFalse(pm.isMapLayerActive(layer) || pm.isShowParking());
        pm.setFirstRun(false);
        pm.setBreadcrumb(true);
        pm.setRegistered(true);
        pm.setUseGPS(true);
        pm.setLastClubEventUpdate(1234L);
        pm.setLastUpdateDate(5678L);
        pm.setUpgrading(true);
        pm.setGraphDownloadId(7L);
        // A new instance must see what the other wrote, so the values are read from storage, not
        // kept in the instance.
        PrefManager again = new PrefManager(app);
        assertFalse(again.isFirstRun() || again.isShowParking());
        assertTrue(again.isBreadcrumb() && again.isRegistered() && again.isUseGPS());
        assertEquals(1234L, (long) again.getLastClubEventUpdate());
        assertEquals(5678L, (long) again.getLastUpdateDate());
        Prefs copy = again.getPrefs().copyOf();
        assertTrue(copy.isUpgrading() && copy.isShowEvents() && copy.isShowCoveredBridges() && copy.keepScreenOn());
        assertEquals(1234L, copy.getLastClubEventUpdate());
        assertEquals(7L, copy.getGraphDownloadId());
        pm.setUpgrading(false);
    }

    /**
     * Recurses into groups so checkboxes inside categories flip too; preferences of other kinds
     * are left as they are.
     */
    private static void flipAll(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            if (pref instanceof PreferenceGroup) {
                flipAll((PreferenceGroup) pref);
            } else if (pref instanceof CheckBoxPreference) {
                ((CheckBoxPreference) pref).setChecked(!((CheckBoxPreference) pref).isChecked());
            }
        }
    }
}
