/*
 * Checks that a launch logs in through UCGameSDK, sends Unity the resulting sid and posts a login
 * event to /msg/post whose md5 parameter is the digest of the package's signing certificate.
 */
package com.jallatro.tinytroopersLM.uc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchLogsInAndReportsTheLoginWithTheSignature() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The signature is set before launch, which reads it; "abcd" is a hex string for the two
        // bytes ab and cd.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .signatures = new Signature[] {new Signature("abcd")};
        Game.launch();
        // UCGameSDK makes sids as sid-, then its login count, then the package name.
        Game.awaitUnity("PaySDK.GotoNextScene {\"sid\":\"sid-1-");
        Game.await(() -> !Game.server.receivedAt("/msg/post").isEmpty());
        // The first post is the login event.
        String login = Game.server.receivedAt("/msg/post").get(0);
        // md5 of the certificate bytes ab cd
        assertTrue(login, login.endsWith(" gameid=100&appid=9287&md5=7838496fd0586421bbb500bb6f472f13&event1=login_1&event2="));
    }
}
