/*
 * Tests the offer download controller against StandInServer: the first download keeps only
 * supported offers, delivers their images, reports the config and stores its country code in
 * shared preferences; a second controller gets the same data and images from the cache without a
 * new request. A dead server is reported once and then retried twice, with no further retries.
 */
package com.velteno.liboffers;

import android.app.Application;

import com.velteno.liboffers.http.OfferDownloadController;
import com.velteno.liboffers.http.OfferDownloadControllerImpl_;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

import static com.velteno.liboffers.Until.until;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class OfferDownloadTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the controller's callbacks, which may arrive from other threads; images are keyed
     * by offer id in a TreeMap so their string form is in id order.
     */
    static class Listener implements OfferDownloadController.OfferDownloadControllerListener {
        final Map<Integer, String> images = new TreeMap<>();
        final List<OfferConfig> configs = new CopyOnWriteArrayList<>();
        final List<String> failures = new CopyOnWriteArrayList<>();

        public void OfferDownloaded(Offer offer) { images.put(offer.getId(), new String(offer.getBitmapData())); }
        /**
         * Null configs are not recorded.
         */
        public void OfferDataUpdatedWithConfig(OfferConfig c) { if (c != null) configs.add(c); }
        public void OfferDownloadControllerFailed(String reason) { failures.add(reason); }
    }

    @Test
    public void downloadsSupportedOffersWithImagesThenUsesTheCache() throws Exception {
        StandInServer server = StandInServer.start();
        Listener first = new Listener();
        // AMAZON is sent as store=amazon.
        OfferDownloadControllerImpl_.getInstance_(app).startDownload(server.url() + "/offers", OfferSession.StoreType.AMAZON, first);

        assertTrue(until(() -> first.images.size() == 3));
        // interstitial (2), samsung (4) and unknown (5) offers are stripped
        assertEquals("{1=image 1.png, 3=image 3.png, 6=image 6.png}", first.images.toString());
        assertEquals("GB", first.configs.get(0).getCountryCode());
        String request = server.receivedAt("/offers?").get(0);
        // The sdk value has its comma encoded as %2C; the screen, uname and uid keys are only
        // checked for presence.
        for (String param : new String[]{"sdk=offers-2.8-470%2Coffersapi-1.5", "screen=", "bundle=" + app.getPackageName(), "uname=", "uid=", "store=amazon"}) {
            assertTrue(request, request.contains(param));
        }
        // The country code from the config is kept in the OfferDownloadController preferences
        // file.
        assertEquals("GB", app.getSharedPreferences("OfferDownloadController", 0).getString("countryCode", null));

        // a second controller (as after a relaunch) finds data and images in the cache
        int requests = server.received.size();
        Listener second = new Listener();
        OfferDownloadControllerImpl_.getInstance_(app).startDownload(server.url() + "/offers", OfferSession.StoreType.AMAZON, second);
        assertTrue(until(() -> second.images.size() == 3));
        assertEquals(first.images, second.images);
        assertEquals(requests, server.received.size());
        server.stop();
    }

    @Test
    public void failingServerIsReportedAndRetriedTwice() throws Exception {
        StandInServer dead = StandInServer.start();
        dead.stop();
        Listener listener = new Listener();
        OfferDownloadControllerImpl_.getInstance_(app).startDownload(dead.url() + "/offers", OfferSession.StoreType.GOOGLE_PLAY, listener);

        // Three failures: the first attempt plus two retries.
        assertTrue(until(() -> listener.failures.size() == 3));
        // Waiting and then running queued main-looper work lets any further retry show up before
        // the count is checked again.
        Thread.sleep(200);
        idleMainLooper(); // no further retry comes
        assertEquals(3, listener.failures.size());
        assertTrue(listener.images.isEmpty());
    }
}
