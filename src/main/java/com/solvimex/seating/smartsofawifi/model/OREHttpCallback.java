/*
 * Receives a request outcome: an errno and error text on failure, or the response JSON.
 */
package com.solvimex.seating.smartsofawifi.model;

import org.json.JSONObject;

public interface OREHttpCallback {
    void onFailure(String errno, String error);

    void onResponse(JSONObject json);
}
