package com.jallatro.tinytroopersLM.uc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the game as the host does (README: mvn -q test -Dtest=Launcher) and prints what Unity and the server receive. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        System.out.println("game.server = " + System.getProperty("game.server", Game.server.url()));
        Game.launch();
        // The first /msg/post is the login report; waiting for it means start-up traffic has
        // arrived.
        Game.await(() -> !Game.server.receivedAt("/msg/post").isEmpty());
        for (String request : Game.server.received) {
            System.out.println("server <- " + request);
        }
    }
}
