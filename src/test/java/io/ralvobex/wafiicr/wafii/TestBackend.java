package io.ralvobex.wafiicr.wafii;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import stubs.backend.BackendServer;

/**
 * Starts the replacement backend (stubs/java/stubs/backend) once per JVM on loopback, at the port of the setting
 * wafii.server when one is given and on a free port otherwise, and points the setting at it before the app's
 * Endpoints read it. Tests also reach it as the people at the other end do, through its operator calls.
 */
public class TestBackend {

    /**
     * A system property is shared by the whole JVM, whichever class loader loaded this class, so
     * the backend starts only once even when test classes are loaded more than once.
     */
    private static final String STARTED = "wafii.server.started";

    /**
     * Synchronized so that two callers arriving together cannot both see the flag unset and start
     * two servers.
     */
    public static synchronized String ensureStarted() throws Exception {
        if (System.getProperty(STARTED) == null) {
            String given = System.getProperty(BackendServer.SETTING);
            // A given setting must carry an explicit port, because URI.getPort yields -1 when the
            // URL has none. Port 0 asks for any free port.
            int port = given == null ? 0 : java.net.URI.create(given).getPort();
            BackendServer server = BackendServer.start(port);
            System.setProperty(BackendServer.SETTING, "http://127.0.0.1:" + server.getPort() + "/");
            System.setProperty(STARTED, "true");
        }
        // Later calls only read the property back.
        return System.getProperty(BackendServer.SETTING);
    }

    /** Calls the backend at the given path (a JSON body for POST, none for GET) and returns its JSON reply. */
    public static JSONObject call(String method, String path, JSONObject body, String sessionToken) throws Exception {
        // The path is appended as given, so query values such as phone numbers go unencoded.
        return request(method, ensureStarted() + path, body, sessionToken);
    }

    /** Calls the URL (a JSON body for POST, none for GET), with the session token when one is given, and returns its JSON reply. */
    public static JSONObject request(String method, String url, JSONObject body, String sessionToken) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (sessionToken != null) {
            // The header is sent only with a token. Registration and the operator calls pass null.
            connection.setRequestProperty("sessiontoken", sessionToken);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // A status of 400 or above makes getInputStream throw, so an error reply surfaces as an
        // exception, never as a JSONObject. An empty body or a JSON array also throws when parsed.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /** Registers the phone, answers its one-time code and stores the session as OTPValidation does. */
    public static void signIn(Context context, String phone, String name) throws Exception {
        // Only phone and name vary between users; the date of birth and gender are always the
        // same.
        call("POST", "register", new JSONObject().put("phone_number", phone).put("name", name)
                .put("date_of_birth", "01/01/1990").put("gender", "male"), null);
        // The operator call hands over the one-time code the user would have received, so no
        // message has to be read.
        String otp = call("GET", "operator/otp?phone_number=" + phone, null, null).getString("otp");
        JSONObject session = call("POST", "validateOTP", new JSONObject().put("phone_number", phone).put("otp_code", otp), null);
        // These values are stored before any activity is built, so screens started afterwards find
        // a logged-in user. The phone goes to both phone setters.
        SessionManager sessionMgr = new SessionManager(context);
        sessionMgr.setIsUserLogged(true);
        sessionMgr.setSessionToken(session.getString("sessiontoken"));
        sessionMgr.setRefreshToken(session.getString("refreshtoken"));
        sessionMgr.setUserId(session.getString("userId"));
        sessionMgr.setUserName(name);
        sessionMgr.setUserPhone(phone);
        sessionMgr.setUserPhoneNumber(phone);
    }
}
