package com.velteno.liboffers.telemetry;

import android.content.Context;

import com.velteno.liboffers.http.ConversionController;
import com.velteno.liboffers.http.ConversionControllerImpl;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.partnerapi.OfferGuiTelemetryHandler;
import com.velteno.liboffers.session.OfferConfigUpdateObserver;
import com.velteno.liboffers.utils.VeltenoDependencyException;
import com.velteno.liboffers.utils.OffersLog;
import com.velteno.liboffers.utils.UuidUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Coordinate post of analytics events to various services
 */
@EBean
public class AnalyticsPostController implements OfferConfigUpdateObserver {

    // bits and pieces
    @Bean
    UuidUtils uuidUtils;
    @RootContext
    Context rootContext;

    // posters
    @Bean(GoogleAnalyticsPoster.class)
    AnalyticsPoster googleAnalyticsPoster;
    @Bean(ConversionAnalyticsPoster.class)
    AnalyticsPoster conversionAnalyticsPoster;

    // proxy that forwards events to whichever posters are currently active
    @Bean
    AnalyticsPosterProxy posterProxy;

    // support for the ConversionAnalyticsPoster
    @Bean(ConversionControllerImpl.class)
    ConversionController conversionController;

    // internals
    List<AnalyticsPoster> bigPosterList;
    OfferConfig currentOfferConfig; // remember the current config to avoid needless reconfigurations


    @AfterInject
    void afterInject() {
        // Holds every poster that could be active; offerConfigUpdated picks the active subset from
        // this list, in this order.
        bigPosterList = new ArrayList<AnalyticsPoster>(2);
        bigPosterList.add(googleAnalyticsPoster);
        bigPosterList.add(conversionAnalyticsPoster);

        // Starts the proxy with an empty, non-null list, so events sent before the first config
        // reach no poster. It also means the proxy's null-list branch, which records a pending
        // session start, is not reached through this controller.
        posterProxy.setPosterImpls(new ArrayList<AnalyticsPoster>(0));
    }

    /**
     * Runs before afterInject in the generated init_, so a missing GoogleAnalytics class fails
     * construction before any poster list is built.
     */
    @AfterInject
    void checkGoogleAnalyticsAvailability() {
        // fail early if GoogleAnalytics is not available
        createGoogleAnalyticsInstance();
    }

    // GoogleAnalytics is obtained by reflection so that a missing dependency is reported clearly
    @SuppressWarnings("unchecked")
    private GoogleAnalytics createGoogleAnalyticsInstance() {
        // The class and getInstance are resolved by name at runtime, so a build without the
        // library throws VeltenoDependencyException here, not a bare reflection error.
        try {
            Class gaClass = Class.forName("com.google.android.gms.analytics.GoogleAnalytics");
            Method gm = gaClass.getMethod("getInstance", Context.class);
            // getInstance is static, so invoke takes a null receiver; the root context is the only
            // argument.
            return (GoogleAnalytics)gm.invoke(null, rootContext);
        } catch (ClassNotFoundException e) {
            throw new VeltenoDependencyException("Failed to setup GoogleAnalytics class. " +
                    "Please ensure GoogleAnalytics from the Google Player Services library is being included in the build", e);
        } catch (NoSuchMethodException e) {
            throw new VeltenoDependencyException("Failed to setup GoogleAnalytics class. " +
                    "Please ensure GoogleAnalytics from the Google Player Services library is being included in the build", e);
        } catch (IllegalAccessException e) {
            throw new VeltenoDependencyException("Failed to setup GoogleAnalytics class. " +
                    "Please ensure GoogleAnalytics from the Google Player Services library is being included in the build", e);
        } catch (InvocationTargetException e) {
            // A failure inside getInstance also surfaces here, wrapped with the same dependency
            // message.
            throw new VeltenoDependencyException("Failed to setup GoogleAnalytics class. " +
                    "Please ensure GoogleAnalytics from the Google Player Services library is being included in the build", e);
        }
    }

    // returns an AnalyticsPoster that is configured according to the most recent OfferConfig received
    // such that calls to it, should behave as per OfferConfig
    public AnalyticsPoster getAnalyticsPoster() {
        // The same proxy object is returned every time, so callers holding it see later
        // reconfigurations without fetching it again.
        return posterProxy;
    }

    // returns an OfferGuiTelemetryHandler that is configured like the AnalyticsPoster returned
    // from getAnalyticsPoster is
    public OfferGuiTelemetryHandler getOfferGuiTelemetryHandler() {
        // The proxy also implements OfferGuiTelemetryHandler, so GUI callbacks and poster calls
        // share one active poster list.
        return posterProxy;
    }

    // watch the incoming OfferConfig
    public void offerConfigUpdated(OfferConfig offerConfig) {

        // only rebuild the active posters when the telemetry streams have changed
        if (currentOfferConfig == null || !currentOfferConfig.getTelemetryStreams().equals(offerConfig.getTelemetryStreams())) {
            OfferConfig previousOfferConfig = currentOfferConfig;
            // Stored before the loop because GoogleAnalyticsPoster.init below reads
            // currentOfferConfig.
            currentOfferConfig = offerConfig;

            // recreate poster
            List<AnalyticsPoster> supportedList = new ArrayList<AnalyticsPoster>(bigPosterList.size());
            // A new list is built for each change, so the proxy never sees a half-filled list
            // while posters are initialised.
            OffersLog.d("Offers", "AnalyticsPostController - new telemetry streams from OfferConfig [" + offerConfig.getTelemetryStreams() + "]");
            for(AnalyticsPoster poster : bigPosterList) {
                if ( poster.isActivatedByOfferConfig(offerConfig) ) {
                    supportedList.add(poster);

                    // Each poster needs its own init. The conversion poster gets the proxy itself,
                    // so the events it raises reach all active posters.
                    if ( poster instanceof ConversionAnalyticsPoster ) {
                        ((ConversionAnalyticsPoster)poster).init(conversionController, posterProxy);
                    } else if ( poster instanceof GoogleAnalyticsPoster ) {
                        // A fresh GoogleAnalytics lookup is made on each rebuild. A failure here
                        // throws VeltenoDependencyException, not the IllegalStateException
                        // below.
                        GoogleAnalytics ga = createGoogleAnalyticsInstance();
                        try {
                            ((GoogleAnalyticsPoster)poster).init(currentOfferConfig, rootContext, ga);
                        } catch (Throwable e) {
                            // Any init failure stops the update. The proxy keeps its previous
                            // list, so the previous config is restored and the same streams
                            // trigger a retry.
                            currentOfferConfig = previousOfferConfig;
                            throw new IllegalStateException("Failed to initialise GoogleAnalyticsPoster", e);
                        }
                    }
                }
            }

            // reconfig the facade
            posterProxy.setPosterImpls(supportedList);
            // report advertising id availability to the active posters
            posterProxy.logAdvertisingIdAvailabilityEvent();

        } else {
            // keep the current config as it is
            currentOfferConfig = offerConfig;
        }
    }
}
