package com.velteno.liboffers.session.listprovider;

import com.velteno.liboffers.model.Offer;

import java.util.List;

/**
 * Puts offers in the order they are to be shown
 */
public interface OfferListProvider {
    /**
     * Takes the offers; getOffers then returns them in display order.
     */
    void initWithOffers(List<Offer> offers);

    List<Offer> getOffers();
}
