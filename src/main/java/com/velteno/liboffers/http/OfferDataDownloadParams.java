/*
 * Plain holder read by OfferDataControllerImpl.downloadUrl. Any field left null is left out of the
 * URL, except baseUrl, which must be set.
 */
package com.velteno.liboffers.http;

import com.velteno.liboffers.OfferSession;

/**
 * What an offer data download asks the server for
 */
public class OfferDataDownloadParams {
    public String baseUrl;
    public String sdk;
    public String screenSize;
    public String bundleId;
    public String uname;
    public String userId;
    public String countryCode;
    public String store;

    public void setStoreType(OfferSession.StoreType storeType) {
        // A null store type clears store, so no store parameter is sent. Otherwise, for example,
        // AMAZON gives "amazon".
        store = storeType == null ? null : storeType.getParamValue();
    }
}
