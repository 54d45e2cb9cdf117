/*
 * Holds one offer parsed from a JSON object sent by the offers server, plus the image bytes that
 * are set on it later. It is Serializable, so the whole object, image included, can be cached. The
 * raw type string is kept exactly as sent and is turned into an OfferType only when asked for, so
 * an unknown type survives caching unchanged.
 */
package com.velteno.liboffers.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * One offer from the offers server, with its image data once downloaded
 */
public class Offer implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * How long a downloaded offer (with its image) is kept in the cache
     */
    private static final long EXPIRY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The kinds of offer, from the server's type string
     */
    public enum OfferType {
        OFFER_TYPE_GOOGLE_PLAY("googleplay"),
        OFFER_TYPE_AMAZON("amazon"),
        OFFER_TYPE_WEBPAGE("webpage"),
        OFFER_TYPE_SAMSUNG("samsung"),
        OFFER_TYPE_INTERSTITIAL("interstitial"),
        OFFER_TYPE_UNKNOWN(null);

        private final String typeString;

        OfferType(String typeString) {
            this.typeString = typeString;
        }

        /**
         * Compares case-sensitively against each value's type string and skips UNKNOWN's null
         * string. A null input, or an unmatched one such as "GooglePlay", therefore falls through
         * to OFFER_TYPE_UNKNOWN.
         */
        static OfferType fromTypeString(String type) {
            for (OfferType offerType : values()) {
                if (offerType.typeString != null && offerType.typeString.equals(type)) {
                    return offerType;
                }
            }
            return OFFER_TYPE_UNKNOWN;
        }
    }

    private Integer id;
    private String name;
    private String type;
    private String href;
    private String image;
    private String affiliateRedirectUrl;
    private String targetBundleId;
    private byte[] bitmapData;

    /**
     * A missing key leaves a string field null and leaves the id 0, since optInt falls back to 0.
     * bitmapData is never set here and stays null until setBitmapData is called.
     */
    public static Offer fromJson(JSONObject json) {
        Offer offer = new Offer();
        offer.id = json.optInt("id");
        offer.name = json.optString("name", null);
        offer.type = json.optString("type", null);
        offer.href = json.optString("href", null);
        offer.image = json.optString("image", null);
        offer.affiliateRedirectUrl = json.optString("affiliateRedirectUrl", null);
        offer.targetBundleId = json.optString("targetBundleId", null);
        return offer;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public OfferType getOfferType() {
        return OfferType.fromTypeString(type);
    }

    public String getHref() {
        return href;
    }

    public String getImage() {
        return image;
    }

    public String getAffiliateRedirectUrl() {
        return affiliateRedirectUrl;
    }

    public String getTargetBundleId() {
        return targetBundleId;
    }

    public byte[] getBitmapData() {
        return bitmapData;
    }

    public void setBitmapData(byte[] bitmapData) {
        this.bitmapData = bitmapData;
    }

    /**
     * Computed from the current time on each call, so the date is 24 hours (86,400,000 ms) after
     * this call, not after the download.
     */
    public Date defaultExpiryDate() {
        return new Date(System.currentTimeMillis() + EXPIRY_MILLIS);
    }

    @Override
    public String toString() {
        return "Offer[" + id + " " + name + " " + type + "]";
    }
}
