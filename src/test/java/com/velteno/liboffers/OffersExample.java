/*
 * Walks a caller through the offers library against StandInServer and prints each step: download
 * offers, hand the download's current config to telemetry, post a session start and an appstore
 * open to the conversion endpoint, and print what the Google Analytics tracker received. The steps
 * depend on their order: telemetry is configured from the config the finished download left
 * behind, the appstore open uses the first downloaded offer, and the tracker id comes from that
 * same config. Nothing is asserted; the waits only decide what gets printed.
 */
package com.velteno.liboffers;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.velteno.liboffers.http.OfferDownloadController;
import com.velteno.liboffers.http.OfferDownloadControllerImpl_;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.telemetry.AnalyticsPostController_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

import static com.velteno.liboffers.Until.until;

/** The caller's part of the offers library, against the stand-in servers: mvn -q test -Dtest=OffersExample */
@RunWith(RobolectricTestRunner.class)
public class OffersExample {
    OfferDownloadController.OfferDownloadControllerListener listener;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        System.out.println("1. stand-in servers at " + server.url());

        List<Offer> offers = new CopyOnWriteArrayList<>();
        // The same singleton other tests use.
        OfferDownloadController download = OfferDownloadControllerImpl_.getInstance_(app);
        // the controller holds its listener weakly, so the caller keeps it (here in a field)
        listener = new OfferDownloadController.OfferDownloadControllerListener() {
            public void OfferDownloaded(Offer offer) {
                offers.add(offer);
                System.out.println("   offer downloaded: " + offer + ", image " + offer.getBitmapData().length + " bytes");
            }

            public void OfferDataUpdatedWithConfig(OfferConfig config) {
                if (config != null) System.out.println("   offer data updated: " + config);
            }

            public void OfferDownloadControllerFailed(String reason) {
                System.out.println("   download failed: " + reason);
            }
        };
        // The GOOGLE_PLAY store type is sent with the request.
        download.startDownload(server.url() + "/offers", OfferSession.StoreType.GOOGLE_PLAY, listener);
        // The wait's result only chooses the printed word, and the run goes on either way.
        System.out.println("2. downloading offers (" + (until(() -> offers.size() == 3) ? "done" : "timed out") + "); asked "
                + server.receivedAt("/offers?"));

        AnalyticsPostController_ telemetry = AnalyticsPostController_.getInstance_(app);
        OfferConfig config = download.getCurrentOfferConfig();
        // Turns on the posters named by the config's telemetryStreams.
        telemetry.offerConfigUpdated(config);
        System.out.println("3. telemetry configured for streams " + config.getTelemetryStreams());

        HashMap<String, String> data = new HashMap<>();
        // The session start takes the conversion server's URL from its data map.
        data.put("conversionServerUrl", server.url() + StandInServer.CONVERSION);
        telemetry.getAnalyticsPoster().logSessionStartEventWithData(data);
        // The result is not checked; the next line prints whatever start posts have arrived.
        until(() -> !server.receivedAt(StandInServer.CONVERSION + "start").isEmpty());
        System.out.println("4. session start posted: " + server.receivedAt(StandInServer.CONVERSION + "start"));

        // The second argument is the offer's index, here 0.
        telemetry.getAnalyticsPoster().logAppstoreOpenEventForOffer(offers.get(0), 0);
        until(() -> !server.receivedAt(StandInServer.CONVERSION + "store").isEmpty());
        System.out.println("5. appstore open posted for " + offers.get(0) + ": " + server.receivedAt(StandInServer.CONVERSION + "store"));

        String trackingId = config.getGoogleAnalyticsTrackingId();
        // trackerForTest exposes the hits a tracker sent.
        System.out.println("6. Google Analytics " + trackingId + " got: "
                + GoogleAnalytics.getInstance(app).trackerForTest(trackingId).sent);
        server.stop();
    }
}
