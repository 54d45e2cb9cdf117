/*
 * Stand-in for Google Play services' AdvertisingIdClient, which can't be had here. It gives one
 * random advertising id per process, as a device would; a test can set another or none.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static String id = UUID.randomUUID().toString();

    /**
     * @throws IOException when no advertising id is available
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // No main-thread check here, unlike Play services, which throws there.
        String current = id;
        if (current == null) {
            throw new IOException("No advertising id available");
        }
        return new Info(current);
    }

    /** Test hook: the id to give from now on, null for none. */
    public static void setIdForTest(String newId) {
        id = newId;
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
