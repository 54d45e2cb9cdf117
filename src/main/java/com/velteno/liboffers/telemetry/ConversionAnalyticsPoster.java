package com.velteno.liboffers.telemetry;

import android.content.Context;
import android.content.SharedPreferences;

import com.velteno.liboffers.http.ConversionController;
import com.velteno.liboffers.model.CallbackContainer;
import com.velteno.liboffers.model.ConversionResponse;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.utils.DeviceUtils;
import com.velteno.liboffers.utils.OffersLog;
import com.velteno.liboffers.utils.UuidUtils;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;

import java.util.HashMap;

/**
 * Manage the submission of session start and appstore open events to the conversion system
 */
@EBean(scope = Scope.Singleton)
public class ConversionAnalyticsPoster implements AnalyticsPoster {

    /**
     * Singleton scope: one instance is shared, so each init call overwrites its controller, target
     * poster and app info.
     */
    @Bean
    UuidUtils uuidUtils;
    @RootContext
    Context context;

    ConversionController conversionController;
    /**
     * Receives follow-up events, such as a purchase conversion found at session start. It is the
     * proxy, so those events fan out to all active posters.
     */
    AnalyticsPoster analyticsPoster;
    String appName;
    String appVersion;

    /**
     * Name of the prefs for caching stuff
     */
    private static final String PREFS_NAME = "ConversionAnalyticsPoster";

    /** Cache indicator of start posting
     */
    private static final String PREFS_KEY_START = "start";

    /**
     * Fields stay null until init runs; event methods before init would throw
     * NullPointerException.
     */
    public ConversionAnalyticsPoster() {
    }

    /**
     * Both arguments are required and are checked before any state changes, so a failed call
     * leaves the previous setup in place.
     */
    public void init(final ConversionController conversionController, final AnalyticsPoster analyticsPoster) {
        if (conversionController == null) {
            throw new IllegalArgumentException("Conversion controller not supplied");
        }

        if (analyticsPoster == null) {
            throw new IllegalArgumentException("No analytics poster supplied");
        }

        // A missing app name or version becomes "Unknown", so the posts below never send null.
        appName = DeviceUtils.getApplicationName(context);
        if (appName == null)
            appName = "Unknown";

        appVersion = DeviceUtils.getApplicationVersion(context);
        if (appVersion == null)
            appVersion = "Unknown";

        this.analyticsPoster = analyticsPoster;
        this.conversionController = conversionController;
    }

    // returns whether the latest config wants this analytics poster (this particular implementor) to be active
    public boolean isActivatedByOfferConfig(final OfferConfig offerConfig) {
        // Activation depends only on the conversion stream flag in the config.
        return offerConfig.telemetryStreamsConversionEnabled();
    }

	
	/** Posted to indicate that an asset has been displayed
	 *  @param offer   - The Offer instance associated with the view 
     * @param offerIdx - the index in the set of offers where the offer occurred.
	 */
	@Override
    public void logDisplayEventForOffer(final Offer offer, final int offerIdx) {
        // no op
	}

	/** Posted to indicate that an asset has been released - that is the user has finished touching the view
	 *  @param offer   - The Offer instance associated with the view 
     * @param offerIdx - the index in the set of offers where the offer occurred.
	 */
	@Override
    public void logReleaseEventForOffer(final Offer offer, final int offerIdx) {
        // no op
	}

	/** Posted to indicate that an asset has been closed - the container view has been removed from the display
	 *  @param offer   - The Offer instance associated with the view 
     * @param offerIdx - the index in the set of offers where the offer occurred.
	 */
	@Override
    public void logCloseEventForOffer(final Offer offer, final int offerIdx) {
        // no op
	}

	/** Posted to indicate that an asset has been activated - that is the url was passed to the system or the external app called
	 *  @param offer   - The Offer instance associated with the view 
     * @param offerIdx - the index in the set of offers where the offer occurred.
	 */
	@Override
    public void logActivateEventForOffer(final Offer offer, final int offerIdx) {
        // no op
	}

	/** Posted to indicate that an app on the appstore has been opened/canceled.
	 *  @param offer   - The Offer instance that was opened
     * @param offerIdx - the index in the set of offers where the offer occurred.
	 */
    @Background
    @Override
    public void logAppstoreOpenEventForOffer(final Offer offer, final int offerIdx) {
        // Runs on a background thread because of @Background, so the network post below does not
        // block the caller.
        String advId = uuidUtils.advertisingIdentifier();
        // Without an advertising id the event is logged as a warning and dropped, with no retry.
        if (advId == null) {
            OffersLog.w("Offers", "Advertising id unavailable for appstore open event");
        } else {
            OffersLog.d("Offers", "Conversion - posting appstore open event [offer " + offer.getName()
                    + "][target " + offer.getTargetBundleId() + "][id " + advId + "][appName " + appName + "]");
            // A null or empty target bundle id ends the call before anything is posted.
            if (offer.getTargetBundleId() == null || offer.getTargetBundleId().isEmpty()) {
                OffersLog.e("Offers", "Conversion - unable to get target bundle info from offer, dropping out [offer " + offer + "]");
                return;
            }
            CallbackContainer<String> storeAppCallback = new CallbackContainer<>();
            // The success check runs right after this call, which relies on postStoreEvent filling
            // the callback before it returns.
            conversionController.postStoreEvent(storeAppCallback, advId, appName, offer.getTargetBundleId());
            if (storeAppCallback.getSuccess()) {
                OffersLog.d("Offers", "Conversion - successfully posted the appstore event");
            } else {
                OffersLog.e("Offers", "Conversion - failed to post appstore event [err " + storeAppCallback.getReason() + "]");
            }
        }
    }

