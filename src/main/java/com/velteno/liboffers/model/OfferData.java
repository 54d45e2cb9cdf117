/*
 * Parses the offers server's whole answer into its config and its list of offers, keeping the
 * server's order.
 */
package com.velteno.liboffers.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The offers server's answer: its config and the offers
 */
public class OfferData implements Serializable {
    private static final long serialVersionUID = 1L;

    private OfferConfig offerConfig;
    private List<Offer> offers;

    /**
     * @param json the server's answer: {"config": {...}, "offers": [{...}, ...]}
     */
    public static OfferData fromJson(String json) throws JSONException {
        // Unlike the opt lookups inside OfferConfig and Offer, getJSONObject and getJSONArray
        // throw JSONException when "config" or "offers" is missing or of the wrong kind, and so
        // does any element of the offers array that is not an object.
        JSONObject root = new JSONObject(json);
        OfferData data = new OfferData();
        data.offerConfig = OfferConfig.fromJson(root.getJSONObject("config"));
        JSONArray offers = root.getJSONArray("offers");
        data.offers = new ArrayList<Offer>(offers.length());
        for (int i = 0; i < offers.length(); i++) {
            data.offers.add(Offer.fromJson(offers.getJSONObject(i)));
        }
        return data;
    }

    public OfferConfig getOfferConfig() {
        return offerConfig;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    /**
     * Replaces the list reference as given and leaves the config unchanged.
     */
    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    @Override
    public String toString() {
        return "OfferData[" + offerConfig + " " + offers + "]";
    }
}
