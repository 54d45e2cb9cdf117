/*
 * Maps the config's rotation algorithm to a provider that stores the offer list and hands it back
 * either as stored or freshly shuffled.
 */
package com.velteno.liboffers.session.listprovider;

import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gives the OfferListProvider for a rotation algorithm
 */
public class OfferListProviderFactory {
    private OfferListProviderFactory() {
    }

    public static OfferListProvider providerForRotationAlgorithm(OfferConfig.RotationAlgorithm algorithm) {
        // A null algorithm throws NullPointerException at the switch, and neither enum value
        // reaches the default branch.
        switch (algorithm) {
            case ROTATION_NONE:
                return new ServerOrderProvider();
            case ROTATION_SHUFFLE:
                return new ShuffleProvider();
            default:
                return null;
        }
    }

    /**
     * Keeps the server's order
     */
    static class ServerOrderProvider implements OfferListProvider {
        List<Offer> offers;

        public void initWithOffers(List<Offer> offers) {
            this.offers = offers;
        }

        public List<Offer> getOffers() {
            return offers;
        }
    }

    /**
     * Gives the offers in a random order
     */
    static class ShuffleProvider extends ServerOrderProvider {
        public List<Offer> getOffers() {
            // Copies the list and then shuffles the copy on every call, so the stored list keeps
            // the server's order while each call may give a different order.
            List<Offer> shuffled = new ArrayList<Offer>(offers);
            Collections.shuffle(shuffled);
            return shuffled;
        }
    }
}
