/*
 * Checks that the conversion session start is posted until one post succeeds and then never again
 * for the install: three new posters, aimed first at a dead URL and then twice at a live one,
 * produce exactly one start at the live server. Each poster is built anew, so the fact that a post
 * succeeded has to outlast the poster instance.
 */
package com.velteno.liboffers.telemetry;

import android.app.Application;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velteno.liboffers.http.ConversionControllerImpl_;
import com.velteno.liboffers.utils.UuidUtils_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SessionStartOnceTest {

    /** The session start is posted until one post succeeds, then never again for this install. */
    @Test
    public void sessionStartIsPostedOncePerInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The second server is stopped at once, leaving a URL where every post fails.
        StandInServer server = StandInServer.start(), dead = StandInServer.start();
        dead.stop();
        AdvertisingIdClient.setIdForTest("adv-once");
        HashMap<String, String> deadData = new HashMap<>(), liveData = new HashMap<>();
        deadData.put("conversionServerUrl", dead.url() + StandInServer.CONVERSION);
        liveData.put("conversionServerUrl", server.url() + StandInServer.CONVERSION);

        // Dead first, so the failed post does not count as done; the second live post must be
        // skipped.
        for (HashMap<String, String> data : new HashMap[]{deadData, liveData, liveData}) {
            // a fresh poster each time, as after a relaunch; the un-generated class runs on this thread
            ConversionAnalyticsPoster poster = new ConversionAnalyticsPoster();
            // The fields are set by hand, as the generated subclass would otherwise inject them,
            // before init wires in the controller singleton and a new proxy.
            poster.context = app;
            poster.uuidUtils = UuidUtils_.getInstance_(app);
            poster.init(ConversionControllerImpl_.getInstance_(app), new AnalyticsPosterProxy());
            poster.logSessionStartEventWithData(data);
        }
        // One start: the dead post failed, the first live post succeeded and the second was
        // skipped.
        assertEquals(1, server.receivedAt(StandInServer.CONVERSION + "start").size());
        server.stop();
    }
}
