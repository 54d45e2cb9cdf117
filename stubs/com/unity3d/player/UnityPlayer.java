/*
 * Stand-in for the Unity engine's player view: the engine can't be had here. It keeps what the
 * activity hands it and prints every message sent to the Unity side.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends View {

    /** Every message sent to Unity as "object.method argument", oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /** What the activity handed this view: pause, resume, quit, focus and input events. */
    public final List<String> calls = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
    }

    public static void UnitySendMessage(String object, String method, String argument) {
        String message = object + "." + method + " " + argument;
        messages.add(message);
        System.out.println("Unity <- " + message);
    }

    public void configurationChanged(Configuration configuration) {
        calls.add("configurationChanged");
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }

    public void quit() {
        calls.add("quit");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        calls.add(event.getClass().getSimpleName());
        // Always true here; Unity's injectEvent returns whether the engine took the event.
        return true;
    }
}
