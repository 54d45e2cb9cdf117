/*
 * Turns each offer, interstitial, GUI, embed, session and conversion event into a map of category,
 * action and label, and sends that map to a Google Analytics tracker. The config decides, through
 * isActivatedByOfferConfig, whether this poster is used at all, and it supplies the tracking id
 * that init binds the tracker to. init must run before any log call, because every log method ends
 * in sendEvent, which uses the tracker field.
 */
package com.velteno.liboffers.telemetry;

import android.content.Context;

import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.utils.UuidUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the analytics events to the Google Analytics tracker that the config's telemetry streams name
 */
@EBean
public class GoogleAnalyticsPoster implements AnalyticsPoster {

    /**
     * Injected, and used only for the advertising id check.
     */
    @Bean
    UuidUtils uuidUtils;

    /**
     * Null until init runs, so a log call made before then throws NullPointerException in
     * sendEvent.
     */
    Tracker tracker;

    /**
     * Makes the tracker for the config's Google Analytics stream
     */
    public void init(final OfferConfig offerConfig, final Context context, final GoogleAnalytics googleAnalytics) {
        // The tracking id is the text after "ga:" in the first stream that starts with it, so a
        // stream "ga:X1" gives the id "X1".
        tracker = googleAnalytics.newTracker(offerConfig.getGoogleAnalyticsTrackingId());
    }

    /**
     * True exactly when some telemetry stream starts with "ga:", which is the same test init
     * depends on to get a non-null id.
     */
    public boolean isActivatedByOfferConfig(final OfferConfig offerConfig) {
        return offerConfig.getGoogleAnalyticsTrackingId() != null;
    }

    /**
     * All three keys are always put, so an event without a label still sends the "label" key, with
     * a null value.
     */
    private void sendEvent(String category, String action, String label) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("category", category);
        event.put("action", action);
        event.put("label", label);
        tracker.send(event);
    }

    /**
     * The label is the offer name, a space, "#" and the index, so offer "Pack" at index 2 gives
     * "Pack #2"; a null name gives "null #2".
     */
    private void sendOfferEvent(String action, Offer offer, int offerIdx) {
        sendEvent("offer", action, offer.getName() + " #" + offerIdx);
    }

    public void logDisplayEventForOffer(final Offer offer, final int offerIdx) {
        sendOfferEvent("display", offer, offerIdx);
    }

    public void logReleaseEventForOffer(final Offer offer, final int offerIdx) {
        sendOfferEvent("release", offer, offerIdx);
    }

    public void logCloseEventForOffer(final Offer offer, final int offerIdx) {
        sendOfferEvent("close", offer, offerIdx);
    }

    public void logActivateEventForOffer(final Offer offer, final int offerIdx) {
        sendOfferEvent("activate", offer, offerIdx);
    }

    public void logAppstoreOpenEventForOffer(final Offer offer, final int offerIdx) {
        sendOfferEvent("appstoreOpen", offer, offerIdx);
    }

    public void logWebpageOpenEventForOffer(final Offer offer, final int offerIdx) {
        sendOfferEvent("webpageOpen", offer, offerIdx);
    }

    public void logInterstitialOpenEventForOffer(final Offer offer) {
        sendEvent("interstitial", "open", offer.getName());
    }

    public void logInterstitialCloseEventForOffer(final Offer offer) {
        sendEvent("interstitial", "close", offer.getName());
    }

    public void logInterstitialClickThruEventForOffer(final Offer offer) {
        sendEvent("interstitial", "clickThru", offer.getName());
    }

    public void logDiplayEventForGUI() {
        sendEvent("gui", "display", null);
    }

    public void logCloseEventForGUI() {
        sendEvent("gui", "close", null);
    }

    public void logEmbedOpenForUrl(final String url) {
        sendEvent("embed", "open", url);
    }

    public void logEmbedCloseForUrl(final String url) {
        sendEvent("embed", "close", url);
    }

    public void logEmbedActivateForGameId(final String gameId) {
        sendEvent("embed", "activateGame", gameId);
    }

    public void logEmbedActivateForUrl(final String url) {
        sendEvent("embed", "activateUrl", url);
    }

    public void logEmbedActivateForFacebook() {
        sendEvent("embed", "activateFacebook", null);
    }

    public void logEmbedActivateForTwitter() {
        sendEvent("embed", "activateTwitter", null);
    }

    public void logSessionStartEventWithData(HashMap<String, String> data) {
        // The label is the map's toString, such as "{lang=en}", or null when the map is null.
        sendEvent("session", "start", data == null ? null : data.toString());
    }

    public void logPurchaseConversionEventWithSourceId(final String sourceId) {
        sendEvent("conversion", "purchase", sourceId);
    }

    /**
     * The tracker sends each event as it gets it, so there is nothing queued here
     */
    public void flushEvents() {
    }

    /**
     * Runs in the background because it asks Google Play services for the advertising id
     */
    @Background
    public void logAdvertisingIdAvailabilityEvent() {
        // The action, not the label, carries the result: "available" when an id came back, and
        // "unavailable" when advertisingIdentifier returned null after a failure.
        sendEvent("advertisingId", uuidUtils.advertisingIdentifier() == null ? "unavailable" : "available", null);
    }
}
