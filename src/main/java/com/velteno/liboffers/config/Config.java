package com.velteno.liboffers.config;

/**
 * <p/>
 * This src file is to contain constants needed internally by the SDK
 */
public class Config {
    // Constants... you should NOT have to set any of these
    public static final String CONVERSION_SERVER = "http://conversion.offers-sdk.example:8080/ConversionTracker/"; // [CONVERSION TRACKING] LEAVE AS-IS! Server for conversion tracking
    /**
     * Percent-encoded so it can be embedded as a parameter value inside another URL; keep it in
     * step with OFFERS_SERVER_FALLBACK.
     */
    public static final String OFFERS_SERVER = "http%3A%2F%2Foffers-server.example";                // [SERVER] LEAVE AS-IS! Offers server (URL encoded)
    /**
     * The same host as OFFERS_SERVER but not encoded, for use where a plain URL is needed.
     */
    public static final String OFFERS_SERVER_FALLBACK = "http://offers-server.example";             // [SERVER] LEAVE AS-IS! Offers server (not encoded, for fallback URL)
    public static final String SDK_VERSION = "2.8";                                                  // [VERSIONS] LEAVE AS-IS! Version of the SDK
    public static final String SDK_BUILD_NUMBER = "470";                                             // [VERSIONS] LEAVE AS-IS! Build number of the sdk
    public static final String OFFERS_API_NAME = "offersapi";                                        // [VERSIONS] LEAVE AS-IS! Declare the desired target
    public static final String OFFERS_API_VERSION = "1.5";                                           // [VERSIONS] LEAVE AS-IS! Declare the desired version of the corresponding API

    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final String TARGET_NAME = "offers";                                               // NOT the same as OFFERS_API_NAME! [VERSIONS] Declare the target that this SDK targets

    // Private constructor to prevent instantiation
    private Config() {
    }

    /**
     * @return an SDK string for use in setting the target and version on each request
     */
    public static String getSDKString() {
        // With the values above this gives "offers-2.8-470".
        return TARGET_NAME + "-" + SDK_VERSION + "-" + SDK_BUILD_NUMBER;
    }

    /**
     * @return an SDK API string for use in setting the target and version on each request
     */
    public static String getOffersAPIString() {
        // With the values above this gives "offersapi-1.5".
        return OFFERS_API_NAME + "-" + OFFERS_API_VERSION;
    }

    /**
     * @return combined SDK string (lower case) and the APIString (lower case) for use in setting the parameter of sdk in the request
     */
    public static String getCombinedSDKAndAPIString() {
        String sdk = getSDKString(), api = getOffersAPIString();
        // With the values above this gives "offers-2.8-470,offersapi-1.5", lower-cased and
        // comma-joined.
        return sdk.toLowerCase() + "," + api.toLowerCase();
    }

}
