/*
 * Builds a new GoogleAnalyticsPoster on each getInstance_ call and fills its uuidUtils with a
 * UuidUtils_ on the same context. It also runs the advertising id event on a background executor.
 */
package com.velteno.liboffers.telemetry;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.velteno.liboffers.utils.UuidUtils_;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class GoogleAnalyticsPoster_ extends GoogleAnalyticsPoster {
    private Context context_;

    private GoogleAnalyticsPoster_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((UuidUtils_) uuidUtils).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) (context_));
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) (this.context_));
        }
        // Runs from the constructor and from rebind, so a rebind also gives the poster a new
        // UuidUtils_ for the new context.
        uuidUtils = UuidUtils_.getInstance_(this.context_);
    }

    public static GoogleAnalyticsPoster_ getInstance_(Context context) {
        return (new GoogleAnalyticsPoster_(context));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void logAdvertisingIdAvailabilityEvent() {
        // Returns at once; the parent method then queries Google Play services off the calling
        // thread, and a RuntimeException thrown there is only logged.
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    GoogleAnalyticsPoster_.super.logAdvertisingIdAvailabilityEvent();
                } catch (RuntimeException e) {
                    Log.e("GoogleAnalyticsPoster_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
