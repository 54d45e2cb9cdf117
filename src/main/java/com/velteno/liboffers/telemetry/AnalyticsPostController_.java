/*
 * Wires AnalyticsPostController by hand from a Context: init_ sets the root context, fetches each
 * collaborator through its getInstance_ factory, then runs checkGoogleAnalyticsAvailability before
 * afterInject. rebind swaps the context and repeats this wiring, which resets the proxy's poster
 * list to empty.
 */
package com.velteno.liboffers.telemetry;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velteno.liboffers.http.ConversionControllerImpl_;
import com.velteno.liboffers.utils.UuidUtils_;

public final class AnalyticsPostController_
    extends AnalyticsPostController
{

    private Context context_;

    private AnalyticsPostController_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Passes the hook on to each collaborator only when the context is an Activity; otherwise it
     * does nothing.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((UuidUtils_) uuidUtils).afterSetContentView_();
            ((GoogleAnalyticsPoster_) googleAnalyticsPoster).afterSetContentView_();
            ((ConversionControllerImpl_) conversionController).afterSetContentView_();
            ((ConversionAnalyticsPoster_) conversionAnalyticsPoster).afterSetContentView_();
            ((AnalyticsPosterProxy_) posterProxy).afterSetContentView_();
        }
    }

    /**
     * The cast is unchecked, so a non-Activity context throws ClassCastException here.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        rootContext = context_;
        uuidUtils = UuidUtils_.getInstance_(context_);
        googleAnalyticsPoster = GoogleAnalyticsPoster_.getInstance_(context_);
        conversionController = ConversionControllerImpl_.getInstance_(context_);
        conversionAnalyticsPoster = ConversionAnalyticsPoster_.getInstance_(context_);
        posterProxy = AnalyticsPosterProxy_.getInstance_(context_);
        // A missing GoogleAnalytics library throws VeltenoDependencyException here, before
        // afterInject builds the poster list.
        checkGoogleAnalyticsAvailability();
        afterInject();
    }

    /**
     * Each call builds a new controller; nothing is cached here.
     */
    public static AnalyticsPostController_ getInstance_(Context context) {
        return new AnalyticsPostController_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
