/*
 * A mutable request holder, filled by RequestParamUtil and read by HttpAsyncTask.doInBackground.
 */
package com.ck.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request to the CK backend: its URL and the form parameters that HttpAsyncTask posts. */
public class RequestBean {

    private String apiUrl;
    /**
     * The map keeps insertion order, so the form lists parameters in addParam order. Adding a key
     * again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
