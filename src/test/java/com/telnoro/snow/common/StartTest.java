package com.telnoro.snow.common;

import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.app.SnowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The README's start command: opens the launcher screen and prints what it shows. */
    @Test
    public void firstScreen() throws Exception {
        TestApp.startServer();
        SnowActivity activity = TestApp.launch().get();
        GoogleMap map = TestApp.map(activity);
        Map<String, Integer> kinds = new TreeMap<>();
        for (Marker m : map.getMarkers()) {
            kinds.merge(m.getTitle(), 1, Integer::sum);
        }
        System.out.println("Screen: " + activity.getTitle());
        System.out.println("Camera: " + map.getCameraPosition());
        System.out.println("Trails drawn: " + map.getPolylines().size());
        System.out.println("Markers: " + kinds);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            }
        }
        assertTrue(new File(activity.getDBInfo().getDBLocation()).exists());
        assertTrue(map.getPolylines().size() >= 7);
    }
}
