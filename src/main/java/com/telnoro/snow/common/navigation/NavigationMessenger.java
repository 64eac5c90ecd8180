/*
 * Announces navigation events to the user. Each public event method builds a fixed English
 * sentence and passes it to message, which always shows a short toast and also speaks the sentence
 * once text-to-speech is ready. Speech is opt-in: enableSpeech creates the engine, the engine
 * reports back through onInit, and only a successful init sets the flag that message checks.
 * disable stops and shuts down the engine and clears the flag, so a later enableSpeech creates a
 * fresh engine.
 */
package com.telnoro.snow.common.navigation;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

public class NavigationMessenger implements TextToSpeech.OnInitListener {

    private Context appContext;
    private TextToSpeech speechEngine;
    /**
     * Stays false until onInit reports success, so messages sent while the engine is still
     * starting appear only as toasts.
     */
    private boolean speechInitialized = false;

        public NavigationMessenger(Context context) {
        appContext = context;
    }

    public void enableSpeech ()
    {
        // Skips creation when an engine already exists, so repeated calls never replace a running
        // engine.
        if (speechEngine == null) {
            speechEngine = new TextToSpeech(appContext, this);
        }
    }

    public void disable ()
    {
        if (speechEngine != null) {
            speechEngine.stop();
            speechEngine.shutdown();
            speechEngine = null;
        }
        speechInitialized = false;
    }

    public void recalculating ()
    {
        message("Recalculating route");
    }

    public void nextLocationNearby (String intersectionName, String direction) {
        // The direction is prepended with no separator, so callers supply any trailing space or
        // punctuation; "Left, " gives "Left, Approaching intersection ...".
        message(direction + "Approaching intersection " + intersectionName + " !");
    }

    public void nextLocationReached (String intersectionName) {
        message("Intersection " + intersectionName + " reached!");
    }

    public void destinationReached () {
        message("You have reached your destination!");
    }

    public void movingAwayFromTarget ()
    {
        message("You are moving off course");
    }

    public void travelTo(String intersectionName, String trailName, double distance, String direction) {
        // The distance is rounded to one decimal place, so 2.346 miles is announced as "2.3".
        message ("Travel " + direction + " " + String.format("%.1f", distance) + " miles on trail "
                + trailName + " to intersection " + intersectionName);
    }

    public void tooFarFromTrails () {
        message("Your location or destination is too far from the trails to find a route");
    }

    public void pointNotInRegion () {
        message("Please select a starting point and destination within the region supported by this app.");
    }

    public void pathNotFound () {
        message("A path could not be found from your location.");
    }

    private void message (String message)
    {
        // Display message as toast
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();

        if (speechInitialized) {
            // Display message via TTS Text-to-Speech engine
            speakMessage(message);
        }
    }

    private void speakMessage (String message)
    {
        // API 21 and later use the Bundle overload, with the message text doubling as the
        // utterance ID. Older versions use the HashMap form. Both route audio to the notification
        // stream, and QUEUE_ADD queues each message behind any speech already playing instead of
        // cutting it off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle b = new Bundle();
            b.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
            speechEngine.speak(message, TextToSpeech.QUEUE_ADD, b, message);
        }
        else {
            HashMap<String, String> hash = new HashMap<String,String>();
            hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
            speechEngine.speak(message, TextToSpeech.QUEUE_ADD, hash);
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // US English is set only after a successful init, because the engine cannot take
            // settings before then.
            speechEngine.setLanguage(Locale.US);
            speechInitialized = true;
        }
        else {
            speechInitialized = false;
        }
    }
}
