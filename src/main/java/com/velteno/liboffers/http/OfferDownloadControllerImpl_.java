/*
 * Wires dependencies and threads for OfferDownloadControllerImpl. The constructor and rebind store
 * the context and fetch each collaborator through its getInstance_ factory. The UI-thread
 * callbacks are posted to handler_, and doDownloadOfferData is passed to BackgroundExecutor. Each
 * wrapped call logs and swallows any RuntimeException instead of passing it to the caller.
 */
package com.velteno.liboffers.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.model.OfferData;
import com.velteno.liboffers.utils.UuidUtils_;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class OfferDownloadControllerImpl_ extends OfferDownloadControllerImpl {
    private Context context_;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this instance, so
     * posted callbacks run on that thread.
     */
    private Handler handler_ = new Handler();

    private OfferDownloadControllerImpl_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards only when the context is an Activity. The casts rely on init_ having assigned the
     * generated types.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((OfferImageDataClientImpl_) offerImageDataClient).afterSetContentView_();
            ((Cache_) cache).afterSetContentView_();
            ((OfferDataControllerImpl_) offerDataController).afterSetContentView_();
            ((UuidUtils_) uuidUtils).afterSetContentView_();
        }
    }

    /**
     * Requires context_ to be an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) (context_));
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) (this.context_));
        }
        context = this.context_;
        offerImageDataClient = OfferImageDataClientImpl_.getInstance_(this.context_);
        cache = Cache_.getInstance_(this.context_);
        offerDataController = OfferDataControllerImpl_.getInstance_(this.context_);
        uuidUtils = UuidUtils_.getInstance_(this.context_);
    }

    /**
     * Each call builds a new instance with its own collaborators.
     */
    public static OfferDownloadControllerImpl_ getInstance_(Context context) {
        return (new OfferDownloadControllerImpl_(context));
    }

    /**
     * Replaces only the context and the collaborator references. Loaded offer data, the listener
     * and the retry fields stay as they are.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Runs later on the handler's thread, so startDownload's cache-hit path returns before the
     * data is processed.
     */
    public void offerDataDownloaded(final OfferData offerData, final boolean updateCache) {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    OfferDownloadControllerImpl_.super.offerDataDownloaded(offerData, updateCache);
                } catch (RuntimeException e) {
                    Log.e("OfferDownloadControllerImpl_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void offerDataDownloadFailed(final String reason) {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    OfferDownloadControllerImpl_.super.offerDataDownloadFailed(reason);
                } catch (RuntimeException e) {
                    Log.e("OfferDownloadControllerImpl_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Returns at once, and the download runs on the background executor.
     */
    public void doDownloadOfferData(final String baseUrl, final OfferSession.StoreType storeType) {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    OfferDownloadControllerImpl_.super.doDownloadOfferData(baseUrl, storeType);
                } catch (RuntimeException e) {
                    Log.e("OfferDownloadControllerImpl_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
