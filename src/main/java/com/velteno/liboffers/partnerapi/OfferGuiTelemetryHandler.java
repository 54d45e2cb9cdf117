/*
 * Declares callbacks for an offer being displayed, released, activated or closed, each given with
 * its index in the shown list.
 */
package com.velteno.liboffers.partnerapi;

import com.velteno.liboffers.model.Offer;

/**
 * Receives the offer GUI's events
 */
public interface OfferGuiTelemetryHandler {
    void offerWasDisplayedWithIndex(Offer anOffer, Integer anIndex);

    void offerWasReleasedWithIndex(Offer anOffer, Integer anIndex);

    void offerWasActivatedWithIndex(Offer anOffer, Integer anIndex);

    void offerWasClosedWithIndex(Offer anOffer, Integer anIndex);
}
