/*
 * Turns touches on a view shown inside a map marker's info window into confirmed clicks. A down
 * inside the view's bounds marks it pressed. An up inside the bounds schedules a confirmation 150
 * ms later on the handler. A cancel, or any touch outside the bounds, clears the press and drops
 * the pending confirmation. Each change of press state re-shows the marker's info window. The
 * marker given through setMarker is passed to onClickConfirmed, and it stays null until set.
 */
package com.telnoro.snow.common.maps;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

public abstract class InfoWindowElemTouchListener implements View.OnTouchListener {

    private final View view;
    private Marker marker;

    public InfoWindowElemTouchListener(View view) {
        this.view = view;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    private final Handler handler = new Handler();

    public boolean onTouch(View vv, MotionEvent event) {
        // Bounds are inclusive and measured in the view's own coordinates, so a touch at x equal
        // to the width still counts as inside.
        if (0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY()
                && event.getY() <= view.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("com.telnoro.snow", "[InfoWindowElemTouchListener] ACTION_DOWN");
                    startPress();
                    break;

                // Confirm the click after a short delay
                case MotionEvent.ACTION_UP:
                    Log.d("com.telnoro.snow", "[InfoWindowElemTouchListener] ACTION_UP");
                    // The click fires only if nothing ends the press within 150 ms, for example a
                    // cancel or a move outside the view; in that case endPress has already cleared
                    // the flag and the runnable does nothing.
                    handler.postDelayed(confirmClickRunnable, 150);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    Log.d("com.telnoro.snow", "[InfoWindowElemTouchListener] ACTION_CANCEL");
                    endPress();
                    break;
                default:
                    break;
            }

        }
        else {
            // If the touch goes outside of the view's area
            // (like when moving finger out of the pressed button)
            // just release the press
            endPress();
        }
        // Returning false leaves the event unconsumed for other handlers.
        return false;
    }

    /**
     * Guards startPress and endPress so that repeated downs or releases change nothing.
     */
    private boolean pressed = false;

    private void startPress() {
        if (!pressed) {
            Log.d("com.telnoro.snow", "[InfoWindowElemTouchListener] startPress");
            pressed = true;
            handler.removeCallbacks(confirmClickRunnable);
            // Re-showing the info window redraws it with the current press state.
            if (marker != null) marker.showInfoWindow();
        }
    }

    /**
     * Returns true only when a press was actually ended, so the runnable fires at most one click
     * per press.
     */
    private boolean endPress() {
        if (pressed) {
            Log.d("com.telnoro.snow", "[InfoWindowElemTouchListener] endPress");
            this.pressed = false;
            handler.removeCallbacks(confirmClickRunnable);
            if (marker != null) marker.showInfoWindow();
            return true;
        }
        else
            return false;
    }

    /**
     * Runs on the handler's thread after the delay.
     */
    private final Runnable confirmClickRunnable = new Runnable() {
        public void run() {
            if (endPress()) {
                Log.d("com.telnoro.snow", "[InfoWindowElemTouchListener] going to onClickConfirmed");
                onClickConfirmed(view, marker);
            }
        }
    };

    /**
     * This is called after a successful click
     */
    protected abstract void onClickConfirmed(View v, Marker marker);
}
