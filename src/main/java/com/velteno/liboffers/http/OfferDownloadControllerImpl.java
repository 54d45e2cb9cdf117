/*
 * Fetches offer data and offer images and reports them to a listener. startDownload uses data
 * already held in memory, then a usable cached OfferData, and otherwise starts a background
 * download through offerDataController with the device, SDK, user-id and country-code parameters.
 * On success, offerDataDownloaded filters the offers, caches them, stores the country code,
 * reorders the offers with a list provider, and then loads each offer's image from the cache or
 * through offerImageDataClient. Results come back through downloadFinished. A failure notifies the
 * listener and retries a bounded number of times, using the baseUrl, storeType and retriesTried
 * fields that startDownload sets. The listener is held weakly, so callbacks are skipped once it
 * has been collected.
 */
package com.velteno.liboffers.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.config.Config;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.model.OfferData;
import com.velteno.liboffers.session.listprovider.OfferListProvider;
import com.velteno.liboffers.session.listprovider.OfferListProviderFactory;
import com.velteno.liboffers.utils.DeviceUtils;
import com.velteno.liboffers.utils.OffersLog;
import com.velteno.liboffers.utils.UuidUtils;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

@EBean
public class OfferDownloadControllerImpl implements OfferDownloadController, OfferImageDataClient.OfferImageDataClientResultHandler, OfferDataController.OfferDataControllerListener {

    // == Externals ==
    @Bean
    Cache cache;

    @Bean(OfferDataControllerImpl.class)
    OfferDataController offerDataController;

    @Bean(OfferImageDataClientImpl.class)
    OfferImageDataClient offerImageDataClient;

    @Bean
    UuidUtils uuidUtils;

    @RootContext
    Context context;

    // == Internals ==
    private static final String PREFS_NAME = "OfferDownloadController";
    private static final String OFFER_DATA_CACHE_ID = "offerdata";
    private static final String PREFS_KEY_COUNTRY_CODE = "countryCode";
    /**
     * The user id is stored in the same Cache as the offers under this key, not in
     * SharedPreferences.
     */
    private static final String PREFS_KEY_USERID = "UserId";
    /**
     * retriesTried starts at 0, so a retry runs while it is 0 or 1. That gives at most 2 retries,
     * or 3 download attempts, per startDownload.
     */
    private static final int NUM_RETRIES = 2;

    /**
     * Starts as an empty reference, so listener.get() is null before startDownload and every
     * callback site only needs a null check on get().
     */
    private WeakReference<OfferDownloadControllerListener> listener = new WeakReference<OfferDownloadControllerListener>(null);

    /**
     * Set only in offerDataDownloaded. Once it is non-null, later startDownload calls start no
     * download.
     */
    private OfferData offerData;
    String baseUrl;
    OfferSession.StoreType storeType;
    int retriesTried;
    String countryCode;

    // == Methods ==

    @Override
    public void startDownload(String baseUrl, OfferSession.StoreType storeType, OfferDownloadControllerListener l) {

        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IllegalArgumentException("Bad baseUrl");
        }
        if (l == null) {
            throw new IllegalArgumentException("Null listener");
        }
        // The listener and retry count are replaced on every call, even when data is already
        // loaded and nothing else happens.
        listener = new WeakReference<OfferDownloadControllerListener>(l);
        retriesTried = 0;
        this.baseUrl = baseUrl;
        this.storeType = storeType;

