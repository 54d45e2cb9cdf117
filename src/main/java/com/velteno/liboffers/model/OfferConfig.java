package com.velteno.liboffers.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The offers server's settings that come with the offers
 */
public class OfferConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * How long the offer data is kept in the cache
     */
    private static final long EXPIRY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Telemetry stream naming the conversion server
     */
    private static final String STREAM_CONVERSION = "conversion";
    /**
     * Prefix of the telemetry stream naming a Google Analytics tracker: "ga:TRACKING_ID"
     */
    private static final String STREAM_GOOGLE_ANALYTICS_PREFIX = "ga:";

    /**
     * The order in which offers are shown
     */
    public enum RotationAlgorithm {
        /** keep the server's order */
        ROTATION_NONE,
        /** shuffle the offers */
        ROTATION_SHUFFLE
    }

    private String countryCode;
    private String rotationAlgorithm;
    /**
     * Starts empty, so it is never null even when the server sends no telemetryStreams.
     */
    private List<String> telemetryStreams = new ArrayList<String>();

    public static OfferConfig fromJson(JSONObject json) {
        OfferConfig config = new OfferConfig();
        config.countryCode = json.optString("countryCode", null);
        config.rotationAlgorithm = json.optString("rotationAlgorithm", null);
        JSONArray streams = json.optJSONArray("telemetryStreams");
        // The null check lets a missing array leave the list empty instead of failing.
        for (int i = 0; streams != null && i < streams.length(); i++) {
            config.telemetryStreams.add(streams.optString(i));
        }
        return config;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return the rotation algorithm the server named; "shuffle" shuffles, anything else keeps the order
     */
    public RotationAlgorithm getDecodedRotationAlgorithm() {
        // Case-sensitive: a missing or unknown value, including "Shuffle", gives ROTATION_NONE.
        return "shuffle".equals(rotationAlgorithm) ? RotationAlgorithm.ROTATION_SHUFFLE : RotationAlgorithm.ROTATION_NONE;
    }

    public List<String> getTelemetryStreams() {
        return telemetryStreams;
    }

    public boolean telemetryStreamsConversionEnabled() {
        // Matches the whole entry exactly, so "conversion:x" would not enable it.
        return telemetryStreams.contains(STREAM_CONVERSION);
    }

    /**
     * @return the tracking id of the Google Analytics stream, null when there is none
     */
    public String getGoogleAnalyticsTrackingId() {
        // The first "ga:" entry wins: "ga:UA-1" gives "UA-1", and a bare "ga:" gives "", not null.
        for (String stream : telemetryStreams) {
            if (stream.startsWith(STREAM_GOOGLE_ANALYTICS_PREFIX)) {
                return stream.substring(STREAM_GOOGLE_ANALYTICS_PREFIX.length());
            }
        }
        return null;
    }

    public Date defaultExpiryDate() {
        // One day from the moment of the call, not from when the config arrived.
        return new Date(System.currentTimeMillis() + EXPIRY_MILLIS);
    }

    @Override
    public String toString() {
        return "OfferConfig[" + countryCode + " " + rotationAlgorithm + " " + telemetryStreams + "]";
    }
}
