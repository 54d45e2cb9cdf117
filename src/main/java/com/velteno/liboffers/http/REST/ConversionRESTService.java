package com.velteno.liboffers.http.REST;

import com.velteno.liboffers.model.ConversionResponse;

/**
 * The conversion server's API
 */
public interface ConversionRESTService {

    /**
     * @param url the conversion server's base URL, ending with "/"
     */
    void initialiseWithURL(String url);

    /**
     * Tells the server the app started.
     *
     * @return the conversion, when a store event for the same tracking id and target came before
     */
    ConversionResponse startEvent(String trackingId, String targetBundleId) throws Exception;

    /**
     * Tells the server the user was sent to the store for the target app.
     *
     * @return the source id the server gave the event
     */
    String storeEvent(String trackingId, String sourceBundleId, String targetBundleId) throws Exception;
}
