package io.ralvobex.wafiicr.wafii;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;

import okhttp3.OkHttpClient;

/**
 * Picasso for tests: images load from this machine only. Hosts the first commit names (assets.example and the like)
 * are refused without a name lookup, so no test sends a query off the machine. Call before screens load; once a
 * Picasso exists in the JVM it is kept.
 */
public class LoopbackImages {

    public static void install(Context context) {
        OkHttpClient client = new OkHttpClient.Builder().dns(host -> {
            if (host.equals("127.0.0.1") || host.equals("localhost")) {
                return Collections.singletonList(InetAddress.getByAddress(host, new byte[]{127, 0, 0, 1}));
            }
            throw new UnknownHostException(host + " is not on this machine");
        }).build();
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(context).downloader(new OkHttp3Downloader(client)).build());
        } catch (IllegalStateException alreadySet) {
            // a Picasso from an earlier test is kept
        }
    }
}
