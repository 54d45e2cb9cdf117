/*
 * Tests two library rules: the rotation algorithm named in an offer config chooses a list
 * provider, "none" keeping the server's order and "shuffle" giving orders of the same offers that
 * vary between calls; and the cache keeps items across a new instance but returns null for items
 * whose expiry date has passed.
 */
package com.velteno.liboffers;

import android.app.Application;

import com.velteno.liboffers.http.Cache;
import com.velteno.liboffers.http.Cache_;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.session.listprovider.OfferListProvider;
import com.velteno.liboffers.session.listprovider.OfferListProviderFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds a config whose only field is rotationAlgorithm, lets the factory pick the provider
     * for its decoded value and loads it with the offers.
     */
    static OfferListProvider provider(String algorithm, List<Offer> offers) throws Exception {
        OfferConfig config = OfferConfig.fromJson(new JSONObject("{rotationAlgorithm: '" + algorithm + "'}"));
        OfferListProvider provider = OfferListProviderFactory.providerForRotationAlgorithm(config.getDecodedRotationAlgorithm());
        provider.initWithOffers(offers);
        return provider;
    }

    @Test
    public void rotationKeepsTheServersOrderOrShuffles() throws Exception {
        List<Offer> offers = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Offers that differ only in id.
            offers.add(Offer.fromJson(new JSONObject("{id: " + i + "}")));
        }
        assertEquals(offers, provider("none", offers).getOffers());

        OfferListProvider shuffle = provider("shuffle", offers);
        Set<List<Offer>> orders = new HashSet<>();
        // Each of ten calls must hold the same offers as a set; with 8 offers there are 40320
        // orders, so ten identical orders from a random shuffle would be very unlikely.
        for (int i = 0; i < 10; i++) {
            List<Offer> order = shuffle.getOffers();
            assertEquals(new HashSet<>(offers), new HashSet<>(order));
            orders.add(order);
        }
        assertTrue(orders.size() > 1);
    }

    @Test
    public void cacheKeepsItemsAcrossLaunchesUntilTheyExpire() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Cache cache = Cache_.getInstance_(app);
        // One item expires a minute ahead, the other one millisecond in the past.
        cache.replaceCacheItemForId("fresh", "kept", new Date(System.currentTimeMillis() + 60000));
        cache.replaceCacheItemForId("stale", "gone", new Date(System.currentTimeMillis() - 1));

        // A second instance stands for a relaunch and must read the stored items.
        Cache relaunched = Cache_.getInstance_(app);
        assertEquals("kept", relaunched.getCacheItemForId("fresh"));
        assertNull(relaunched.getCacheItemForId("stale"));
    }
}
