package io.ralvobex.wafiicr.wafii;

import stubs.backend.BackendServer;

/**
 * Starts the replacement backend (stubs/java/stubs/backend) once per JVM on loopback, at the port of the setting
 * wafii.server when one is given and on a free port otherwise, and points the setting at it before the app's
 * Endpoints read it.
 */
public class TestBackend {

    private static final String STARTED = "wafii.server.started";

    public static synchronized String ensureStarted() throws Exception {
        if (System.getProperty(STARTED) == null) {
            String given = System.getProperty(BackendServer.SETTING);
            int port = given == null ? 0 : java.net.URI.create(given).getPort();
            BackendServer server = BackendServer.start(port);
            System.setProperty(BackendServer.SETTING, "http://127.0.0.1:" + server.getPort() + "/");
            System.setProperty(STARTED, "true");
        }
        return System.getProperty(BackendServer.SETTING);
    }
}
