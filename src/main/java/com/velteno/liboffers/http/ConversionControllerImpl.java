package com.velteno.liboffers.http;

import com.velteno.liboffers.config.Config;
import com.velteno.liboffers.http.REST.ConversionRESTService;
import com.velteno.liboffers.http.REST.Restlet.ConversionRestletServiceController;
import com.velteno.liboffers.model.CallbackContainer;
import com.velteno.liboffers.model.ConversionResponse;
import com.googlecode.androidannotations.annotations.EBean;

import org.restlet.resource.ResourceException;

/**
 * Encapsulates all of the Conversion API access
 */
@EBean
public class ConversionControllerImpl implements ConversionController {

    // == Internals ==
    private ConversionRESTService conversionRESTServiceController;
    /**
     * Base URL used to build the REST controller; it starts at the default and is replaced by
     * updateConversionServerUrl.
     */
    private String conversionServerUrl = Config.CONVERSION_SERVER;

    // == Methods ==

    private void lazyInit() {
        // Each post creates a fresh REST controller bound to the current URL, so a changed URL
        // takes effect on the next call.
        conversionRESTServiceController = new ConversionRestletServiceController();
        conversionRESTServiceController.initialiseWithURL(conversionServerUrl);
    }


    /**
     * Change the base URL used to contact to conversion server
     *
     * @param newUrl the new base URL
     */
    @Override
    public void updateConversionServerUrl(String newUrl) {
        // A null newUrl throws NullPointerException here. An identical URL is a no-op.
        if (newUrl.compareTo(conversionServerUrl) != 0) {

            // The controller is only re-initialised if one exists; otherwise the next lazyInit
            // picks up the stored URL.
            if (conversionRESTServiceController != null) {
                conversionRESTServiceController.initialiseWithURL(newUrl);
            }

            conversionServerUrl = newUrl;
        }
    }

    /**
     * Post a start conversion event
     *
     * @param callbackContainer Contains the callback executed once conversion call comes back/exception happens
     * @param trackingId        Tracking ID of the user's application
     * @param targetBundleId    Bundle ID of the target application
     */
    @Override
    public void postStartEvent(CallbackContainer<ConversionResponse> callbackContainer,
                               String trackingId, String targetBundleId) {
        if (callbackContainer == null) {
            throw new IllegalArgumentException("No callbackContainer");
        }

        if (trackingId == null || trackingId.isEmpty()) {
            throw new IllegalArgumentException("No trackingId");
        }

        if (targetBundleId == null || targetBundleId.isEmpty()) {
            throw new IllegalArgumentException("No target bundle ID");
        }

        // This runs only after validation, so bad arguments throw before any network object is
        // built.
        lazyInit();

        ConversionResponse response = null;
        int status = 0;
        try {
            response = conversionRESTServiceController.startEvent(trackingId, targetBundleId);
        } catch (Throwable e) {
            // An HTTP status is only known for ResourceException; any other failure leaves status
            // at 0.
            if (e instanceof ResourceException) {
                ResourceException ex = (ResourceException) e;
                status = ex.getStatus().getCode();
            }
            callbackContainer.setReason(e.getLocalizedMessage());
        }


        // A 404 counts as success with no result, and the reason set in the catch block is
        // cleared.
        if (status == 404) {
            callbackContainer.setSuccess(true);
            callbackContainer.setReason(null);
            callbackContainer.setResult(null);
        } else if (response == null) {
            callbackContainer.setSuccess(false);
            callbackContainer.setResult(null);
        } else {
            callbackContainer.setSuccess(true);
            callbackContainer.setResult(response);
            callbackContainer.setReason(null);
        }
    }

    /**
     * Post a store conversion event
     *
     * @param callbackContainer Contains the callback executed once conversion call comes back/exception happens
     * @param trackingId        Tracking ID of the user's application
     * @param sourceBundleId    Bundle ID of the source bundle
     * @param targetBundleId    Bundle ID of the target application
     */
    @Override
    public void postStoreEvent(CallbackContainer<String> callbackContainer,
                               String trackingId, String sourceBundleId, String targetBundleId) {

        if (callbackContainer == null) {
            throw new IllegalArgumentException("No callbackContainer");
        }

        if (trackingId == null || trackingId.isEmpty()) {
            throw new IllegalArgumentException("No trackingId");
        }

        if (targetBundleId == null || targetBundleId.isEmpty()) {
            throw new IllegalArgumentException("No target bundle ID");
        }

        if (sourceBundleId == null || sourceBundleId.isEmpty()) {
            throw new IllegalArgumentException("No source bundle ID");
        }

        lazyInit();

        String response = null;
        try {
            response = conversionRESTServiceController.storeEvent(trackingId, sourceBundleId,
                    targetBundleId);
        } catch (Throwable e) {
            // There is no status handling here, unlike postStartEvent, so a 404 is reported as a
            // failure.
            callbackContainer.setReason(e.getLocalizedMessage());
        }

        if (response == null) {
            callbackContainer.setSuccess(false);
            callbackContainer.setResult(null);
        } else {
            callbackContainer.setSuccess(true);
            callbackContainer.setResult(response);
            callbackContainer.setReason(null);
        }

    }

}
