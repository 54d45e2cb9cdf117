package com.velteno.liboffers.session;

import com.velteno.liboffers.model.OfferConfig;

/**
 * Told when a new OfferConfig has arrived
 */
public interface OfferConfigUpdateObserver {
    /**
     * Called with the new config each time one has arrived.
     */
    void offerConfigUpdated(OfferConfig offerConfig);
}
