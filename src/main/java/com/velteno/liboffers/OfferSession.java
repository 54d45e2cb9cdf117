package com.velteno.liboffers;

/**
 * Session level types shared by the offers library
 */
public class OfferSession {

    /**
     * The app store the host app was built for; sent to the offers server as the store parameter
     */
    public enum StoreType {
        /**
         * paramValue is the exact store string the server receives, so changing it changes the
         * requests.
         */
        GOOGLE_PLAY("googleplay"),
        AMAZON("amazon");

        private final String paramValue;

        StoreType(String paramValue) {
            this.paramValue = paramValue;
        }

        public String getParamValue() {
            return paramValue;
        }
    }
}
