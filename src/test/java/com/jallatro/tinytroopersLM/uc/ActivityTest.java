/*
 * Robolectric tests that call the game activity's bridge methods and check what comes out in three
 * places: UnityPlayer.messages, the UCGameSDK singleton's recorded payment and role data, and the
 * requests seen by Game.server. Each test gets a freshly launched activity, an empty Unity message
 * list and an unpaid SDK. The SDK singleton and its login counter outlive single tests, so results
 * are checked by prefix or by the SDK's current sid rather than by fixed values. Work posted to
 * the main looper or done in the background is waited for through Game.await and Game.awaitUnity.
 */
package com.jallatro.tinytroopersLM.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.uc.gamesdk.UCGameSDK;

import com.AutoThink.sdk.sdk_interface.AUTOTHINK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

    /**
     * Launched anew before every test.
     */
    private UnityPlayerNativeActivity activity;

    @Before
    public void launch() {
        activity = Game.launch();
        // Launching already logs in and sends a scene message to Unity, so the list is cleared so
        // that counts and indexes below see only the test's own messages.
        UnityPlayer.messages.clear();
        // The SDK is one shared instance, and an earlier test may have left it paid.
        UCGameSDK.defaultSDK().setPaid(false);
    }

    @Test
    public void ucPayReportsUnpaidThenPaidWithTheCpOrder() throws Exception {
        // With the SDK unpaid, UCGameSDK.pay answers -500, which reaches Unity as -2|Failed; the
        // order id starts with the same 100 and 9287 that appear as gameid and appid in the event
        // posts, and the price of 600 is handed to the SDK as an amount of 6.
        activity.showPaySDKWeixin("", "", "9287", 600, "gold");
        Game.awaitUnity("PaySDK.onPayResult -2|Failed|100_9287_1_");
        assertTrue(UnityPlayer.messages.get(0).endsWith("|gold"));
        assertEquals(6f, UCGameSDK.defaultSDK().lastPayment.amount, 0);

        // From here pay answers 0 with an OrderInfo, so the next call is reported as SUCCESS; 1200
        // becomes an amount of 12, and the order id keeps the same prefix although this overload
        // takes no app id.
        UCGameSDK.defaultSDK().setPaid(true);
        activity.showPaySDK(1200, "gem");
        Game.awaitUnity("PaySDK.onPayResult 0|SUCCESS|100_9287_1_");
        assertTrue(UnityPlayer.messages.get(1).endsWith("|gem"));
        assertEquals(12f, UCGameSDK.defaultSDK().lastPayment.amount, 0);
    }

    @Test
    public void directPayIsReportedPaid() throws Exception {
        // The float overload is reported as paid with order 0 even though the SDK is left unpaid
        // here.
        activity.showPaySDK(1.0f, "gem");
        Game.awaitUnity("PaySDK.onPayResult 0|SUCCESS|0|gem");
    }

    @Test
    public void ucAccountLogsInAgainAndOutOnNotice() throws Exception {
        // UCGameSDK numbers each login into the sid, so the expected message is built from the sid
        // current after the call.
        activity.UCLogin();
        Game.awaitUnity("PaySDK.GotoNextScene {\"sid\":\"" + UCGameSDK.defaultSDK().getSid());
        // A logout notice with -2 clears the sid and, as the count below shows, sends nothing to
        // Unity.
        UCGameSDK.defaultSDK().notifyLogout(-2);
        assertEquals("", UCGameSDK.defaultSDK().getSid());
        // A notice with 0 makes the activity log in again under a new sid, giving the second and
        // last message.
        UCGameSDK.defaultSDK().notifyLogout(0);
        Game.awaitUnity("PaySDK.GotoNextScene {\"sid\":\"" + UCGameSDK.defaultSDK().getSid());
        assertEquals(2, UnityPlayer.messages.size());

        // The role data handed to the SDK differs from the arguments: roleLevel is sent as a
        // string, zoneName is a fixed name in place of "zone", and a level time of 0 comes out as
        // -1.
        activity.UcLevelUp("r1", "hero", 7, 1, "zone", 100L, 0L);
        assertEquals("{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"7\",\"zoneId\":1,\"zoneName\":\"游戏一区\",\"roleCTime\":100,\"roleLevelMTime\":-1}",
                UCGameSDK.defaultSDK().lastExtendData.toString());
    }

    @Test
    public void exitGoesThroughTheUcSdkOnceWithinTwoSeconds() throws Exception {
        // UCGameSDK.exitSDK confirms with -702, which the activity turns into a doExit message for
        // Unity.
        assertTrue(activity.showExit());
        Game.awaitUnity("PaySDK.doExit ");
        // A second request right after the first still returns true but sends no second doExit, so
        // only one message is left after idling.
        assertTrue(activity.showExit());
        Game.idle();
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void eventsReachTheGameServerWithTheIds() throws Exception {
        // Events are posted to /msg/post in the background, hence the waits; the four-argument
        // call ends at event4=d followed by the ", " separator of the list's toString, so no
        // event5 is sent, while "e 5" is form-encoded as e+5.
        activity.onEvent("a", "b", "c", "d");
        activity.onEvent("e1", "e2", "e3", "e4", "e 5");
        activity.onExitEvent();
        Game.await(() -> Game.server.receivedAt("/msg/post").toString().contains("event1=tuichu"));
        Game.await(() -> Game.server.receivedAt("/msg/post").toString().contains(" gameid=100&appid=9287&md5=&event1=e1&event2=e2&event3=e3&event4=e4&event5=e+5"));
        String all = Game.server.receivedAt("/msg/post").toString();
        assertTrue(all, all.contains(" gameid=100&appid=9287&md5=&event1=a&event2=b&event3=c&event4=d,"));
        assertTrue(all, all.contains(" gameid=100&appid=9287&md5=&event1=tuichu&event2="));
    }

    @Test
    public void customerServiceAnswersForTheStoredUser() {
        // Stores the id and returns it, and later customer-service calls send it as userid.
        assertEquals("u7", activity.getUserID("u7"));
        // The server's answer comes back from the call itself, and the Chinese text goes out UTF-8
        // percent-encoded.
        assertEquals("answer 3: 你好", activity.sendMessageToSvr(3, "你好"));
        List<String> sent = Game.server.receivedAt("/cs/message");
        assertTrue(sent.get(0), sent.get(0).endsWith(" userid=u7&appid=9287&version=1&opcode=3&content=%E4%BD%A0%E5%A5%BD"));
    }

    @Test
    public void communityStaysClosedOnThisChannel() {
        // Without APP_ID metadata the community is neither opened nor announced to Unity.
        activity.ShowCommunity();
        Game.idle();
        assertFalse(AUTOTHINK.opened);
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void lifecycleAndInputReachTheUnityView() {
        // The test package's version code and name.
        assertEquals(1, activity.getVserionCode());
        assertEquals("1.0", activity.getVserionName());
        // A separate activity is built through its controller so that pause, stop and destroy can
        // be driven and the calls its UnityPlayer records can be read.
        ActivityController<UnityPlayerNativeActivity> controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        UnityPlayerNativeActivity game = controller.get();
        long now = SystemClock.uptimeMillis();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        controller.pause().stop().destroy();
        Game.idle();
        // Setup resumes the player, key and touch input are forwarded in order, pausing pauses it
        // and destroying quits it; stop adds no call.
        assertEquals("[resume, KeyEvent, MotionEvent, pause, quit]", game.mUnityPlayer.calls.toString());
    }
}
