/*
 * Generated subclass that supplies OfferImageDataClientImpl's threading. downloadImageDataForOffer
 * queues the parent's download on BackgroundExecutor and returns at once. The parent's call to
 * imageDownloaded lands in the override here, which posts the handler callback to handler_. A
 * runtime exception in either runnable is logged and dropped, so the result handler is not called
 * when one escapes.
 */
package com.velteno.liboffers.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.velteno.liboffers.model.Offer;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class OfferImageDataClientImpl_ extends OfferImageDataClientImpl {
    private Context context_;
    /**
     * new Handler() binds to the looper of the thread that constructs this object, so results
     * arrive on that thread. getInstance_ therefore belongs on the UI thread, and on a thread
     * without a looper the constructor throws.
     */
    private Handler handler_ = new Handler();

    private OfferImageDataClientImpl_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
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
    }

    public static OfferImageDataClientImpl_ getInstance_(Context context) {
        return (new OfferImageDataClientImpl_(context));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void imageDownloaded(final boolean success, final Offer offer, final OfferImageDataClientResultHandler handler) {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    // super calls the parent's body directly. Going through this override again
                    // would only post another runnable instead of notifying the handler.
                    OfferImageDataClientImpl_.super.imageDownloaded(success, offer, handler);
                } catch (RuntimeException e) {
                    Log.e("OfferImageDataClientImpl_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void downloadImageDataForOffer(final Offer offer, final OfferImageDataClientResultHandler handler) {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    // The parent's download calls imageDownloaded through virtual dispatch, so its
                    // result goes through the override above and crosses to handler_'s thread.
                    OfferImageDataClientImpl_.super.downloadImageDataForOffer(offer, handler);
                } catch (RuntimeException e) {
                    Log.e("OfferImageDataClientImpl_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
