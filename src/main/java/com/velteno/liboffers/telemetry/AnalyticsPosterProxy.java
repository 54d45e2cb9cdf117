package com.velteno.liboffers.telemetry;

import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.partnerapi.OfferGuiTelemetryHandler;
import com.velteno.liboffers.utils.OffersLog;
import com.googlecode.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Forwards analytics events to the currently active posters
 */
@EBean
public class AnalyticsPosterProxy implements AnalyticsPoster, OfferGuiTelemetryHandler {

    /**
     * Replaced wholesale by setPosterImpls, never changed in place. The list passed in is kept as
     * given, not copied.
     */
    List<AnalyticsPoster> posterList;

    /**
     * Set when a session start arrives while the list is null. Nothing shown reads it or replays
     * the event.
     */
    boolean pendingSessionStartEvent = false;

    /**
     * Starts as an empty list, so events before setPosterImpls are dropped, not deferred.
     */
    public AnalyticsPosterProxy() {
        posterList = new ArrayList<AnalyticsPoster>(3);
    }

    /**
     * A null list makes every log call a no-op, except logSessionStartEventWithData, which records
     * it as pending.
     */
    public void setPosterImpls(List<AnalyticsPoster> implList) {
        posterList = implList;
    }

    /**
     * The proxy is only a dispatcher, so this always throws; only concrete posters decide
     * activation.
     */
    public boolean isActivatedByOfferConfig(final OfferConfig offerConfig) {
        throw new IllegalStateException("Shouldn't be asking the controller, this is for the concrete implementations");
    }

    /** Posted to indicate that an asset has been displayed
     *  @param offer   - The Offer instance associated with the view
     * @param offerIdx - the index in the set of offers where the offer occurred.
     */
    public void logDisplayEventForOffer(final Offer offer, final int offerIdx) {
        // offer.getName() is read for the log before any poster runs, so a null offer throws here
        // even with no posters.
        OffersLog.d("Offers", "PostController - logDisplayEventForOffer [idx "+offerIdx+"][offer "+offer.getName()+"]");
        if(posterList != null) {
            // Posters are called in list order on the caller's thread; an exception from one skips
            // the posters after it.
            for(AnalyticsPoster poster : posterList) {
                poster.logDisplayEventForOffer(offer, offerIdx);
            }
        }
    }

