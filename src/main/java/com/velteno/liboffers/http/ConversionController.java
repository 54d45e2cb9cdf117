package com.velteno.liboffers.http;

import com.velteno.liboffers.model.CallbackContainer;
import com.velteno.liboffers.model.ConversionResponse;

/**
 * For reporting Conversions
 */
public interface ConversionController {
    /**
     * Change the base URL used to contact to conversion server
     *
     * @param newUrl the new base URL
     */
    void updateConversionServerUrl(String newUrl);

    /**
     * Post a start conversion event
     *
     * @param callbackContainer Contains the callback executed once conversion call comes back/exception happens
     * @param trackingId        Tracking ID of the user's application
     * @param targetBundleId    Bundle ID of the target application
     */
    void postStartEvent(CallbackContainer<ConversionResponse> callbackContainer,
                        String trackingId, String targetBundleId);

    /**
     * Post a store conversion event
     *
     * @param callback       Contains the callback executed once conversion call comes back/exception happens
     * @param trackingId     Tracking ID of the user's application
     * @param sourceBundleId Bundle ID of the source bundle
     * @param targetBundleId Bundle ID of the target application
     */
    void postStoreEvent(CallbackContainer<String> callback,
                        String trackingId, String sourceBundleId, String targetBundleId);
}