    /** Posted to indicate that a webpage asssociated with an offer has been opened/viewed
     *  @param offer   - The Offer instance that was opened
     * @param offerIdx - the index in the set of offers where the offer occurred.
     */
    @Override
    public void logWebpageOpenEventForOffer(final Offer offer, final int offerIdx) {
        // no op
    }

    /**
     * Interstitial events are not sent to the conversion system.
     */
    @Override
    public void logInterstitialOpenEventForOffer(Offer offer)
    {

    }

    @Override
    public void logInterstitialCloseEventForOffer(Offer offer)
    {

    }

    @Override
    public void logInterstitialClickThruEventForOffer(Offer offer)
    {

    }

    /** Posted to indicate that the panel has been displayed
	 */
	@Override
    public void logDiplayEventForGUI() {
        // no op
	}
	
	/** Posted to indicate that the panel has been closed and removed from the display
	 */
	@Override
    public void logCloseEventForGUI() {
        // no op
	}

	/** Posted to indicate that the embed has opened for a particular url
	 *  @param url - url the url which the embed displays, which should be the same for the open and close events
	 */
	@Override
    public void logEmbedOpenForUrl(final String url) {
        // no op
	}
	
	/** Posted to indicate that the embed has closed for a particular url
	 *  @param url - url the url which the embed displays, which should be the same for the open and close events
	 */
	@Override
    public void logEmbedCloseForUrl(final String url) {
        // no op
	}

	/** Posted to indicate that the embed has been activated for a game
	 *  @param gameId - String the game id that the offers returned
	 */		
	public void logEmbedActivateForGameId(final String gameId) {
        // no op
	}
	
	/** Posted to indicate that the embed has been activated for a url
	 *  @param url - String the url, likely to be the latest url to which the embedded was directed
	 */	
	@Override
    public void logEmbedActivateForUrl(final String url) {
        // no op
	}
	
	/** Posted to indicate that the share to Facebook has been activated
	 */
	@Override
    public void logEmbedActivateForFacebook() {
        // no op
	}
	
	/** Posted to indicate that the share to Twitter has been activated
	 */
	@Override
    public void logEmbedActivateForTwitter() {
        // no op
	}

    /**
     * Runs on the calling thread, here the background one. commit writes synchronously.
     */
    public void setPrefs(String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        OffersLog.d("Offers", "Conversion - Saved prefs [" + key + " / " + value + "]");
    }

	/** Posted at the launch of the app for tracking.
	 *  @param data - additional session start data, may carry a new conversion server url
	 */
    @Background
    @Override
    public void logSessionStartEventWithData(HashMap<String, String> data) {
        // The server URL is updated before the start event, so this same post already uses the new
        // URL, even if the post is later skipped.
        if (data!=null) {
            String conversionServerUrl = data.get("conversionServerUrl");
            if(conversionServerUrl != null) {
                conversionController.updateConversionServerUrl(conversionServerUrl);
            }
        }
        String advId = uuidUtils.advertisingIdentifier();
        // With no advertising id the prefs flag stays unset, so a later session start will try
        // again.
        if(advId == null) {
            OffersLog.w("Offers", "Advertising id unavailable for session start event");
        } else {
            // the session start is only posted once, tracked in the prefs
            boolean gotPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_KEY_START, false); // fetching prefs on background thread

            // Once the flag is true, session starts are never posted again for this install.
            if (!gotPrefs) {
                OffersLog.d("Offers", "Conversion - posting session start event [app " + appName + "]");
                CallbackContainer<ConversionResponse> startCallback = new CallbackContainer<>();
                conversionController.postStartEvent(startCallback, advId, appName);
                // On failure the flag is not set, so the next session start retries.
                if (!startCallback.getSuccess()) {
                    OffersLog.e("Offers", "Conversion - failed to post session start [err " + startCallback.getReason() + "]");
                } else {
                    OffersLog.d("Offers", "Conversion - successfully sent the session start event [isConv " + (startCallback.getResult() != null) + "]");
                    // The flag is set only after a successful post. A crash between the post and
                    // this write can lead to a second post.
                    setPrefs(PREFS_KEY_START, true);
                    // A non-null result means the install counts as a conversion; its source id is
                    // forwarded as a purchase conversion event.
                    if (startCallback.getResult() != null) {
                        analyticsPoster.logPurchaseConversionEventWithSourceId(startCallback.getResult().getSourceId());
                    }
                }
            }
        }
    }

	/** Posted when some kind of conversion event has happened in the app
	 *  @param sourceId - String mapped to the offer which is associated with the event and what provoked the app install
	 */
	@Override
    public void logPurchaseConversionEventWithSourceId(final String sourceId) {
        // no op
	}

    @Override
    public void flushEvents()
    {
        // no op
    }

    @Override
    public void logAdvertisingIdAvailabilityEvent() {
        // no op
    }
}
