/*
 * Implements the conversion API with Restlet. initialiseWithURL must come first, because every
 * request URL is built as baseUrl plus a path. startEvent parses the answer as JSON into a
 * ConversionResponse. storeEvent returns the raw answer text unchanged as the source id.
 */
package com.velteno.liboffers.http.REST.Restlet;

import com.velteno.liboffers.http.REST.ConversionRESTService;
import com.velteno.liboffers.model.ConversionResponse;

import org.json.JSONObject;
import org.restlet.data.Form;
import org.restlet.resource.ClientResource;

/**
 * The conversion server's API over Restlet: form POSTs to BASE/start and BASE/store. An error
 * status (such as 404 for a start with no matching store event) is thrown as ResourceException.
 */
public class ConversionRestletServiceController implements ConversionRESTService {

    private String baseUrl;

    @Override
    public void initialiseWithURL(String url) {
        baseUrl = url;
    }

    @Override
    public ConversionResponse startEvent(String trackingId, String targetBundleId) throws Exception {
        Form form = new Form();
        form.add("trackingId", trackingId);
        form.add("target", targetBundleId);
        // An answer that is not a JSON object makes the JSONObject constructor throw
        // JSONException, which reaches the caller.
        return ConversionResponse.fromJson(new JSONObject(post("start", form)));
    }

    @Override
    public String storeEvent(String trackingId, String sourceBundleId, String targetBundleId) throws Exception {
        Form form = new Form();
        form.add("trackingId", trackingId);
        form.add("source", sourceBundleId);
        form.add("target", targetBundleId);
        return post("store", form);
    }

    private String post(String path, Form form) throws Exception {
        ClientResource resource = new ClientResource(baseUrl + path);
        try {
            return resource.post(form.getWebRepresentation()).getText();
        } finally {
            // release runs in finally, so the client resource is released after an error status as
            // well as after success.
            resource.release();
        }
    }
}