    /** Posted to indicate that an asset has been released - that is the user has finished touching the view
     *  @param offer   - The Offer instance associated with the view
     * @param offerIdx - the index in the set of offers where the offer occurred.
     */
    public void logReleaseEventForOffer(final Offer offer, final int offerIdx) {
        // A null offer throws on this log line.
        OffersLog.d("Offers", "PostController - logReleaseEventForOffer [idx "+offerIdx+"][offer "+offer.getName()+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logReleaseEventForOffer(offer, offerIdx);
            }
        }
    }

    /** Posted to indicate that an asset has been closed - the container view has been removed from the display
     *  @param offer   - The Offer instance associated with the view
     * @param offerIdx - the index in the set of offers where the offer occurred.
     */
    public void logCloseEventForOffer(final Offer offer, final int offerIdx) {
        // A null offer throws on this log line.
        OffersLog.d("Offers", "PostController - logCloseEventForOffer [idx "+offerIdx+"][offer "+offer.getName()+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logCloseEventForOffer(offer, offerIdx);
            }
        }
    }

    /** Posted to indicate that an asset has been activated - that is the url was passed to the system or the external app called
     *  @param offer   - The Offer instance associated with the view
     * @param offerIdx - the index in the set of offers where the offer occurred.
     */
    public void logActivateEventForOffer(final Offer offer, final int offerIdx) {
        // A null offer throws on this log line.
        OffersLog.d("Offers", "PostController - logActivateEventForOffer [idx "+offerIdx+"][offer "+offer.getName()+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logActivateEventForOffer(offer, offerIdx);
            }
        }
    }

    /** Posted to indicate that an app on the appstore has been opened/canceled.
     *  @param offer   - The Offer instance that was opened
     * @param offerIdx - the index in the set of offers where the offer occurred.
     */
    public void logAppstoreOpenEventForOffer(final Offer offer, final int offerIdx) {
        // A null offer throws on this log line.
        OffersLog.d("Offers", "PostController - logAppstoreOpenEventForOffer [idx "+offerIdx+"][offer "+offer.getName()+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logAppstoreOpenEventForOffer(offer, offerIdx);
            }
        }
    }

    /** Posted to indicate that a webpage associated with an offer has been opened/viewed
     *  @param offer   - The Offer instance that was opened
     * @param offerIdx - the index in the set of offers where the offer occurred.
     */
    public void logWebpageOpenEventForOffer(final Offer offer, final int offerIdx) {
        // A null offer throws on this log line.
        OffersLog.d("Offers", "PostController - logWebpageOpenEventForOffer [idx "+offerIdx+"][offer "+offer.getName()+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logWebpageOpenEventForOffer(offer, offerIdx);
            }
        }
    }

    public void logInterstitialOpenEventForOffer(final Offer offer) {
        // A null offer throws on this log line.
        OffersLog.d("Offers", "PostController - logInterstitialOpenEventForOffer [offer "+offer.getName()+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logInterstitialOpenEventForOffer(offer);
            }
        }
    }

    public void logInterstitialCloseEventForOffer(final Offer offer) {
        // A null offer throws on this log line.
        OffersLog.d("Offers", "PostController - logInterstitialCloseEventForOffer [offer "+offer.getName()+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logInterstitialCloseEventForOffer(offer);
            }
        }
    }

    public void logInterstitialClickThruEventForOffer(final Offer offer) {
        // A null offer throws on this log line.
        OffersLog.d("Offers", "PostController - logInterstitialClickThruEventForOffer [offer "+offer.getName()+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logInterstitialClickThruEventForOffer(offer);
            }
        }
    }

    /** Posted to indicate that the panel has been displayed
     */
    public void logDiplayEventForGUI() {
        OffersLog.d("Offers", "PostController - logDiplayEventForGUI");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logDiplayEventForGUI();
            }
        }
    }

    /** Posted to indicate that the panel has been closed and removed from the display
     */
    public void logCloseEventForGUI() {
        OffersLog.d("Offers", "PostController - logCloseEventForGUI");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logCloseEventForGUI();
            }
        }
    }

    /** Posted to indicate that the embed has opened for a particular url
     *  @param url - url the url which the embed displays, which should be the same for the open and close events
     */
    public void logEmbedOpenForUrl(final String url) {
        // The URL goes into the log as given; null is logged as "null".
        OffersLog.d("Offers", "PostController - logEmbedOpenForUrl [url "+url+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logEmbedOpenForUrl(url);
            }
        }
    }

    /** Posted to indicate that the embed has closed for a particular url
     *  @param url - url the url which the embed displays, which should be the same for the open and close events
     */
    public void logEmbedCloseForUrl(final String url) {
        OffersLog.d("Offers", "PostController - logEmbedCloseForUrl [url "+url+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logEmbedCloseForUrl(url);
            }
        }
    }

    /** Posted to indicate that the embed has been activated for a game
     *  @param gameId - String the game id that the offers returned
     */
    public void logEmbedActivateForGameId(final String gameId) {
        OffersLog.d("Offers", "PostController - logEmbedActivateForGameId [gameId "+gameId+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logEmbedActivateForGameId(gameId);
            }
        }
    }

    /** Posted to indicate that the embed has been activated for a url
     *  @param url - String the url, likely to be the latest url to which the embedded was directed
     */
    public void logEmbedActivateForUrl(final String url) {
        OffersLog.d("Offers", "PostController - logEmbedActivateForUrl [url "+url+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logEmbedActivateForUrl(url);
            }
        }
    }

    /** Posted to indicate that the share to Facebook has been activated
     */
    public void logEmbedActivateForFacebook() {
        OffersLog.d("Offers", "PostController - logEmbedActivateForFacebook");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logEmbedActivateForFacebook();
            }
        }
    }

    /** Posted to indicate that the share to Twitter has been activated
     */
    public void logEmbedActivateForTwitter() {
        OffersLog.d("Offers", "PostController - logEmbedActivateForTwitter");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logEmbedActivateForTwitter();
            }
        }
    }

    /** Posted at the launch of the app for tracking.
     *  @param data - additional session start data
     */
    public void logSessionStartEventWithData(HashMap<String, String> data) {
        OffersLog.d("Offers", "PostController - logSessionStartEvent");

        // An empty list is not null, so an empty active set drops the event without marking it
        // pending.
        if(posterList == null) {

            // no posters configured yet, remember that a session start was requested
            pendingSessionStartEvent = true;

        } else {

            // assume that they're all ready and just send away
            for(AnalyticsPoster poster : posterList) {
                // data is passed through unchanged and may be null; the conversion poster handles
                // null.
                poster.logSessionStartEventWithData(data);
            }

        }
    }


    /** Posted when some kind of conversion event has happened in the app
     *  @param sourceId - String mapped to the offer which is associated with the event and what provoked the app install
     */
    public void logPurchaseConversionEventWithSourceId(final String sourceId) {
        OffersLog.d("Offers", "PostController - logPurchaseConversionEventWithSourceId [src "+sourceId+"]");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logPurchaseConversionEventWithSourceId(sourceId);
            }
        }
    }

    /**
     * No log line here, unlike the other events.
     */
    public void flushEvents() {
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.flushEvents();
            }
        }
    }

    /**
     * Unboxing anIndex throws NullPointerException when the GUI passes a null index.
     */
    @Override
    public void offerWasDisplayedWithIndex(Offer anOffer, Integer anIndex)
    {
        logDisplayEventForOffer(anOffer, anIndex);
    }

    /**
     * Unboxing anIndex throws NullPointerException when the GUI passes a null index.
     */
    @Override
    public void offerWasReleasedWithIndex(Offer anOffer, Integer anIndex)
    {
        logReleaseEventForOffer(anOffer, anIndex);
    }

    /**
     * Unboxing anIndex throws NullPointerException when the GUI passes a null index.
     */
    @Override
    public void offerWasActivatedWithIndex(Offer anOffer, Integer anIndex)
    {
        logActivateEventForOffer(anOffer, anIndex);
    }

    /**
     * Unboxing anIndex throws NullPointerException when the GUI passes a null index.
     */
    @Override
    public void offerWasClosedWithIndex(Offer anOffer, Integer anIndex)
    {
        logCloseEventForOffer(anOffer, anIndex);
    }

    /**
     * Called by the controller right after each poster-list rebuild.
     */
    @Override
    public void logAdvertisingIdAvailabilityEvent() {
        OffersLog.d("Offers", "PostController - logAdvertisingIdAvailabilityEvent");
        if(posterList != null) {
            for(AnalyticsPoster poster : posterList) {
                poster.logAdvertisingIdAvailabilityEvent();
            }
        }
    }
}
