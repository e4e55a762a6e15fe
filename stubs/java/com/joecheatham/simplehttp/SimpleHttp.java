/*
 * Stand-in for com.joecheatham.simplehttp (SimpleHttp, not served here): GET and form-encoded POST
 * over HttpURLConnection on a background thread, with the given headers; the status code and body
 * are handed to the handler on the main thread.
 */
package com.joecheatham.simplehttp;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class SimpleHttp {

    public static void get(final String url, final Map<String, String> headers, final SimpleHttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request("GET", url, null, headers, handler);
            }
        }).start();
    }

    public static void post(final String url, final Map<String, String> params, final Map<String, String> headers, final SimpleHttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request("POST", url, formEncode(params), headers, handler);
            }
        }).start();
    }

    private static String formEncode(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                body.append('=');
                body.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    private static void request(String method, String url, String body, Map<String, String> headers, final SimpleHttpResponseHandler handler) {
        int status = 0;
        String response = "";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                in.close();
                response = bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            System.out.println("SimpleHttp " + method + " " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        final int statusCode = status;
        final String responseBody = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onResponse(statusCode, responseBody);
            }
        });
    }
}
