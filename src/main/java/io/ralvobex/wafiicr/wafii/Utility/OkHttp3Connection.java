/*
 * Every server call made through this helper builds its request here, is queued on one shared
 * client, and comes back to the main looper with the answer. A 2xx reply goes to onSuccess. Any
 * other status, and a network failure, go to onError.
 */
package io.ralvobex.wafiicr.wafii.Utility;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends one request to the server with the session token in the "sessiontoken" header. POST sends
 * the body as JSON and GET ignores it. The reply, or the failure, is handed to the callback on the
 * main thread, so callbacks can touch views directly.
 */
public class OkHttp3Connection {

    public enum Request_type {
        GET, POST
    }

    public interface OkHttp3RequestCallback {
        void onSuccess(String result);

        void onError(String error);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single client for the whole app, so all calls share its connection pool; its 30-second
     * timeouts come from UtilityMethods.createHttpclient.
     */
    private static final OkHttpClient client = UtilityMethods.createHttpclient();

    public static void doOkHttp3Connection(String url, String sessionToken, Request_type requestType, JSONObject body, final OkHttp3RequestCallback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("sessiontoken", sessionToken);
        if (requestType == Request_type.POST) {
            // POST reads the body and needs it non-null; GET never touches it, so null is accepted
            // there.
            builder.post(RequestBody.create(JSON, body.toString()));
        } else {
            builder.get();
        }

        // Bound to the main looper so that callbacks leave OkHttp's background threads before they
        // run.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of passing null on.
                        callback.onError(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the background thread, so the main thread never waits on the
                // network. For an error status this text becomes the error string.
                final String result = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        });
    }
}
