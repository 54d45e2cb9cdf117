package com.velteno.liboffers.http;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;

/**
 * Gets the offers, from the cache or the offers server, with their images
 */
public interface OfferDownloadController {

    /**
     * Told of the download's progress
     */
    interface OfferDownloadControllerListener {
        /** An offer's image data has arrived */
        void OfferDownloaded(Offer offer);

        /** New offer data has arrived (with its config), or an image has (with null) */
        void OfferDataUpdatedWithConfig(OfferConfig offerConfig);

        /** The offer data could not be downloaded */
        void OfferDownloadControllerFailed(String reason);
    }

    /**
     * @param baseUrl   URL of the offers server's offers
     * @param storeType the store the app was built for
     * @param l         told of the progress; held weakly
     */
    void startDownload(String baseUrl, OfferSession.StoreType storeType, OfferDownloadControllerListener l);

    /**
     * @return the config of the offer data held, null when there is none yet
     */
    OfferConfig getCurrentOfferConfig();
}
