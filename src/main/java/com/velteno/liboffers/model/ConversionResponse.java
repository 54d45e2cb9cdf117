package com.velteno.liboffers.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conversion server's answer to a start event that matched an earlier store event
 */
public class ConversionResponse {
    private final String sourceId;

    public ConversionResponse(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Throws JSONException when sourceId is absent, so a response without one never becomes an
     * instance.
     */
    public static ConversionResponse fromJson(JSONObject json) throws JSONException {
        return new ConversionResponse(json.getString("sourceId"));
    }

    public String getSourceId() {
        return sourceId;
    }
}
