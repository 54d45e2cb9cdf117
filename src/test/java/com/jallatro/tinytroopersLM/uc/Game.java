package com.jallatro.tinytroopersLM.uc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the stand-in server, points game.server at it and launches the game as the host does. */
public final class Game {

    public static final StandInServer server = start();

    private static StandInServer start() {
        try {
            StandInServer s = StandInServer.start();
            System.setProperty("game.server", s.url());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static UnityPlayerNativeActivity launch() {
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    public static void awaitUnity(String text) throws Exception {
        await(() -> UnityPlayer.messages.toString().contains(text));
    }
}
