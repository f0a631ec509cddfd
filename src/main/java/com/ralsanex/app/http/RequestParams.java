package com.ralsanex.app.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one IM HTTP request, sent in the order they were put.
 */
public class RequestParams {

    /**
     * LinkedHashMap keeps the put order. Putting an existing key again overwrites the value but
     * keeps the key's first position.
     */
    private final Map<String, String> requestParams = new LinkedHashMap<String, String>();

    public RequestParams put(String key, String value) {
        // A null value is stored as an empty string, so the map never holds null.
        requestParams.put(key, value == null ? "" : value);
        return this;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    @Override
    public String toString() {
        return requestParams.toString();
    }
}
