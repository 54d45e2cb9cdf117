package com.velteno.liboffers.telemetry;

import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;

import java.util.HashMap;

/**
 * Allows for posting analytics
 */
public interface AnalyticsPoster {

        /** Detect whether this poster should be active or not given the supplied offer config.
         * It is at the discretion of the implementation to parse the telemetry streams correctly.
         *
         * @param offerConfig - the OfferConfig which specifies telemetry streams, typically one that has just been received from the server
         * @return boolean - true to indicate the implementor should be active given the supplied config, false otherwise
         */
        public boolean isActivatedByOfferConfig(final OfferConfig offerConfig);

	/** Posted to indicate that an asset has been displayed
	 *  @param offer   - The Offer instance associated with the view
     * @param offerIdx - the index in the set of offers where the offer occurred.
	 */
	public void logDisplayEventForOffer(final Offer offer, final int offerIdx);

	/** Posted to indicate that an asset has been released - that is the user has finished touching the view
	 *  @param offer   - The Offer instance associated with the view
     * @param offerIdx - the index in the set of offers where the offer occurred.
	 */
	public void logReleaseEventForOffer(final Offer offer, final int offerIdx);

	/** Posted to indicate that an asset has been closed - the container view has been removed from the display
	 *  @param offer   - The Offer instance associated with the view
     * @param offerIdx - the index in the set of offers where the offer occurred.
	 */
	public void logCloseEventForOffer(final Offer offer, final int offerIdx);

	/** Posted to indicate that an asset has been activated - that is the url was passed to the system or the external app called 
	 *  @param offer   - The Offer instance associated with the view
     * @param offerIdx - the index in the set of offers where the offer occurred.
	 */
	public void logActivateEventForOffer(final Offer offer, final int offerIdx);

	/** Posted to indicate that an app on the appstore has been opened/canceled.
	 *  @param offer   - The Offer instance that was opened
     * @param offerIdx - the index in the set of offers where the offer occurred.
	 */
	public void logAppstoreOpenEventForOffer(final Offer offer, final int offerIdx);

    /** Posted to indicate that a webpage associated with an offer has been opened/viewed
     *  @param offer   - The Offer instance that was opened
     * @param offerIdx - the index in the set of offers where the offer occurred.
     */
    public void logWebpageOpenEventForOffer(final Offer offer, final int offerIdx);

    /**
     * Interstitial events carry no offer index, unlike the other offer events.
     */
    public void logInterstitialOpenEventForOffer(final Offer offer);

    /**
     * Interstitial close event for the given offer; no index is passed.
     */
    public void logInterstitialCloseEventForOffer(final Offer offer);

    /**
     * Interstitial click-through event for the given offer; no index is passed.
     */
    public void logInterstitialClickThruEventForOffer(final Offer offer);

	/** Posted to indicate that the panel has been displayed
	 */
	public void logDiplayEventForGUI();
	
	/** Posted to indicate that the panel has been closed and removed from the display
	 */
	public void logCloseEventForGUI();

	/** Posted to indicate that the embed has opened for a particular url
	 *  @param url - url the url which the embed displays, which should be the same for the open and close events
	 */
	public void logEmbedOpenForUrl(final String url);
	
	/** Posted to indicate that the embed has closed for a particular url
	 *  @param url - url the url which the embed displays, which should be the same for the open and close events
	 */
	public void logEmbedCloseForUrl(final String url);

	/** Posted to indicate that the embed has been activated for a game
	 *  @param gameId - String the game id that the offers returned
	 */
	public void logEmbedActivateForGameId(final String gameId);
	
	/** Posted to indicate that the embed has been activated for a url
	 *  @param url - String the url, likely to be the latest url to which the embedded was directed
	 */
	public void logEmbedActivateForUrl(final String url);
	
	/** Posted to indicate that the share to Facebook has been activated
	 */
	public void logEmbedActivateForFacebook();
	
	/** Posted to indicate that the share to Twitter has been activated
	 */
	public void logEmbedActivateForTwitter();
	
	/** Posted at the launch of the app for tracking.
     *  @param data - additional session start data
     */
    public void logSessionStartEventWithData(HashMap<String, String> data);

    /** Posted when some kind of conversion event has happened in the app
     *  @param sourceId - String mapped to the offer which is associated with the event and what provoked the app install
     */
    public void logPurchaseConversionEventWithSourceId(final String sourceId);

    /** Forces any queued events to be sent off.
     */
    void flushEvents();

    /** Send an analytics event indicating the availability of the advertising id */
    public void logAdvertisingIdAvailabilityEvent();
}
