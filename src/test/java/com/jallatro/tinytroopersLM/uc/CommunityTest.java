/*
 * Checks the channel chosen by an APP_ID entry in the application's metadata: the activity then
 * takes a user id from AUTOTHINK, writes a new id back into it, opens the community while telling
 * Unity, and declines the UC exit path, so showExit returns false.
 */
package com.jallatro.tinytroopersLM.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.AutoThink.sdk.sdk_interface.AUTOTHINK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Test
    public void anotherChannelLogsIntoTheCommunityAndOpensIt() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The metadata is written before launch, because the activity reads it while starting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putString("APP_ID", "1234");
        UnityPlayerNativeActivity activity = Game.launch();

        // With APP_ID 1234 the starting user id is user-1234.
        assertEquals("user-1234", activity.getUserIDFromAutoThink());
        // The new id lands in AUTOTHINK.userInfo.exparam2 and is read back from there.
        activity.setUserIDFromAutoThink("u9");
        assertEquals("u9", AUTOTHINK.userInfo.exparam2);
        assertEquals("u9", activity.getUserIDFromAutoThink());

        activity.ShowCommunity();
        Game.awaitUnity("PaySDK.setShowCommunity 1");
        assertTrue(AUTOTHINK.opened);
        assertFalse(activity.showExit());
    }
}
