package com.velteno.liboffers.http;

import com.velteno.liboffers.model.OfferData;

import java.util.Map;

/**
 * Downloads the offer data from the offers server
 */
public interface OfferDataController {

    /**
     * The shown implementation always passes performCacheWrite as true.
     */
    interface OfferDataControllerListener {
        /**
         * @param performCacheWrite whether the data is new and is to be written to the cache
         */
        void offerDataDownloaded(OfferData offerData, boolean performCacheWrite);

        /**
         * In the shown implementation, reason is the text of the exception that ended the
         * download.
         */
        void offerDataDownloadFailed(String reason);
    }

    /**
     * @param params      what to ask the server for
     * @param extraParams further query parameters to send, may be null
     */
    void initWithConfig(OfferDataDownloadParams params, Map<String, String> extraParams);

    /**
     * Downloads on the calling thread and tells the listener the outcome
     */
    void startDownload(OfferDataControllerListener listener);
}
