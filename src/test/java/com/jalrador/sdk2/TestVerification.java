package com.jalrador.sdk2;

import org.json.JSONObject;

import io.ralvobex.wafiicr.wafii.TestBackend;
import stubs.verification.VerificationServer;

/**
 * Starts the replacement verification server (stubs/java/stubs/verification) once per JVM on loopback, at the port
 * of the setting sdk2.server when one is given and on a free port otherwise, and points the setting at it before the
 * SDK's NetworkModule reads it. Tests also reach it as a person at the dashboard does, through its operator calls.
 */
public class TestVerification {

    /**
     * System property marking the server as running, so later calls in the JVM reuse it.
     */
    private static final String STARTED = "sdk2.server.started";

    /**
     * Synchronized so tests running in parallel start one server, not two.
     */
    public static synchronized String ensureStarted() throws Exception {
        if (System.getProperty(STARTED) == null) {
            String given = System.getProperty(VerificationServer.SETTING);
            int port = given == null ? 0 : java.net.URI.create(given).getPort();
            VerificationServer server = VerificationServer.start(port);
            // Written back with the actual port, and with a trailing slash so callers append paths
            // like "operator/templates".
            System.setProperty(VerificationServer.SETTING, "http://127.0.0.1:" + server.getPort() + "/");
            System.setProperty(STARTED, "true");
        }
        return System.getProperty(VerificationServer.SETTING);
    }

    /** Calls the server's operator endpoint at the given path (a JSON body for POST, none for GET) and returns its JSON reply. */
    public static JSONObject call(String method, String path, JSONObject body) throws Exception {
        return TestBackend.request(method, ensureStarted() + path, body, null);
    }
}
