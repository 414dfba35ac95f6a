/*
 * Sends JSON POST and plain GET requests through OkHttp, building a new client for each call and
 * adding optional extra headers. Both methods only enqueue the call and return at once; OkHttp
 * then delivers the response or failure to the given Callback on a background thread.
 */
package com.solvimex.seating.smartsofawifi.model;

import android.util.Log;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class OREHttpManager {
    /**
     * Every POST body is sent with this UTF-8 JSON content type.
     */
    private static MediaType JSONType = MediaType.parse("application/json; charset=utf-8");
    private String baseUrl;
    public static void post(String url, Map<String,String> headers, JSONObject jsonBody, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        // jsonBody must not be null, because its toString is called here.
        String jsonStr = jsonBody.toString();
        final RequestBody body = RequestBody.create(JSONType, jsonStr);
        Log.e("233", "发送http" + jsonStr + "body:" + body.toString());
        final Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        // A null map sends the request with no extra headers; each map entry is added with
        // addHeader.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        final Request request = requestBuilder.post(body).build();

        client.newCall(request).enqueue(callback);
    }

    public static void get(String url, Map<String,String> headers, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        final Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // No body is attached, so the builder's default GET method is used.
        final Request request = requestBuilder.build();

        client.newCall(request).enqueue(callback);
    }

}
