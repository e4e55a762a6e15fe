/*
 * Stand-in for com.mastercard.gateway.android.sdk (payment gateway SDK, not served here; its
 * servers can't be had): updateSession POSTs the card fields as JSON to the app's replacement
 * server at <wafii.server>gateway/session/<sessionId> and hands the reply to the callback on the
 * main thread; start3DSecureActivity shows the given page in Gateway3DSecureActivity.
 */
package com.mastercard.gateway.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The merchant id and region set here, and the apiVersion passed to updateSession, go unused in
 * this stub, which posts the card fields to a server named by the wafii.server system property;
 * the SDK instead sends them to the gateway host of the set region, with the merchant id and API
 * version in the request path.
 */
public class Gateway {

    static final int REQUEST_3D_SECURE = 1003;

    public enum Region {
        ASIA_PACIFIC
    }

    String merchantId;
    Region region;

    public Gateway setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public Gateway setRegion(Region region) {
        this.region = region;
        return this;
    }

    static String serverBase() {
        String base = System.getProperty("wafii.server", "http://127.0.0.1:8088/");
        return base.endsWith("/") ? base : base + "/";
    }

    public void updateSession(final String sessionId, String apiVersion, final GatewayMap request, final GatewayCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(serverBase() + "gateway/session/" + URLEncoder.encode(sessionId, "UTF-8").replace("+", "%20"));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(new JSONObject(request).toString().getBytes("UTF-8"));
                    out.close();

                    int status = connection.getResponseCode();
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    String body = "";
                    if (in != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            bytes.write(buffer, 0, read);
                        }
                        in.close();
                        body = bytes.toString("UTF-8");
                    }
                    if (status < 200 || status >= 300) {
                        throw new IOException("Gateway session update failed with HTTP " + status + ": " + body);
                    }
                    final GatewayMap response = toGatewayMap(new JSONObject(body));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final IOException | JSONException e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static GatewayMap toGatewayMap(JSONObject json) throws JSONException {
        GatewayMap map = new GatewayMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toGatewayMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    public static void start3DSecureActivity(Activity activity, String html, String title) {
        Intent intent = new Intent(activity, Gateway3DSecureActivity.class);
        intent.putExtra(Gateway3DSecureActivity.EXTRA_HTML, html);
        intent.putExtra(Gateway3DSecureActivity.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, REQUEST_3D_SECURE);
    }
}
