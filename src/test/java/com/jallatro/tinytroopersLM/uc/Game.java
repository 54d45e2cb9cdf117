package com.jallatro.tinytroopersLM.uc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import com.velteno.liboffers.Until;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server, points game.server at it and launches the game as the host does. */
public final class Game {

    /**
     * Started once when the class loads and shared by the tests that use it, so its received
     * requests accumulate.
     */
    public static final StandInServer server = start();

    private static StandInServer start() {
        try {
            StandInServer s = StandInServer.start();
            // Set here before any launch can run, since Game's initialization precedes launch().
            System.setProperty("game.server", s.url());
            return s;
        } catch (Exception e) {
            // A static initializer cannot throw a checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static UnityPlayerNativeActivity launch() {
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        // Runs the work the activity posted while starting, such as the login, before returning.
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws Exception {
        // Until also idles the main looper while waiting.
        if (!Until.until(condition)) {
            throw new AssertionError("timed out");
        }
    }

    public static void awaitUnity(String text) throws Exception {
        await(() -> UnityPlayer.messages.toString().contains(text));
    }
}
