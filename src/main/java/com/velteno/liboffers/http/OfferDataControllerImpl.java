/*
 * Downloads offer data on the calling thread. initWithConfig stores the request parameters.
 * startDownload then builds the URL, fetches it with Http.get, decodes it with
 * Config.DEFAULT_CHARSET and parses it with OfferData.fromJson. It reports either the data or the
 * exception text to the listener. Calling startDownload before initWithConfig makes downloadUrl
 * read a null params, and that exception is reported as a failed download.
 */
package com.velteno.liboffers.http;

import com.velteno.liboffers.config.Config;
import com.velteno.liboffers.model.OfferData;
import com.velteno.liboffers.utils.OffersLog;
import com.googlecode.androidannotations.annotations.EBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GETs the offers JSON from the offers server and parses it
 */
@EBean
public class OfferDataControllerImpl implements OfferDataController {

    OfferDataDownloadParams params;
    Map<String, String> extraParams;

    @Override
    public void initWithConfig(OfferDataDownloadParams params, Map<String, String> extraParams) {
        this.params = params;
        this.extraParams = extraParams;
    }

    @Override
    public void startDownload(OfferDataControllerListener listener) {
        OfferData offerData;
        try {
            String url = downloadUrl();
            OffersLog.d("Offers", "Downloading offer data [URL " + url + "]");
            offerData = OfferData.fromJson(new String(Http.get(url), Config.DEFAULT_CHARSET));
        } catch (Exception e) {
            // Any failure, from building the URL through parsing, reaches the listener once as
            // e.toString(), and the method returns without calling offerDataDownloaded.
            listener.offerDataDownloadFailed(e.toString());
            return;
        }
        // Data fresh from the server is always flagged for a cache write.
        listener.offerDataDownloaded(offerData, true);
    }

    /**
     * @return the base URL with the download params as its query; params that are null are left out
     */
    String downloadUrl() throws UnsupportedEncodingException {
        // LinkedHashMap keeps insertion order, so the fixed parameters appear in the URL in this
        // order. An extra param with the same key replaces the fixed value but keeps its original
        // position.
        Map<String, String> query = new LinkedHashMap<String, String>();
        query.put("sdk", params.sdk);
        query.put("screen", params.screenSize);
        query.put("bundle", params.bundleId);
        query.put("uname", params.uname);
        query.put("uid", params.userId);
        query.put("store", params.store);
        query.put("cc", params.countryCode);
        if (extraParams != null) {
            query.putAll(extraParams);
        }
        StringBuilder url = new StringBuilder(params.baseUrl);
        char separator = params.baseUrl.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // Null values are skipped, and separator only becomes & after an entry is written, so
            // a skipped first entry never produces ?&.
            if (entry.getValue() != null) {
                url.append(separator).append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), Config.DEFAULT_CHARSET));
                separator = '&';
            }
        }
        return url.toString();
    }
}
