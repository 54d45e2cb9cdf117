package com.jallatro.tinytroopersLM.uc;

import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchLogsInAndReportsTheLogin() throws Exception {
        Game.launch();
        Game.awaitUnity("PaySDK.GotoNextScene {\"sid\":\"sid-1-");
        Game.await(() -> !Game.server.receivedAt("/msg/post").isEmpty());
        String login = Game.server.receivedAt("/msg/post").get(0);
        assertTrue(login, login.contains("gameid=100&appid=9287&md5=&event1=login_1&event2="));
    }
}
