package com.velteno.liboffers.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import java.util.Date;
import java.util.UUID;

/**
 * Ids for the user of this install
 */
@EBean
public class UuidUtils {

    @RootContext
    Context context;

    /**
     * How long a generated UUID is kept
     */
    private static final long UUID_EXPIRY_MILLIS = 365L * 24 * 60 * 60 * 1000;

    public String generateUuid() {
        // A new random UUID on each call, so callers must store it to keep one id.
        return UUID.randomUUID().toString();
    }

    public Date defaultUUIDExpiryDate() {
        // 365 days is 31,536,000,000 ms, beyond int range, hence the long arithmetic in the
        // constant.
        return new Date(System.currentTimeMillis() + UUID_EXPIRY_MILLIS);
    }

    /**
     * Asks Google Play services, so call it off the main thread.
     *
     * @return the advertising id, null when it is unavailable
     */
    public String advertisingIdentifier() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            // Any failure, including a call on the main thread, is logged and becomes null.
            OffersLog.w("Offers", "Advertising id unavailable: " + e);
            return null;
        }
    }
}