        // First check if we have data in the cache. If so, use that
        if (this.offerData == null) {
            // Memory comes first, then the cache, then the network.
            OfferData offerDataFromCache = getOfferDataFromCache();

            if (offerDataFromCache == null) {
                OffersLog.d("Offers", "Starting download of data " +
                        "[baseUrl " + baseUrl + "]" +
                        "[controller " + this + "]");
                // The generated subclass runs this on a background executor, so the call returns
                // at once.
                doDownloadOfferData(baseUrl, storeType);
            } else {
                // Passing false avoids writing the same data back to the cache, while the data
                // still goes through filtering, rotation and image loading.
                OffersLog.d("Offers",
                        "Found the OfferData in the cache [OfferData " + offerDataFromCache + "]");
                // This will cause the download of image data, etc.
                offerDataDownloaded(offerDataFromCache, false);
            }
        } else {
            // No callbacks are sent again here, so the new listener hears nothing until a later
            // image or failure event.
            OffersLog.d("Offers", "Already got data on startDownload() [controller " + this + "]");
        }
    }

    /**
     * Returns null when the cache lookup throws, the entry is not an OfferData, or it lacks a
     * config or an offer list. Each of these makes startDownload download instead.
     */
    private OfferData getOfferDataFromCache() {
        OfferData offerData = null;
        Object dataInCache = null;

        try {
            dataInCache = this.cache.getCacheItemForId(OFFER_DATA_CACHE_ID);
        } catch (Throwable t) {
            OffersLog.e("Offers", "Exception occured when trying to retrieve offer data from cache: " + t);
        }

        if (dataInCache != null) {
            // Sanity checking it's the right type
            try {
                if (dataInCache instanceof OfferData) {
                    offerData = (OfferData) dataInCache;
                }
            } catch (Exception e) {
                // Shouldn't ever happen...
            }

            // offerDataDownloaded dereferences getOfferConfig() and the offer list, so entries
            // without them are rejected here.
            if (offerData != null) {
                // Make sure it can be used
                if (offerData.getOfferConfig() == null || offerData.getOffers() == null) {
                    offerData = null;
                }
            }
        }
        return offerData;
    }

    @Override
    public OfferConfig getCurrentOfferConfig() {
        return this.offerData == null ? null : this.offerData.getOfferConfig();
    }

    /**
     * Builds the request parameters and hands them to offerDataController with this object as
     * listener. The outcome arrives through offerDataDownloaded or offerDataDownloadFailed.
     */
    @Background
    public void doDownloadOfferData(String baseUrl, OfferSession.StoreType storeType) {

        String applicationName = DeviceUtils.getApplicationName(this.context);
        OfferDataDownloadParams downloadParams = new OfferDataDownloadParams();
        downloadParams.baseUrl = baseUrl;
        downloadParams.sdk = Config.getCombinedSDKAndAPIString();
        downloadParams.screenSize = DeviceUtils.screenBoundsString(this.context);
        downloadParams.bundleId = applicationName;
        downloadParams.uname = DeviceUtils.deviceUname(this.context);
        // getUuid can throw IllegalStateException. Under the generated background wrapper it is
        // only logged, and no listener callback follows.
        downloadParams.userId = getUuid();
        downloadParams.setStoreType(storeType);
        // This can be null until a successful download has stored a country code.
        downloadParams.countryCode = countryCodeFromPrefs();

        this.offerDataController.initWithConfig(downloadParams, null);
        this.offerDataController.startDownload(this);
    }

    /**
     * Must run after offerData is set. Each offer found in the cache is reported through
     * downloadFinished without a cache write. Any other offer is downloaded asynchronously, with
     * this object as the result handler.
     */
    private void downloadImageDataForOffersIfNeeded() {

        if (this.offerData == null) {
            throw new IllegalStateException("No this.offerData");
        }

        if (this.offerData.getOffers() != null) {
            for (Offer offer : this.offerData.getOffers()) {

                OffersLog.d("Offers", "OfferId: " + offer.getId());
                OffersLog.d("Offers", "Offer type: " + offer.getType());
                OffersLog.d("Offers", "Offer href: " + offer.getHref());
                OffersLog.d("Offers", "Offer image: " + offer.getImage());
                OffersLog.d("Offers", "Offer affiliate redirect: " + offer.getAffiliateRedirectUrl());

                // Same key that downloadFinished writes under, so an offer whose image was cached
                // is found here next time.
                Offer offerItem = getOfferItemFromCache(offer.getId().toString());
                if (offerItem == null) {
                    OffersLog.d("Offers", "Starting image data download [URL " + offer.getImage() + "]");
                    this.offerImageDataClient.downloadImageDataForOffer(offer, this);
                } else {
                    OffersLog.d("Offers", "Found the offer in the cache [offer " + offer + "]");
                    downloadFinished(true, offerItem, false);
                }
            }
        }
    }

    private Offer getOfferItemFromCache(String offerId) {
        Offer offerItem = null;

        Object offerItemObj = null;
        try {
            offerItemObj = this.cache.getCacheItemForId(offerId);
        } catch (Throwable t) {
            OffersLog.e("Offers", "Exception occured when trying to retrieve offer item from cache: " + t);
        }

        if (offerItemObj != null) {
            // Sanity checking it's the right type
            try {
                if (offerItemObj instanceof Offer) {
                    offerItem = (Offer) offerItemObj;
                }
            } catch (Exception e) {
                // Shouldn't ever happen...
            }
        }
        return offerItem;
    }

    /**
     * Memoized in the countryCode field. Once it is non-null, preferences are not read again;
     * setCountryCodeInPrefs keeps the field and the stored value in step.
     */
    private String countryCodeFromPrefs() {

        if (countryCode == null) {
            SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (settings.contains(PREFS_KEY_COUNTRY_CODE)) {
                this.countryCode = settings.getString(PREFS_KEY_COUNTRY_CODE, null);
            } else {
                countryCode = null;
            }
        }
        return countryCode;
    }

    /**
     * commit() writes synchronously, on the thread that calls offerDataDownloaded.
     */
    private void setCountryCodeInPrefs(String countryCode) {
        this.countryCode = countryCode;
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_KEY_COUNTRY_CODE, countryCode);
        editor.commit();
    }

    /**
     * Removes entries in place through Iterator.remove, so the list must be modifiable. For
     * example, [interstitial A, other B] becomes [B].
     */
    void stripOfferListForUnsupportedOfferTypes(List<Offer> offerList) {
        if (offerList != null && !offerList.isEmpty()) {
            for (Iterator<Offer> i = offerList.iterator(); i.hasNext(); ) {
                Offer offer = i.next();
                switch (offer.getOfferType()) {
                    // Strip the offer out of the list if it's one of these
                    case OFFER_TYPE_INTERSTITIAL:
                    case OFFER_TYPE_UNKNOWN:
                    case OFFER_TYPE_SAMSUNG:
                        i.remove();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Chooses a provider from the config's decoded rotation algorithm and replaces the offer list
     * with the provider's output. The offer config must be non-null, and a null provider throws.
     */
    void shuffleOfferDataWithListProvider(OfferData offerData) {
        if (offerData == null) {
            throw new IllegalArgumentException("No offerData provided");
        }
        OfferListProvider provider = OfferListProviderFactory.providerForRotationAlgorithm(
                offerData.getOfferConfig().getDecodedRotationAlgorithm());
        // Give it the offer data
        if (provider == null) {
            throw new IllegalStateException("Didn't get a provider");
        }
        provider.initWithOffers(offerData.getOffers());
        offerData.setOffers(provider.getOffers());
    }

    /**
     * Used both for finished image downloads and for cache hits. The success flag is not read;
     * only non-null bitmap data leads to caching and notification.
     */
    @Override
    public void downloadFinished(boolean success, Offer offer, boolean performCacheWrite) {
        if (offer.getBitmapData() != null) {
            OffersLog.d("Offers", "Image download finished [URL " + offer.getImage() + "]");

            if (performCacheWrite) {
                this.cache.replaceCacheItemForId(offer.getId().toString(), offer, offer.defaultExpiryDate());
            }

            // get() is called again before each callback because the weak reference can be cleared
            // in between.
            if (listener.get() != null) {
                listener.get().OfferDownloaded(offer);
            }

            if (listener.get() != null) {
                // Passing null signals an update without a new config.
                listener.get().OfferDataUpdatedWithConfig(null);
            }
        } else {
            OffersLog.e("Offers", "Failed to download image [URL " + offer.getImage() + "]");
        }
    }

    /**
     * The listener is told about every failure, including ones that are then retried. Trace:
     * retriesTried 0 becomes 1 and retries, 1 becomes 2 and retries, 2 stops.
     */
    @Override
    @UiThread
    public void offerDataDownloadFailed(String reason) {

        OffersLog.e("Offers", "Failed to download offer data [reason " + reason + "][tried " + this.retriesTried + "]");

        if (listener.get() != null) {
            listener.get().OfferDownloadControllerFailed("Failed to download offer data [reason " + reason + "][tried " + this.retriesTried + "]");
        }

        // Automatic retry mechanism
        if (this.retriesTried < NUM_RETRIES) {
            this.retriesTried++;
            OffersLog.d("Offers", "Retrying download...");
            // Goes through the generated override, so the retry runs in the background.
            doDownloadOfferData(this.baseUrl, this.storeType);
        }
    }

    @Override
    @UiThread
    public void offerDataDownloaded(OfferData offerData, boolean performCacheWrite) {

        OffersLog.d("Offers", "Download of offer data succeeded - " + offerData);

        // The passed object itself is stored and then changed by the filtering and rotation below.
        this.offerData = offerData;

        // Strip unsupported offer types from the list
        stripOfferListForUnsupportedOfferTypes(this.offerData.getOffers());
        // Filtering runs before this write, so the cached copy already lacks unsupported types.
        if (performCacheWrite) {
            this.cache.replaceCacheItemForId(OFFER_DATA_CACHE_ID, this.offerData, this.offerData.getOfferConfig().defaultExpiryDate());
        }

        // Set country code in prefs here - it may have changed.
        setCountryCodeInPrefs(this.offerData.getOfferConfig().getCountryCode());

        // Do rotation algorithm
        shuffleOfferDataWithListProvider(this.offerData);

        // Start downloading the image data if necessary
        downloadImageDataForOffersIfNeeded();

        // Notify listener that config was updated
        if (listener.get() != null) {
            // For offers found in the cache, downloadFinished has already fired OfferDownloaded
            // and OfferDataUpdatedWithConfig(null) before this final call with the config.
            listener.get().OfferDataUpdatedWithConfig(offerData.getOfferConfig());
        }
    }

    /**
     * A non-String cache entry raises ClassCastException, which is swallowed, and a new UUID
     * replaces it. If the cache write fails, the UUID is still returned but is generated again
     * next time.
     */
    private String getUuid() {
        String uuid = null;
        try {
            Object uuidInCache = this.cache.getCacheItemForId(PREFS_KEY_USERID);
            if (uuidInCache != null) {
                uuid = (String) uuidInCache; // Check class?
            }
        } catch (Throwable t) {
            // No-op
        }

        if (uuid != null) {
            OffersLog.d("Offers", "Using UUID from cache: " + uuid);
        } else {
            uuid = this.uuidUtils.generateUuid();

            // (Not having a valid UUID is a big enough issue that we actually want to know about it)
            if (uuid == null) {
                throw new IllegalStateException("Failed to obtain UUID");
            }
            try {
                this.cache.replaceCacheItemForId(PREFS_KEY_USERID, uuid, this.uuidUtils.defaultUUIDExpiryDate());
            } catch (Throwable t) {
                // No-op
            }
            OffersLog.d("Offers", "Using new UUID: " + uuid);
        }

        return uuid;
    }
}
