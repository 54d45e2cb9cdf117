/*
 * Fetches an offer's image bytes into the offer and then reports the outcome. The @Background and
 * @UiThread threading takes effect only through the generated OfferImageDataClientImpl_ subclass.
 * Calling this class's methods directly runs both the download and the report on the caller's
 * thread.
 */
package com.velteno.liboffers.http;

import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.utils.OffersLog;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;

/**
 * Downloads each offer's image bytes from the offer's image URL
 */
@EBean
public class OfferImageDataClientImpl implements OfferImageDataClient {

    @Background
    @Override
    public void downloadImageDataForOffer(Offer offer, OfferImageDataClientResultHandler handler) {
        boolean success = false;
        try {
            // setBitmapData runs only after Http.get returns, so when the download fails the offer
            // keeps whatever bitmap data it already had.
            offer.setBitmapData(Http.get(offer.getImage()));
            success = true;
        } catch (Exception e) {
            OffersLog.e("Offers", "Image download failed [URL " + offer.getImage() + "][" + e + "]");
        }
        imageDownloaded(success, offer, handler);
    }

    @UiThread
    void imageDownloaded(boolean success, Offer offer, OfferImageDataClientResultHandler handler) {
        // performCacheWrite is passed as true whether or not the download succeeded.
        handler.downloadFinished(success, offer, true);
    }
}
