/*
 * Stand-in for com.mastercard.gateway.android.sdk (payment gateway SDK, not served here; its
 * servers can't be had): a map of request or reply fields whose set() expands dotted keys into
 * nested maps, e.g. set("a.b", v) gives {a={b=v}}.
 */
package com.mastercard.gateway.android.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GatewayMap extends LinkedHashMap<String, Object> {

    @SuppressWarnings("unchecked")
    public GatewayMap set(String key, Object value) {
        String[] parts = key.split("\\.");
        Map<String, Object> map = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = map.get(parts[i]);
            if (!(child instanceof Map)) {
                child = new GatewayMap();
                map.put(parts[i], child);
            }
            map = (Map<String, Object>) child;
        }
        map.put(parts[parts.length - 1], value);
        return this;
    }
}
