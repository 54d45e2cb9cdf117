package com.velteno.liboffers.http;

import com.velteno.liboffers.model.Offer;

/**
 * Downloads offers' image data
 */
public interface OfferImageDataClient {

    /**
     * The shown implementation always passes performCacheWrite as true.
     */
    interface OfferImageDataClientResultHandler {
        /**
         * @param success           whether the image data arrived; on success it is in the offer's bitmap data
         * @param performCacheWrite whether the offer is to be written to the cache
         */
        void downloadFinished(boolean success, Offer offer, boolean performCacheWrite);
    }

    /**
     * Downloads the offer's image into its bitmap data and then tells the handler, on the UI thread
     */
    void downloadImageDataForOffer(Offer offer, OfferImageDataClientResultHandler handler);
}
