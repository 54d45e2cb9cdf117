/*
 * Checks that telemetryStreams in the config turns on the named posters: 'conversion' posts to the
 * conversion server and 'ga:UA-9' sends events to the Google Analytics tracker UA-9. A store event
 * sent on behalf of another app comes first, so the later session start turns into a purchase
 * event carrying that event's id. Display and appstore-open events reach the tracker, and the
 * appstore open is also posted to the store endpoint. A later config that names only 'conversion'
 * turns the tracker off.
 */
package com.velteno.liboffers;

import android.app.Application;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.velteno.liboffers.http.ConversionControllerImpl_;
import com.velteno.liboffers.model.CallbackContainer;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.telemetry.AnalyticsPostController_;
import com.velteno.liboffers.telemetry.ConversionAnalyticsPoster_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static com.velteno.liboffers.Until.until;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

    /** the tracker's events as "category action label" */
    static List<String> events(Tracker tracker) {
        List<String> events = new ArrayList<>();
        for (Map<String, String> e : new ArrayList<>(tracker.sent)) {
            events.add(e.get("category") + " " + e.get("action") + " " + e.get("label"));
        }
        return events;
    }

    @Test
    public void configTurnsOnTheNamedPostersThatGetTheEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        String conversionUrl = server.url() + StandInServer.CONVERSION, store = StandInServer.CONVERSION + "store";
        // The same id is used as the tracking id of the store event, so the session start can be
        // matched to it.
        AdvertisingIdClient.setIdForTest("adv-test");
        ConversionAnalyticsPoster_.getInstance_(app).rebind(app); // the singleton outlives earlier tests' apps

        // another app sent this device to the store for this app
        CallbackContainer<String> stored = new CallbackContainer<>();
        ConversionControllerImpl_ other = ConversionControllerImpl_.getInstance_(app);
        other.updateConversionServerUrl(conversionUrl);
        // The target is this app's own package.
        other.postStoreEvent(stored, "adv-test", "com.example.source", app.getPackageName());

        AnalyticsPostController_ telemetry = AnalyticsPostController_.getInstance_(app);
        telemetry.offerConfigUpdated(OfferConfig.fromJson(new JSONObject("{telemetryStreams: ['conversion', 'ga:UA-9']}")));
        Tracker tracker = GoogleAnalytics.getInstance(app).trackerForTest("UA-9");
        // Once configured, the Google Analytics poster reports the advertising id event with no
        // label.
        assertTrue(until(() -> events(tracker).contains("advertisingId available null")));

        HashMap<String, String> data = new HashMap<>();
        data.put("conversionServerUrl", conversionUrl);
        telemetry.getAnalyticsPoster().logSessionStartEventWithData(data);
        // The session start is matched with the earlier store event and logged as a purchase
        // labelled with that event's result.
        assertTrue(until(() -> events(tracker).contains("conversion purchase " + stored.getResult())));

        Offer racers = Offer.fromJson(new JSONObject("{id: 1, name: 'Racers', targetBundleId: 'com.example.racers'}"));
        telemetry.getOfferGuiTelemetryHandler().offerWasDisplayedWithIndex(racers, 0);
        telemetry.getAnalyticsPoster().logAppstoreOpenEventForOffer(racers, 0);
        // Two store posts: the one for the other app and this appstore open.
        assertTrue(until(() -> server.receivedAt(store).size() == 2));
        assertTrue(server.receivedAt(store).get(1).endsWith("target=com.example.racers"));
        // Offer events are labelled with the offer's name and index, and the session start with
        // the data map's string form.
        assertTrue(events(tracker).containsAll(List.of("session start " + data, "offer display Racers #0", "offer appstoreOpen Racers #0")));

        // a config naming only the conversion stream turns the Google Analytics poster off
        telemetry.offerConfigUpdated(OfferConfig.fromJson(new JSONObject("{telemetryStreams: ['conversion']}")));
        // Count before the close event, which must add no hit.
        int sent = tracker.sent.size();
        telemetry.getOfferGuiTelemetryHandler().offerWasClosedWithIndex(racers, 0);
        assertEquals(sent, tracker.sent.size());
        server.stop();
    }
}
