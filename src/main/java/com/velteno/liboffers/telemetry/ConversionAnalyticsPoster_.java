/*
 * Supplies the single ConversionAnalyticsPoster instance, bound to the application context, with
 * its context and UuidUtils fields filled in. It also moves two of the parent's logging calls onto
 * a background executor. Every getInstance_ call returns the same object, whatever Context is
 * passed.
 */
package com.velteno.liboffers.telemetry;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.utils.UuidUtils_;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;

public final class ConversionAnalyticsPoster_ extends ConversionAnalyticsPoster {
    private Context context_;
    /**
     * The one instance (singleton scope), bound to the application context.
     */
    private static ConversionAnalyticsPoster_ instance_;

    private ConversionAnalyticsPoster_(Context context) {
        context_ = context;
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

    /**
     * Fills the inherited context and uuidUtils fields. It runs after construction and again on
     * each rebind, so a rebind also replaces uuidUtils with a fresh UuidUtils_ bound to the new
     * context.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) (this.context_));
        }
        context = this.context_;
        uuidUtils = UuidUtils_.getInstance_(this.context_);
    }

    /**
     * Synchronized so that two threads calling for the first time cannot build two instances. The
     * application context is taken in place of whatever Context was passed.
     */
    public static synchronized ConversionAnalyticsPoster_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ConversionAnalyticsPoster_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void logAppstoreOpenEventForOffer(final Offer offer, final int offerIdx) {
        // Returns at once; the parent's logging runs later on BackgroundExecutor, and a
        // RuntimeException thrown there is logged rather than passed back to the caller.
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    ConversionAnalyticsPoster_.super.logAppstoreOpenEventForOffer(offer, offerIdx);
                } catch (RuntimeException e) {
                    Log.e("ConversionAnalyticsPoster_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void logSessionStartEventWithData(final HashMap<String, String> data) {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    ConversionAnalyticsPoster_.super.logSessionStartEventWithData(data);
                } catch (RuntimeException e) {
                    Log.e("ConversionAnalyticsPoster_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
