/*
 * Stand-in for the wallet app's backend server (the service behind Utility.Endpoints): a small
 * working replacement on the JDK's own HTTP server, listening on the loopback address only. It
 * answers the endpoints the app calls and computes every answer from the requests and the state it
 * keeps in memory. The starting data that no endpoint creates (businesses, catalogues, offers,
 * top-up methods, bank and e-wallet providers) is backend-data.json beside this file, read from
 * the classpath.
 *
 * Setting: Java system property "wafii.server", the base URL that Utility.Endpoints reads
 * (default http://127.0.0.1:8088/). main() listens on that URL's port.
 *
 * Envelope: every app endpoint answers HTTP 200 with a JSON object, errFlag 0 on success, errFlag 1
 * with errNum and errMsg on failure. errNum 1010: session token missing, unknown or expired (the
 * app refreshes it); 1009: the session was closed by a later login, or the refresh token is not
 * valid (log in again); 10404: phone not registered; 1001: phone already registered; 101: any
 * other refusal, errMsg says why. The session token travels in the "sessiontoken" header. A POST
 * body may be JSON or form-encoded, whatever its Content-Type.
 *
 * Token refresh: POST refreshToken {refreshtoken} -> {sessiontoken, refreshtoken}; the old refresh
 * token stops working.
 *
 * Payment gateway (called by the gateway SDK stand-in): POST gateway/session/<sessionId> with the
 * card as nested JSON (sourceOfFunds.provided.card.{nameOnCard, number, securityCode,
 * expiry.{month, year}}) -> {session:{id, updateStatus}}; HTTP 400 or 404 when refused.
 *
 * Operator calls: what a person at the other end does. No session; parameters in the query string
 * or in a JSON or form body; same envelope.
 *   GET  operator/otp?phone_number=P              the one-time login code last sent to P -> {otp}
 *   GET  operator/payment-otp?transaction_id=T    (or ?phone_number=P: that user's latest) the
 *                                                 one-time code of a payment waiting for it -> {otp}
 *   POST operator/qr {business_id, amount}        a merchant shows a QR code -> {token}, the QR text
 *   POST operator/payment-request {phone_number, business_id, amount}
 *                                                 a merchant asks a user to pay -> {transactionId}
 *   POST operator/kyc {phone_number, status}      the card application moves on: 4 once the card
 *                                                 has arrived (the app's ACTIVATE_CARD then sets the
 *                                                 passcode), 19 to ask for an invitation code, ...
 *   POST operator/card {phone_number, passcode, pin}
 *                                                 the card is activated at once: passcode, PIN, status 5
 *   POST operator/provider-code {phone_number, bank_name, points}
 *                                                 a bank or e-wallet gives the user the activation
 *                                                 code (secret_key) that links it; points: the bank
 *                                                 points it brings -> {secret_key}
 *   POST operator/card-spend {phone_number, amount, business_id | merchant | atm:"1"}
 *                                                 the card is used in a shop or at an ATM
 *   GET  operator/user?phone_number=P             what the server holds for that user
 * Images named in the data file are served under static/ as plain solid placeholders.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

    public static final String SETTING = "wafii.server";
    public static final String DEFAULT_BASE = "http://127.0.0.1:8088/";

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    // starting data
    private final JSONObject config;
    private final JSONObject images;
    private final Map<String, JSONObject> businesses = new LinkedHashMap<>();
    private final List<JSONObject> offers = new ArrayList<>();
    private final Map<String, JSONObject> limitedOffers = new LinkedHashMap<>();
    private final List<JSONObject> providers = new ArrayList<>();
    private final List<JSONObject> topUpMethods = new ArrayList<>();
    private final JSONObject initialTopUpMethod;
    private final List<JSONObject> services = new ArrayList<>();
    private final List<JSONObject> prepaid = new ArrayList<>();
    private final List<JSONObject> exploreCategories = new ArrayList<>();

    // state
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, Otp> loginOtps = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, GatewaySession> gatewaySessions = new LinkedHashMap<>();
    private final Map<String, Txn> txns = new LinkedHashMap<>();
    private final Map<String, Qr> qrCodes = new HashMap<>();
    private final List<ProviderCode> providerCodes = new ArrayList<>();
    private int nextId = 100;

    private final Map<String, Route> routes = new LinkedHashMap<>();

    interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    static class Req {
        String method;
        JSONObject params;
        List<String> rest = new ArrayList<>();
        String token;
        User user;
    }

    static class User {
        String id, phone, name = "", firstName = "", gender = "", dateOfBirth = "";
        String deviceId = "", deviceType = "", fcmToken = "", language = "en", version = "";
        boolean verified;
        int kycStatus = 0;
        String inquiryId, nationalId, address, homeAddress = "", latitude = "", longitude = "";
        String referralCode, invitedBy;
        boolean referralPaid;
        final Map<String, Integer> ratings = new LinkedHashMap<>();
        double cardBalance, cashback, cashbackEarned;
        boolean cardLocked;
        String passcode, pin;
        final List<Method> methods = new ArrayList<>();
        final List<CardTxn> cardTxns = new ArrayList<>();
        final Map<String, Sub> subs = new LinkedHashMap<>();
        final List<JSONObject> vouchers = new ArrayList<>();
        final Set<String> claimedOffers = new HashSet<>();
        String activeOfferId;
        long activeOfferExpires;
        final List<String> pendingRatings = new ArrayList<>();
    }

    static class Method {
        String id, kind, title, logo = "";
        boolean isDefault;
        String number = "", pan = "", expiry = "", scheme = "", cId = "", cvv = "";
        String provider = "";
        long points;
        double pointsPerJod = 100;
    }

    static class Session {
        String userId;
        long expires;
        boolean closed;
    }

    static class Otp {
        String code;
        long expires;
    }

    static class GatewaySession {
        String id, userId;
        JSONObject card;
        boolean used;
    }

    static class Txn {
        String id, userId, kind, businessId = "", name = "", logo = "", qr;
        double amount, fees;
        String status = "pending";
        String paysWith;
        String topUpMethod;
        String denomination;
        List<String> methods = new ArrayList<>();
        String cvv = "";
        String otp;
        long otpExpires;
        long created, paid;
        double cashback;
        long points;
        String voucherCode;
        String historyType = "1";
    }

    static class Qr {
        String businessId;
        double amount;
        boolean paid;
    }

    static class CardTxn {
        int type;
        String businessName = "", logo = "", name = "", message = "", bgColor = "#607D8B";
        double amount;
        long time;
    }

    static class Sub {
        String businessId;
        long points;
        int visits;
        double spent;
    }

    static class ProviderCode {
        String phone, provider, secret;
        long points;
    }

    private BackendServer(int port) throws IOException {
        JSONObject data;
        try {
            data = new JSONObject(readResource("backend-data.json"));
            config = data.getJSONObject("config");
            images = data.getJSONObject("images");
            for (JSONObject b : objects(data.getJSONArray("businesses"))) {
                businesses.put(b.getString("id"), b);
            }
            offers.addAll(objects(data.getJSONArray("offers")));
            for (JSONObject o : objects(data.getJSONArray("limitedOffers"))) {
                limitedOffers.put(o.getString("id"), o);
            }
            providers.addAll(objects(data.getJSONArray("providers")));
            topUpMethods.addAll(objects(data.getJSONArray("topUpMethods")));
            initialTopUpMethod = data.getJSONObject("initialTopUpMethod");
            services.addAll(objects(data.getJSONArray("services")));
            prepaid.addAll(objects(data.getJSONArray("prepaid")));
            exploreCategories.addAll(objects(data.getJSONArray("exploreCategories")));
        } catch (JSONException e) {
            throw new IOException("backend-data.json: " + e.getMessage(), e);
        }
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        String base = System.getProperty(SETTING, DEFAULT_BASE);
        int port = new URI(base).getPort();
        if (port == -1) {
            port = 80;
        }
        BackendServer backend = start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + backend.getPort() + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- transport

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            List<String> segments = new ArrayList<>();
            for (String part : raw.split("/")) {
                if (!part.isEmpty()) {
                    segments.add(decode(part));
                }
            }
            if (segments.size() == 2 && segments.get(0).equals("static")) {
                serveImage(ex, segments.get(1));
                return;
            }
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.params = parseBody(readAll(ex.getRequestBody()));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                JSONObject q = parseForm(query);
                for (Iterator<String> it = q.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!r.params.has(k)) {
                        r.params.put(k, q.get(k));
                    }
                }
            }
            r.token = ex.getRequestHeaders().getFirst("sessiontoken");

            if (segments.size() == 3 && segments.get(0).equals("gateway") && segments.get(1).equals("session")) {
                JSONObject reply;
                int status;
                synchronized (this) {
                    status = gatewayUpdate(segments.get(2), r.params);
                    reply = status == 200
                            ? new JSONObject().put("session", new JSONObject().put("id", segments.get(2)).put("updateStatus", "SUCCESS"))
                            : new JSONObject().put("error", new JSONObject().put("cause", status == 404 ? "NOT_FOUND" : "INVALID_REQUEST"));
                }
                send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }

            Route route = null;
            for (int n = segments.size(); n >= 1 && route == null; n--) {
                String path = String.join("/", segments.subList(0, n));
                route = routes.get(n == segments.size() ? path : path + "/*");
                if (route != null) {
                    r.rest = new ArrayList<>(segments.subList(n, segments.size()));
                }
            }
            if (route == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        err(404, "Unknown endpoint " + raw).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply;
            synchronized (this) {
                reply = route.auth ? authorize(r) : null;
                if (reply == null) {
                    reply = route.handler.handle(r);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            byte[] body = ("{\"errFlag\":1,\"errNum\":500,\"errMsg\":\"Server error\"}").getBytes(StandardCharsets.UTF_8);
            send(ex, 500, "application/json; charset=utf-8", body);
        }
    }

    private JSONObject authorize(Req r) throws JSONException {
        Session s = r.token == null ? null : sessions.get(r.token);
        if (s == null || s.expires < System.currentTimeMillis()) {
            return err(1010, "Your session has expired");
        }
        if (s.closed) {
            return err(1009, "You logged in on another device");
        }
        r.user = usersById.get(s.userId);
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String readResource(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " is not on the classpath beside " + BackendServer.class.getName());
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static JSONObject parseBody(String body) throws JSONException {
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            return new JSONObject(trimmed);
        }
        return parseForm(trimmed);
    }

    private static JSONObject parseForm(String form) throws JSONException {
        JSONObject params = new JSONObject();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = formDecode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : formDecode(pair.substring(eq + 1));
            params.put(key, value);
        }
        return params;
    }

    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String decode(String segment) {
        return formDecode(segment.replace("+", "%2B"));
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errFlag", 0);
    }

    private static JSONObject err(int errNum, String errMsg) throws JSONException {
        return new JSONObject().put("errFlag", 1).put("errNum", errNum).put("errMsg", errMsg);
    }

    private static String s(JSONObject p, String key) {
        Object v = p.opt(key);
        if (v == null || v == JSONObject.NULL) {
            return "";
        }
        return v.toString().trim();
    }

    private static List<String> list(JSONObject p, String key) throws JSONException {
        List<String> out = new ArrayList<>();
        Object v = p.opt(key);
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            v = new JSONArray(((String) v).trim());
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) {
                out.add(a.get(i).toString());
            }
        } else if (v != null && v != JSONObject.NULL && !v.toString().trim().isEmpty()) {
            out.add(v.toString().trim());
        }
        return out;
    }

    private static List<JSONObject> objects(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    /** The number a text starts with ("12.5JD" gives 12.5); NaN when there is none. */
    private static double amount(String text) {
        StringBuilder digits = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            if (Character.isDigit(c) || (c == '.' && digits.indexOf(".") < 0)) {
                digits.append(c);
            } else if (c == ',' || c == ' ') {
                continue;
            } else {
                break;
            }
        }
        try {
            return Double.parseDouble(digits.toString());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private String url(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "http://127.0.0.1:" + getPort() + "/" + path;
    }

    private String newId() {
        nextId++;
        return String.valueOf(nextId);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Digits of a phone number without the country code or the trunk 0, for matching contacts. */
    private static String phoneKey(String phone) {
        String d = phone.replaceAll("[^0-9]", "");
        if (d.startsWith("00")) {
            d = d.substring(2);
        }
        if (d.startsWith("962")) {
            d = d.substring(3);
        }
        while (d.startsWith("0")) {
            d = d.substring(1);
        }
        return d;
    }

    private User userByPhone(String phone) {
        User u = usersByPhone.get(phone);
        if (u == null && !phoneKey(phone).isEmpty()) {
            for (User other : usersByPhone.values()) {
                if (phoneKey(other.phone).equals(phoneKey(phone))) {
                    return other;
                }
            }
        }
        return u;
    }

    private JSONObject business(String id) {
        return id == null ? null : businesses.get(id);
    }

    private Method method(User u, String id) {
        for (Method m : u.methods) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    private Method pointsMethod(User u) {
        for (Method m : u.methods) {
            if (m.kind.equals("points")) {
                return m;
            }
        }
        return null;
    }

    private void addMethod(User u, Method m) {
        boolean hasDefault = false;
        for (Method other : u.methods) {
            hasDefault |= other.isDefault;
        }
        m.isDefault = !hasDefault && !m.kind.equals("points");
        u.methods.add(m);
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        // account
        routes.put("login", new Route(false, this::login));
        routes.put("register", new Route(false, this::register));
        routes.put("validateOTP", new Route(false, this::validateOtp));
        routes.put("refreshToken", new Route(false, this::refreshToken));
        routes.put("setLanguage", new Route(true, this::setLanguage));
        routes.put("fcmToken", new Route(true, this::fcmToken));
        // KYC
        routes.put("kyc/status", new Route(true, r -> ok().put("status", r.user.kycStatus)));
        routes.put("referral/active", new Route(true, this::referral));
        routes.put("kyc/topUpDetails", new Route(true, this::topUpDetails));
        routes.put("kyc/inquiry", new Route(true, this::inquiry));
        routes.put("kyc/additionalInfo", new Route(true, this::additionalInfo));
        routes.put("kyc/address", new Route(true, this::setAddress));
        routes.put("kyc/invitation", new Route(true, this::invitationCode));
        // payment methods
        routes.put("methods/bank/active", new Route(true, r -> active("bankActive")));
        routes.put("methods/card/active", new Route(true, r -> active("cardActive")));
        routes.put("methods/ewallet/active", new Route(true, r -> active("ewalletActive")));
        routes.put("methods/providers", new Route(true, this::providers));
        routes.put("methods/bank/linked", new Route(true, this::hasLinkedBank));
        routes.put("methods/bank/link", new Route(true, this::linkProvider));
        routes.put("methods/card/session", new Route(true, this::gatewaySession));
        routes.put("methods/card/token", new Route(true, this::createToken));
        routes.put("v2/methods/card/token", new Route(true, this::createToken));
        routes.put("methods/card/3dsecure", new Route(true, this::check3dSecure));
        routes.put("v2/methods", new Route(true, r -> ok().put("data", methodRows(r.user, null, true))));
        routes.put("methods/default", new Route(true, this::setDefault));
        // payments
        routes.put("v3/pay/initiate", new Route(true, this::initiateQrPay));
        routes.put("v3/pay/continue", new Route(true, this::continuePay));
        routes.put("v2/pay/complete", new Route(true, this::completePay));
        routes.put("pay/initiate", new Route(true, this::initiatePay));
        routes.put("pay/methods", new Route(true, this::paymentMethods));
        routes.put("pay/continue", new Route(true, this::continuePay));
        routes.put("pay/complete", new Route(true, this::completePay));
        routes.put("pay/requests/pending", new Route(true, this::pendingRequest));
        routes.put("pay/requests", new Route(true, this::payRequests));
        routes.put("pay/requests/decline", new Route(true, this::declineRequest));
        routes.put("pay/transactions", new Route(true, this::payTransactions));
        routes.put("topup/initiate", new Route(true, this::initiateTopUp));
        routes.put("donations/initiate", new Route(true, this::initiateDonation));
        routes.put("prepaid/initiate", new Route(true, this::initiatePrepaid));
        routes.put("vouchers/initiate", new Route(true, this::initiateVoucher));
        // card account
        routes.put("card/passcode", new Route(true, this::checkPasscode));
        routes.put("card/balance", new Route(true, this::cardBalance));
        routes.put("card/transactions", new Route(true, this::cardTransactions));
        routes.put("card/pin", new Route(true, this::cardPin));
        routes.put("card/lock", new Route(true, this::lockCard));
        routes.put("card/activate", new Route(true, this::activateCard));
        routes.put("topup/methods", new Route(true, this::topUpMethods));
        routes.put("card/contacts", new Route(true, this::contacts));
        routes.put("card/send", new Route(true, this::sendMoney));
        routes.put("cashback/earned", new Route(true, r -> ok().put("data", money(r.user.cashbackEarned))));
        // catalogues
        routes.put("services", new Route(true, this::services));
        routes.put("vouchers", new Route(true, this::ownedVouchers));
        routes.put("prepaid/categories/*", new Route(true, this::prepaidCategories));
        routes.put("prepaid/denominations/*", new Route(true, this::prepaidDenominations));
        routes.put("vouchers/denominations/*", new Route(true, this::voucherDenominations));
        routes.put("donations/details", new Route(true, this::donationDetails));
        // offers and explore
        routes.put("v2/offers", new Route(true, r -> ok().put("data", offerRows(null))));
        routes.put("offers/trending", new Route(true, this::trendingOffers));
        routes.put("offers/nearby", new Route(true, this::nearbyOffers));
        routes.put("offers/active", new Route(true, this::activeOffer));
        routes.put("offers/limited", new Route(true, this::limitedOffers));
        routes.put("offers/more", new Route(true, this::moreOffers));
        routes.put("offers/claim", new Route(true, this::claimOffer));
        routes.put("explore", new Route(true, this::explore));
        routes.put("v2/explore/full", new Route(true, this::fullExplore));
        routes.put("v2/explore/full/*", new Route(true, this::fullExplore));
        routes.put("search", new Route(true, this::search));
        routes.put("v2/business/offers/*", new Route(true, this::businessOffers));
        routes.put("v2/business/background/*", new Route(true, this::businessBackground));
        routes.put("v2/business/program/*", new Route(true, this::businessProgram));
        routes.put("ratings/pending", new Route(true, this::pendingRatings));
        routes.put("ratings", new Route(true, this::rateBusiness));
        // loyalty
        routes.put("subscriptions", new Route(true, r -> ok().put("subscriptions", subscriptionRows(r.user))));
        routes.put("v2/subscriptions", new Route(true, r -> ok().put("data", subscriptionRows(r.user))));
        routes.put("subscriptions/transactions", new Route(true, this::loyaltyTransactions));
        routes.put("promotions", new Route(true, this::promotions));
        routes.put("confirmations", new Route(true, r -> ok()));
        // operator
        routes.put("operator/otp", new Route(false, this::operatorOtp));
        routes.put("operator/payment-otp", new Route(false, this::operatorPaymentOtp));
        routes.put("operator/qr", new Route(false, this::operatorQr));
        routes.put("operator/payment-request", new Route(false, this::operatorPaymentRequest));
        routes.put("operator/kyc", new Route(false, this::operatorKyc));
        routes.put("operator/card", new Route(false, this::operatorCard));
        routes.put("operator/provider-code", new Route(false, this::operatorProviderCode));
        routes.put("operator/card-spend", new Route(false, this::operatorCardSpend));
        routes.put("operator/user", new Route(false, this::operatorUser));
    }

    // ---------------------------------------------------------------- account

    private void sendLoginOtp(String phone) {
        // Nothing is delivered to the phone: the code is only kept here, under the phone number
        // exactly as typed, and operator/otp is the way to read it.
        Otp otp = new Otp();
        otp.code = digits(5);
        otp.expires = System.currentTimeMillis() + config.optLong("otpMinutes", 10) * MINUTE;
        loginOtps.put(phone, otp);
    }

    private JSONObject login(Req r) throws JSONException {
        String phone = s(r.params, "phone_number");
        if (phone.isEmpty()) {
            return err(101, "Enter your phone number");
        }
        User u = usersByPhone.get(phone);
        if (u == null) {
            return err(10404, "This number is not registered");
        }
        if (!s(r.params, "fcm_token").isEmpty()) {
            u.fcmToken = s(r.params, "fcm_token");
        }
        u.deviceId = s(r.params, "device_id");
        u.deviceType = s(r.params, "device_type");
        sendLoginOtp(phone);
        return ok();
    }

    private JSONObject register(Req r) throws JSONException {
        String phone = s(r.params, "phone_number");
        String name = s(r.params, "name");
        if (phone.isEmpty()) {
            return err(101, "Enter your phone number");
        }
        if (name.isEmpty()) {
            return err(101, "Enter your name");
        }
        User u = usersByPhone.get(phone);
        if (u != null && u.verified) {
            return err(1001, "This number is already registered");
        }
        if (u == null) {
            u = new User();
            u.id = String.valueOf(usersById.size() + 1);
            u.phone = phone;
            u.referralCode = "WAFII" + hex(3).toUpperCase(Locale.US);
            Method points = new Method();
            points.id = newId();
            points.kind = "points";
            points.title = config.getJSONObject("wafiiPoints").getString("title");
            points.logo = config.getJSONObject("wafiiPoints").getString("logo");
            addMethod(u, points);
            usersByPhone.put(phone, u);
            usersById.put(u.id, u);
        }
        u.name = name;
        u.firstName = name.split(" ")[0];
        u.dateOfBirth = s(r.params, "date_of_birth");
        u.gender = s(r.params, "gender");
        u.deviceId = s(r.params, "device_id");
        u.deviceType = s(r.params, "device_type");
        u.fcmToken = s(r.params, "fcm_token");
        sendLoginOtp(phone);
        return ok();
    }

    private String openSession(User u) {
        Session session = new Session();
        session.userId = u.id;
        session.expires = System.currentTimeMillis() + config.optLong("sessionMinutes", 60) * MINUTE;
        String token = hex(24);
        sessions.put(token, session);
        return token;
    }

    private String newRefreshToken(User u) {
        String token = hex(32);
        refreshTokens.put(token, u.id);
        return token;
    }

    private JSONObject validateOtp(Req r) throws JSONException {
        String phone = s(r.params, "phone_number");
        Otp otp = loginOtps.get(phone);
        User u = usersByPhone.get(phone);
        if (u == null || otp == null || otp.expires < System.currentTimeMillis()
                || !otp.code.equals(s(r.params, "otp_code"))) {
            return err(101, "Wrong code");
        }
        loginOtps.remove(phone);
        u.verified = true;
        // a new login closes the user's earlier sessions and refresh tokens
        for (Session old : sessions.values()) {
            if (old.userId.equals(u.id)) {
                old.closed = true;
            }
        }
        refreshTokens.values().removeIf(id -> id.equals(u.id));
        return ok()
                .put("sessiontoken", openSession(u))
                .put("refreshtoken", newRefreshToken(u))
                .put("userId", u.id)
                .put("name", u.name)
                .put("phone", u.phone)
                .put("dateofbirth", u.dateOfBirth);
    }

    private JSONObject refreshToken(Req r) throws JSONException {
        String userId = refreshTokens.remove(s(r.params, "refreshtoken"));
        User u = userId == null ? null : usersById.get(userId);
        if (u == null) {
            return err(1009, "Please log in again");
        }
        return ok().put("sessiontoken", openSession(u)).put("refreshtoken", newRefreshToken(u));
    }

    private JSONObject setLanguage(Req r) throws JSONException {
        if (!s(r.params, "language").isEmpty()) {
            r.user.language = s(r.params, "language");
        }
        r.user.version = s(r.params, "version");
        return ok();
    }

    private JSONObject fcmToken(Req r) throws JSONException {
        r.user.fcmToken = s(r.params, "fcm_token");
        return ok();
    }

    // ---------------------------------------------------------------- KYC

    private JSONObject referral(Req r) throws JSONException {
        String amount = config.optString("referralAmount", "");
        if (amount.isEmpty()) {
            return err(101, "No referral programme");
        }
        return ok().put("amount", amount).put("code", r.user.referralCode);
    }

    private JSONObject invitationCode(Req r) throws JSONException {
        String code = s(r.params, "invitation_code");
        User inviter = null;
        for (User other : usersById.values()) {
            if (code.equalsIgnoreCase(other.referralCode) && other.verified) {
                inviter = other;
            }
        }
        if (inviter == null || inviter == r.user) {
            return err(101, "This invitation code is not valid");
        }
        if (r.user.kycStatus != 19) {
            return err(101, "You don't need an invitation code");
        }
        r.user.invitedBy = inviter.id;
        r.user.kycStatus = 0;
        return ok();
    }

    private boolean hasCardMethod(User u) {
        for (Method m : u.methods) {
            if (m.kind.equals("card")) {
                return true;
            }
        }
        return false;
    }

    private JSONObject topUpDetails(Req r) throws JSONException {
        JSONObject initial = config.getJSONObject("initialTopUp");
        return ok()
                .put("topUpAmount", initial.getInt("amount"))
                .put("hasCard", hasCardMethod(r.user) ? 1 : 0)
                .put("description", initial.getString("description"))
                .put("description_ar", initial.getString("description_ar"));
    }

    private JSONObject inquiry(Req r) throws JSONException {
        String inquiryId = s(r.params, "inquiry_id");
        if (inquiryId.isEmpty()) {
            return err(101, "The identity check did not finish");
        }
        r.user.inquiryId = inquiryId;
        return ok();
    }

    private JSONObject additionalInfo(Req r) throws JSONException {
        String nationalId = s(r.params, "national_id_no");
        String address = s(r.params, "address");
        if (nationalId.length() != 10) {
            return err(101, "The national ID number has 10 digits");
        }
        if (address.isEmpty()) {
            return err(101, "Enter your address");
        }
        if (r.user.inquiryId == null) {
            return err(101, "Complete the identity check first");
        }
        r.user.nationalId = nationalId;
        r.user.address = address;
        return ok();
    }

    private JSONObject setAddress(Req r) throws JSONException {
        String address = s(r.params, "address");
        if (address.isEmpty()) {
            return err(101, "Choose your address on the map");
        }
        if (r.user.inquiryId == null) {
            return err(101, "Complete the identity check first");
        }
        r.user.homeAddress = address;
        r.user.latitude = s(r.params, "latitude");
        r.user.longitude = s(r.params, "longitude");
        if (r.user.kycStatus == 0 || r.user.kycStatus == 1) {
            // the application is complete: the card is sent once the initial top-up is paid
            r.user.kycStatus = 6;
        }
        return ok();
    }

    // ---------------------------------------------------------------- payment methods

    private JSONObject active(String flag) throws JSONException {
        return config.optBoolean(flag, false) ? ok() : err(101, "Not available at the moment");
    }

    private JSONObject provider(String name) {
        for (JSONObject p : providers) {
            if (p.optString("name").equalsIgnoreCase(name.trim()) || p.optString("title").equalsIgnoreCase(name.trim())) {
                return p;
            }
        }
        return null;
    }

    private JSONObject providers(Req r) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject p : providers) {
            boolean linked = false;
            for (Method m : r.user.methods) {
                linked |= m.provider.equals(p.getString("name"));
            }
            data.put(new JSONObject()
                    .put("name", p.getString("name"))
                    .put("logoURL", url(p.getString("logo")))
                    .put("kind", p.getString("kind"))
                    .put("isLinked", linked ? 1 : 0));
        }
        return ok().put("data", data);
    }

    private JSONObject hasLinkedBank(Req r) throws JSONException {
        for (Method m : r.user.methods) {
            if (m.kind.equals("bank")) {
                return ok().put("bank_name", m.provider);
            }
        }
        return err(101, "No bank account is linked");
    }

    private JSONObject linkProvider(Req r) throws JSONException {
        JSONObject p = provider(s(r.params, "bank_name"));
        if (p == null) {
            return err(101, "Unknown bank");
        }
        String name = p.getString("name");
        for (Method m : r.user.methods) {
            if (m.provider.equals(name)) {
                return err(101, name + " is already linked");
            }
        }
        // No bank or e-wallet is asked: the activation code must match one that
        // operator/provider-code issued for this phone and provider, and a matched code is removed
        // so it works once.
        ProviderCode code = null;
        for (ProviderCode c : providerCodes) {
            if (c.phone.equals(r.user.phone) && c.provider.equals(name) && c.secret.equals(s(r.params, "secret_key"))) {
                code = c;
            }
        }
        if (code == null) {
            return err(101, "Wrong activation code");
        }
        providerCodes.remove(code);
        Method m = new Method();
        m.id = newId();
        m.kind = p.getString("kind");
        m.title = p.getString("title");
        m.logo = p.getString("logo");
        m.provider = name;
        m.points = code.points;
        m.pointsPerJod = p.optDouble("pointsPerJod", 100);
        addMethod(r.user, m);
        return ok();
    }

    private JSONObject gatewaySession(Req r) throws JSONException {
        GatewaySession g = new GatewaySession();
        g.id = "SESSION" + hex(12).toUpperCase(Locale.US);
        g.userId = r.user.id;
        gatewaySessions.put(g.id, g);
        return ok().put("sessionId", g.id);
    }

    /** The gateway's update-session call: keeps the typed card under the session. */
    private int gatewayUpdate(String sessionId, JSONObject body) {
        GatewaySession g = gatewaySessions.get(sessionId);
        if (g == null || g.used) {
            return 404;
        }
        String number = pick(body, "sourceOfFunds.provided.card.number").replaceAll("[ -]", "");
        String cvv = pick(body, "sourceOfFunds.provided.card.securityCode");
        String month = pick(body, "sourceOfFunds.provided.card.expiry.month");
        String year = pick(body, "sourceOfFunds.provided.card.expiry.year");
        int m;
        try {
            m = Integer.parseInt(month);
        } catch (NumberFormatException e) {
            m = 0;
        }
        if (!number.matches("[0-9]{12,19}") || !cvv.matches("[0-9]{3,4}") || m < 1 || m > 12
                || !year.matches("[0-9]{2}|[0-9]{4}")) {
            return 400;
        }
        try {
            g.card = new JSONObject()
                    .put("nameOnCard", pick(body, "sourceOfFunds.provided.card.nameOnCard"))
                    .put("number", number)
                    .put("securityCode", cvv)
                    .put("expiry", String.format(Locale.US, "%02d/%s", m, year.substring(year.length() - 2)));
        } catch (JSONException e) {
            return 400;
        }
        return 200;
    }

    /** A dotted key from a nested object, or the same key written flat. */
    private static String pick(JSONObject body, String dotted) {
        if (body.has(dotted)) {
            return s(body, dotted);
        }
        JSONObject node = body;
        String[] parts = dotted.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            node = node.optJSONObject(parts[i]);
            if (node == null) {
                return "";
            }
        }
        return s(node, parts[parts.length - 1]);
    }

    private GatewaySession latestCardSession(User u) {
        GatewaySession found = null;
        for (GatewaySession g : gatewaySessions.values()) {
            if (g.userId.equals(u.id) && !g.used && g.card != null) {
                found = g;
            }
        }
        return found;
    }

    private JSONObject createToken(Req r) throws JSONException {
        GatewaySession g = latestCardSession(r.user);
        if (g == null) {
            return err(101, "No card details were received");
        }
        String cvv = s(r.params, "cvv");
        if (!cvv.isEmpty() && !cvv.equals(g.card.getString("securityCode"))) {
            return err(101, "The card could not be verified");
        }
        String number = g.card.getString("number");
        for (Method m : r.user.methods) {
            if (m.kind.equals("card") && m.pan.equals(number)) {
                return err(101, "This card is already linked");
            }
        }
        g.used = true;
        Method m = new Method();
        m.id = newId();
        m.kind = "card";
        m.title = "card";
        m.number = number.substring(number.length() - 4);
        m.pan = number;
        m.expiry = g.card.getString("expiry");
        m.scheme = number.startsWith("4") ? "VISA" : (number.startsWith("5") || number.startsWith("2")) ? "MASTERCARD" : "CARD";
        m.cvv = g.card.getString("securityCode");
        m.cId = "card_" + hex(8);
        addMethod(r.user, m);
        return ok().put("id", m.cId);
    }

    /**
     * The page returned is a fixed notice with the card's last four digits and the gateway session
     * id, not an issuer's challenge form; no outcome of it is recorded, and createToken does not
     * check whether this ran.
     */
    private JSONObject check3dSecure(Req r) throws JSONException {
        GatewaySession g = latestCardSession(r.user);
        if (g == null) {
            return err(101, "No card details were received");
        }
        String number = g.card.getString("number");
        String html = "<html><body><h3>Verify your card</h3><p>Card ending "
                + number.substring(number.length() - 4) + ", session " + g.id + "</p></body></html>";
        return ok().put("apiRes", new JSONObject().put("gatewayResponse", new JSONObject()
                .put("authentication", new JSONObject().put("redirectHtml", html))));
    }

    private double methodBalance(User u, Method m) {
        if (m.kind.equals("points")) {
            return round2(u.cashback);
        }
        if (m.kind.equals("bank")) {
            return round2(m.points / m.pointsPerJod);
        }
        return 0;
    }

    private JSONObject methodRow(User u, Method m, boolean withDefault) throws JSONException {
        JSONObject row = new JSONObject().put("id", m.id).put("title", m.title);
        if (m.kind.equals("card")) {
            row.put("number", m.number).put("expiry", m.expiry).put("scheme", m.scheme).put("c_id", m.cId);
        } else if (m.kind.equals("ewallet")) {
            row.put("logo_url", url(m.logo));
        } else {
            double balance = methodBalance(u, m);
            long points = m.kind.equals("points")
                    ? Math.round(balance * config.getJSONObject("wafiiPoints").optDouble("pointsPerJod", 100))
                    : m.points;
            row.put("points", String.valueOf(points))
                    .put("amount", money(balance) + " JD")
                    .put("amountInt", balance)
                    .put("logo_url", url(m.logo));
        }
        if (withDefault) {
            row.put("is_default", m.isDefault ? 1 : 0);
        }
        return row;
    }

    /** The user's methods, the default first; paysWith keeps only one kind (null: all). */
    private JSONArray methodRows(User u, String paysWith, boolean withDefault) throws JSONException {
        JSONArray data = new JSONArray();
        List<Method> ordered = new ArrayList<>();
        for (Method m : u.methods) {
            if (m.isDefault) {
                ordered.add(0, m);
            } else {
                ordered.add(m);
            }
        }
        for (Method m : ordered) {
            if (paysWith == null || paysWith.equals(m.kind)) {
                data.put(methodRow(u, m, withDefault));
            }
        }
        return data;
    }

    private JSONObject setDefault(Req r) throws JSONException {
        Method chosen = method(r.user, s(r.params, "method_id"));
        if (chosen == null) {
            return err(101, "Payment method not found");
        }
        for (Method m : r.user.methods) {
            m.isDefault = m == chosen;
        }
        return ok();
    }

    // ---------------------------------------------------------------- payments

    private Txn newTxn(User u, String kind, String name, String logo, double amount) {
        Txn t = new Txn();
        t.id = newId();
        t.userId = u.id;
        t.kind = kind;
        t.name = name;
        t.logo = logo;
        t.amount = round2(amount);
        t.created = System.currentTimeMillis();
        txns.put(t.id, t);
        return t;
    }

    private JSONObject txnData(Txn t) throws JSONException {
        return new JSONObject()
                .put("name", t.name)
                .put("business_logo_url", url(t.logo))
                .put("transaction_amount", money(t.amount))
                .put("fees", t.fees);
    }

    private Txn userTxn(User u, String id) {
        Txn t = txns.get(id);
        return t != null && t.userId.equals(u.id) ? t : null;
    }

    private JSONObject unpayable(Txn t) throws JSONException {
        if (t == null) {
            return err(101, "Payment not found");
        }
        if (t.status.equals("paid")) {
            return err(101, "This payment is already completed");
        }
        if (t.status.equals("declined")) {
            return err(101, "This payment request was declined");
        }
        return null;
    }

    /** The chosen methods, or the reason they can't pay this transaction. */
    private Object resolveMethods(User u, Txn t, List<String> ids) throws JSONException {
        if (ids.isEmpty()) {
            return err(101, "Choose a payment method");
        }
        List<Method> chosen = new ArrayList<>();
        for (String id : ids) {
            Method m = method(u, id);
            if (m == null) {
                return err(101, "Payment method not found");
            }
            if (t.paysWith != null && !t.paysWith.equals(m.kind)) {
                return err(101, m.title + " can't be used for this payment");
            }
            chosen.add(m);
        }
        return chosen;
    }

    private static boolean needsOtp(List<Method> chosen) {
        for (Method m : chosen) {
            if (m.kind.equals("bank") || m.kind.equals("ewallet")) {
                return true;
            }
        }
        return false;
    }

    /** Sends the payment's one-time code: 4 digits for an e-wallet, otherwise 6. */
    private void sendPaymentOtp(Txn t, List<Method> chosen) {
        // The code is only stored on the transaction with its expiry; no message reaches the user,
        // and operator/payment-otp hands it out instead.
        boolean ewallet = false;
        t.methods.clear();
        for (Method m : chosen) {
            ewallet |= m.kind.equals("ewallet");
            t.methods.add(m.id);
        }
        t.otp = digits(ewallet ? 4 : 6);
        t.otpExpires = System.currentTimeMillis() + config.optLong("otpMinutes", 10) * MINUTE;
        t.status = "otp_sent";
    }

    /** Charges the chosen methods (balances first) and books what the payment buys. */
    private JSONObject settle(User u, Txn t, List<Method> chosen, String cvv) throws JSONException {
        double remaining = round2(t.amount + t.fees);
        Map<Method, Double> charges = new LinkedHashMap<>();
        for (Method m : chosen) {
            if (m.kind.equals("points") || m.kind.equals("bank")) {
                double take = Math.min(methodBalance(u, m), remaining);
                if (take > 0) {
                    charges.put(m, take);
                    remaining = round2(remaining - take);
                }
            }
        }
        // No card network or e-wallet is contacted: a card leg succeeds when the CVV equals the
        // one kept when the card was linked, and an e-wallet leg always takes whatever amount is
        // left.
        for (Method m : chosen) {
            if (remaining > 0 && (m.kind.equals("card") || m.kind.equals("ewallet"))) {
                if (m.kind.equals("card") && !m.cvv.equals(cvv)) {
                    return err(101, "The card was declined: wrong CVV");
                }
                charges.put(m, remaining);
                remaining = 0;
            }
        }
        if (remaining > 0) {
            return err(101, "Insufficient balance");
        }
        boolean bank = false;
        t.methods.clear();
        for (Map.Entry<Method, Double> charge : charges.entrySet()) {
            Method m = charge.getKey();
            t.methods.add(m.id);
            if (m.kind.equals("points")) {
                u.cashback = round2(u.cashback - charge.getValue());
            } else if (m.kind.equals("bank")) {
                bank = true;
                m.points = Math.max(0, m.points - Math.round(charge.getValue() * m.pointsPerJod));
            }
        }
        t.status = "paid";
        t.paid = System.currentTimeMillis();
        t.otp = null;
        t.historyType = bank ? "5" : "1";

        JSONObject reply = ok();
        if (t.kind.equals("qr") || t.kind.equals("request")) {
            payMerchant(u, t);
            if (t.cashback > 0) {
                reply.put("cashback", money(t.cashback) + " JD");
            }
        } else if (t.kind.equals("topup")) {
            CardTxn c = new CardTxn();
            c.type = 4;
            c.businessName = "Top up";
            c.name = "Top up";
            c.message = t.name;
            c.logo = t.logo;
            c.amount = t.amount;
            c.time = t.paid;
            u.cardTxns.add(c);
            u.cardBalance = round2(u.cardBalance + t.amount);
            if ("initialcreditdebit".equals(t.topUpMethod) && u.kycStatus == 6) {
                // the card is sent out with its PIN; a friend who invited the user earns the referral amount
                u.kycStatus = 2;
                u.pin = digits(4);
                User inviter = u.invitedBy == null ? null : usersById.get(u.invitedBy);
                double reward = amount(config.optString("referralAmount", ""));
                if (inviter != null && !u.referralPaid && !Double.isNaN(reward)) {
                    u.referralPaid = true;
                    inviter.cashback = round2(inviter.cashback + reward);
                    inviter.cashbackEarned = round2(inviter.cashbackEarned + reward);
                }
            }
        } else if (t.kind.equals("prepaid") || t.kind.equals("voucher")) {
            t.voucherCode = t.kind.equals("prepaid") ? digits(14) : hex(6).toUpperCase(Locale.US);
            JSONObject b = business(t.businessId);
            u.vouchers.add(new JSONObject()
                    .put("denomination", t.denomination)
                    .put("date_of_purchase", format("dd/MM/yyyy", t.paid))
                    .put("voucher_code", t.voucherCode)
                    .put("business_logo_url", url(t.logo))
                    .put("is_barcode", b != null && b.optJSONObject("vouchers") != null
                            && b.getJSONObject("vouchers").optBoolean("is_barcode", false)));
            reply.put("voucherCode", t.voucherCode);
        }
        return reply;
    }

    /** Cashback, loyalty points and visits of a payment to a merchant. */
    private void payMerchant(User u, Txn t) throws JSONException {
        JSONObject b = business(t.businessId);
        if (b == null) {
            return;
        }
        double percent = b.optInt("has_cashback", 0) == 1 ? b.optDouble("cashback", 0) : 0;
        if (u.activeOfferId != null && u.activeOfferExpires > t.paid) {
            JSONObject offer = limitedOffers.get(u.activeOfferId);
            if (offer != null && offer.getString("business_id").equals(t.businessId)) {
                percent += offer.optDouble("cashback", 0);
            }
        }
        t.cashback = round2(t.amount * percent / 100);
        u.cashback = round2(u.cashback + t.cashback);
        u.cashbackEarned = round2(u.cashbackEarned + t.cashback);
        if (b.optInt("has_loyalty", 0) == 1 && b.optJSONObject("loyalty") != null) {
            Sub sub = u.subs.get(t.businessId);
            if (sub == null) {
                sub = new Sub();
                sub.businessId = t.businessId;
                u.subs.put(t.businessId, sub);
            }
            JSONObject tier = currentTier(b.getJSONObject("loyalty"), sub);
            t.points = (long) Math.floor(t.amount * tier.getDouble("pointsPerJod"));
            sub.points += t.points;
            sub.visits++;
            sub.spent = round2(sub.spent + t.amount);
        }
        u.pendingRatings.remove(t.businessId);
        u.pendingRatings.add(t.businessId);
        if (t.qr != null && qrCodes.containsKey(t.qr)) {
            qrCodes.get(t.qr).paid = true;
        }
    }

    private JSONObject initiateQrPay(Req r) throws JSONException {
        String token = s(r.params, "token");
        Qr qr = qrCodes.get(token);
        if (qr == null) {
            return err(101, "This QR code is not a Wafii payment");
        }
        if (qr.paid) {
            return err(101, "This QR code was already paid");
        }
        JSONObject b = business(qr.businessId);
        Txn t = newTxn(r.user, "qr", b.getString("name"), b.getString("logo"), qr.amount);
        t.businessId = qr.businessId;
        t.qr = token;
        t.cvv = s(r.params, "cvv");
        Object chosen = resolveMethods(r.user, t, list(r.params, "payment_methods"));
        if (chosen instanceof JSONObject) {
            t.status = "cancelled";
            return (JSONObject) chosen;
        }
        @SuppressWarnings("unchecked")
        List<Method> methods = (List<Method>) chosen;
        t.methods.clear();
        for (Method m : methods) {
            t.methods.add(m.id);
        }
        if (needsOtp(methods)) {
            sendPaymentOtp(t, methods);
        }
        return ok().put("transactionId", t.id).put("transactionData", txnData(t));
    }

    private List<String> chosenIds(Req r, Txn t) throws JSONException {
        List<String> ids = list(r.params, "payment_methods");
        return ids.isEmpty() ? new ArrayList<>(t.methods) : ids;
    }

    private JSONObject continuePay(Req r) throws JSONException {
        Txn t = userTxn(r.user, s(r.params, "transaction_id"));
        JSONObject refused = unpayable(t);
        if (refused != null) {
            return refused;
        }
        Object chosen = resolveMethods(r.user, t, chosenIds(r, t));
        if (chosen instanceof JSONObject) {
            return (JSONObject) chosen;
        }
        @SuppressWarnings("unchecked")
        List<Method> methods = (List<Method>) chosen;
        if (r.params.has("cvv")) {
            t.cvv = s(r.params, "cvv");
        }
        if (needsOtp(methods)) {
            sendPaymentOtp(t, methods);
            return ok().put("otpRequired", 1);
        }
        JSONObject reply = settle(r.user, t, methods, t.cvv);
        if (reply.getInt("errFlag") == 0) {
            reply.put("otpRequired", 0);
        }
        return reply;
    }

    private JSONObject completePay(Req r) throws JSONException {
        Txn t = userTxn(r.user, s(r.params, "transaction_id"));
        JSONObject refused = unpayable(t);
        if (refused != null) {
            return refused;
        }
        if (t.otp == null) {
            return err(101, "No code was sent for this payment");
        }
        if (t.otpExpires < System.currentTimeMillis()) {
            return err(101, "The code has expired");
        }
        if (!t.otp.equals(s(r.params, "otp"))) {
            return err(101, "Wrong code");
        }
        Object chosen = resolveMethods(r.user, t, chosenIds(r, t));
        if (chosen instanceof JSONObject) {
            return (JSONObject) chosen;
        }
        @SuppressWarnings("unchecked")
        List<Method> methods = (List<Method>) chosen;
        return settle(r.user, t, methods, t.cvv);
    }

    private JSONObject initiatePay(Req r) throws JSONException {
        Txn t = userTxn(r.user, s(r.params, "token"));
        JSONObject refused = unpayable(t);
        if (refused != null) {
            return refused;
        }
        return ok().put("transactionId", t.id).put("transactionData", txnData(t));
    }

    private JSONObject paymentMethods(Req r) throws JSONException {
        Txn t = userTxn(r.user, s(r.params, "transaction_id"));
        JSONObject refused = unpayable(t);
        if (refused != null) {
            return refused;
        }
        return ok().put("data", methodRows(r.user, t.paysWith, false));
    }

    private List<Txn> openRequests(User u) {
        List<Txn> open = new ArrayList<>();
        for (Txn t : txns.values()) {
            if (t.userId.equals(u.id) && t.kind.equals("request")
                    && (t.status.equals("pending") || t.status.equals("otp_sent"))) {
                open.add(t);
            }
        }
        return open;
    }

    private JSONObject pendingRequest(Req r) throws JSONException {
        List<Txn> open = openRequests(r.user);
        JSONObject reply = ok();
        if (!open.isEmpty()) {
            reply.put("transactionId", open.get(0).id);
        }
        return reply;
    }

    private JSONObject payRequests(Req r) throws JSONException {
        JSONArray data = new JSONArray();
        for (Txn t : openRequests(r.user)) {
            data.put(new JSONObject()
                    .put("transaction_id", t.id)
                    .put("business_name", t.name)
                    .put("transaction_amount", money(t.amount) + " JD")
                    .put("business_logo_url", url(t.logo))
                    .put("datetime", format("dd/MM/yyyy HH:mm", t.created)));
        }
        return ok().put("transactionData", data);
    }

    private JSONObject declineRequest(Req r) throws JSONException {
        Txn t = userTxn(r.user, s(r.params, "transaction_id"));
        JSONObject refused = unpayable(t);
        if (refused != null) {
            return refused;
        }
        if (!t.kind.equals("request")) {
            return err(101, "Only a payment request can be declined");
        }
        t.status = "declined";
        t.otp = null;
        return ok();
    }

    private JSONObject payTransactions(Req r) throws JSONException {
        List<Txn> paid = new ArrayList<>();
        for (Txn t : txns.values()) {
            if (t.userId.equals(r.user.id) && t.status.equals("paid")) {
                paid.add(0, t);
            }
        }
        JSONArray data = new JSONArray();
        for (Txn t : paid) {
            data.put(new JSONObject()
                    .put("transaction_id", t.id)
                    .put("business_name", t.name)
                    .put("transaction_amount", money(t.amount + t.fees) + " JD")
                    .put("business_logo_url", url(t.logo))
                    .put("points", String.valueOf(t.points))
                    .put("datetime", format("dd/MM/yyyy HH:mm", t.paid))
                    .put("type", t.historyType));
        }
        return ok().put("transactionData", data);
    }

    private JSONObject initiateTopUp(Req r) throws JSONException {
        String methodId = s(r.params, "topup_method");
        JSONObject method = null;
        if (methodId.equals(initialTopUpMethod.getString("id"))) {
            method = initialTopUpMethod;
        }
        for (JSONObject m : topUpMethods) {
            if (m.getString("id").equals(methodId) && m.has("pays_with")) {
                method = m;
            }
        }
        if (method == null) {
            return err(101, "This top-up method is not available in the app");
        }
        double value = amount(s(r.params, "amount"));
        if (Double.isNaN(value) || value <= 0) {
            return err(101, "Enter a valid amount");
        }
        if (value < method.optDouble("min", 0)) {
            return err(101, "The minimum top-up is " + money(method.optDouble("min", 0)) + " JD");
        }
        Txn t = newTxn(r.user, "topup", "Wafii card top-up", method.optString("logo", "static/topup-card.png"), value);
        t.topUpMethod = methodId;
        t.paysWith = method.getString("pays_with");
        t.fees = round2(value * method.optDouble("feePercent", 0) / 100);
        return ok().put("transactionId", t.id);
    }

    private JSONObject initiateDonation(Req r) throws JSONException {
        JSONObject b = business(s(r.params, "business_id"));
        if (b == null || !b.has("donationAmounts")) {
            return err(101, "Unknown organisation");
        }
        double value = amount(s(r.params, "amount"));
        if (Double.isNaN(value) || value <= 0) {
            return err(101, "Enter a valid amount");
        }
        Txn t = newTxn(r.user, "donation", b.getString("name"), b.getString("logo"), value);
        t.businessId = b.getString("id");
        return ok().put("transactionId", t.id);
    }

    private JSONObject carrier(String name) {
        for (JSONObject c : prepaid) {
            if (c.optString("carrier").equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    private JSONObject category(JSONObject carrier, String name) throws JSONException {
        for (JSONObject c : objects(carrier.getJSONArray("categories"))) {
            if (c.getString("name").equals(name)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject denomination(JSONArray list, String name) throws JSONException {
        for (JSONObject d : objects(list)) {
            if (d.getString("denomination").equals(name)) {
                return d;
            }
        }
        return null;
    }

    private JSONObject initiatePrepaid(Req r) throws JSONException {
        JSONObject carrier = carrier(s(r.params, "carrier"));
        JSONObject category = carrier == null ? null : category(carrier, s(r.params, "category"));
        JSONObject d = category == null ? null : denomination(category.getJSONArray("denominations"), s(r.params, "denomination"));
        if (d == null) {
            return err(101, "This card is not available");
        }
        String name = carrier.getString("carrier") + " " + category.getString("name") + " " + d.getString("denomination") + " JD";
        Txn t = newTxn(r.user, "prepaid", name, carrier.getString("logo"), d.getDouble("price"));
        t.denomination = d.getString("denomination");
        return ok().put("transactionId", t.id);
    }

    private JSONObject initiateVoucher(Req r) throws JSONException {
        JSONObject b = business(s(r.params, "business_id"));
        JSONObject d = b == null || b.optJSONObject("vouchers") == null ? null
                : denomination(b.getJSONObject("vouchers").getJSONArray("denominations"), s(r.params, "denomination"));
        if (d == null) {
            return err(101, "This voucher is not available");
        }
        Txn t = newTxn(r.user, "voucher", b.getString("name") + " " + d.getString("denomination") + " JD", b.getString("logo"), d.getDouble("price"));
        t.businessId = b.getString("id");
        t.denomination = d.getString("denomination");
        return ok().put("transactionId", t.id);
    }

    // ---------------------------------------------------------------- card account

    private JSONObject checkPasscode(Req r) throws JSONException {
        if (r.user.passcode == null) {
            return err(101, "Your card is not activated yet");
        }
        if (!r.user.passcode.equals(s(r.params, "passcode"))) {
            return err(101, "Wrong passcode");
        }
        return ok();
    }

    private JSONObject cardBalance(Req r) throws JSONException {
        return ok()
                .put("balance", money(r.user.cardBalance))
                .put("cashback", money(r.user.cashback))
                .put("savings_goal", money(config.optDouble("savingsGoal", 100)))
                .put("is_locked", r.user.cardLocked ? 1 : 0);
    }

    private static boolean outgoing(CardTxn c) {
        return c.type == 3 || c.type == 5 || c.type == 6 || c.type == 10;
    }

    private JSONObject cardTransactions(Req r) throws JSONException {
        List<CardTxn> newest = new ArrayList<>(r.user.cardTxns);
        Collections.reverse(newest);
        JSONArray sections = new JSONArray();
        JSONObject section = null;
        double spent = 0;
        String today = format("dd MMM yyyy", System.currentTimeMillis());
        double spentToday = 0;
        for (CardTxn c : newest) {
            String day = format("dd MMM yyyy", c.time);
            if (section == null || !section.getString("date").equals(day)) {
                if (section != null) {
                    section.put("amount_spent", money(spent));
                }
                section = new JSONObject().put("date", day).put("transactions", new JSONArray());
                sections.put(section);
                spent = 0;
            }
            if (outgoing(c)) {
                spent += c.amount;
                if (day.equals(today)) {
                    spentToday += c.amount;
                }
            }
            section.getJSONArray("transactions").put(new JSONObject()
                    .put("business_name", c.businessName)
                    .put("transaction_amount", money(c.amount) + " JD")
                    .put("business_logo_url", url(c.logo.isEmpty() ? config.getJSONObject("wafiiPoints").getString("logo") : c.logo))
                    .put("name", c.name)
                    .put("message", c.message)
                    .put("bg_color", c.bgColor)
                    .put("type", c.type));
        }
        if (section != null) {
            section.put("amount_spent", money(spent));
        }
        return ok().put("totalSpentToday", money(spentToday)).put("transactionData", sections);
    }

    private JSONObject cardPin(Req r) throws JSONException {
        if (r.user.pin == null) {
            return err(101, "Your card is not activated yet");
        }
        return ok().put("pin", r.user.pin);
    }

    private JSONObject activateCard(Req r) throws JSONException {
        String passcode = s(r.params, "passcode");
        if (r.user.kycStatus != 4) {
            return err(101, "Your card can't be activated yet");
        }
        if (!passcode.matches("[0-9]{4}")) {
            return err(101, "The passcode has 4 digits");
        }
        r.user.passcode = passcode;
        if (r.user.pin == null) {
            r.user.pin = digits(4);
        }
        r.user.kycStatus = 5;
        return ok();
    }

    private JSONObject lockCard(Req r) throws JSONException {
        r.user.cardLocked = !r.user.cardLocked;
        return ok().put("is_locked", r.user.cardLocked ? 1 : 0);
    }

    private JSONObject topUpMethods(Req r) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject m : topUpMethods) {
            data.put(new JSONObject()
                    .put("id", m.getString("id"))
                    .put("title", m.getString("title"))
                    .put("description", m.getString("description"))
                    .put("description_ar", m.getString("description_ar"))
                    .put("logo_url", url(m.getString("logo"))));
        }
        return ok().put("topUpMethods", data);
    }

    private JSONObject contacts(Req r) throws JSONException {
        JSONArray data = new JSONArray();
        for (String number : list(r.params, "contacts")) {
            User other = userByPhone(number);
            if (other != null && other.verified && other != r.user) {
                data.put(new JSONObject().put("phone_number", number).put("to_id", other.id).put("name", other.name));
            }
        }
        return ok().put("contactData", data);
    }

    private JSONObject sendMoney(Req r) throws JSONException {
        User to = usersById.get(s(r.params, "to_id"));
        if (to == null || !to.verified) {
            return err(101, "Recipient not found");
        }
        if (to == r.user) {
            return err(101, "You can't send money to yourself");
        }
        double value = round2(amount(s(r.params, "amount")));
        if (Double.isNaN(value) || value <= 0) {
            return err(101, "Enter a valid amount");
        }
        if (r.user.cardLocked) {
            return err(101, "Your card is locked");
        }
        if (r.user.cardBalance < value) {
            return err(101, "Insufficient balance");
        }
        long now = System.currentTimeMillis();
        r.user.cardBalance = round2(r.user.cardBalance - value);
        to.cardBalance = round2(to.cardBalance + value);
        CardTxn sent = new CardTxn();
        sent.type = 3;
        sent.businessName = to.name;
        sent.name = to.name;
        sent.message = s(r.params, "message");
        sent.amount = value;
        sent.time = now;
        r.user.cardTxns.add(sent);
        CardTxn received = new CardTxn();
        received.type = 2;
        received.businessName = r.user.name;
        received.name = r.user.name;
        received.message = s(r.params, "message");
        received.amount = value;
        received.time = now;
        to.cardTxns.add(received);
        return ok();
    }

    // ---------------------------------------------------------------- catalogues

    private JSONObject services(Req r) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject s : services) {
            data.put(new JSONObject()
                    .put("id", s.getString("id"))
                    .put("logoURL", url(s.getString("logo")))
                    .put("type", s.getString("type"))
                    .put("businessId", s.getString("businessId"))
                    .put("name", s.getString("name")));
        }
        return ok().put("data", data);
    }

    private JSONObject ownedVouchers(Req r) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = r.user.vouchers.size() - 1; i >= 0; i--) {
            data.put(r.user.vouchers.get(i));
        }
        return ok().put("vouchers", data);
    }

    private JSONObject prepaidCategories(Req r) throws JSONException {
        JSONObject carrier = r.rest.size() == 1 ? carrier(r.rest.get(0)) : null;
        if (carrier == null) {
            return err(101, "Unknown carrier");
        }
        JSONArray data = new JSONArray();
        for (JSONObject c : objects(carrier.getJSONArray("categories"))) {
            data.put(c.getString("name"));
        }
        return ok().put("categories", data);
    }

    private JSONObject prepaidDenominations(Req r) throws JSONException {
        JSONObject carrier = r.rest.size() == 2 ? carrier(r.rest.get(0)) : null;
        JSONObject category = carrier == null ? null : category(carrier, r.rest.get(1));
        if (category == null) {
            return err(101, "Unknown category");
        }
        JSONArray data = new JSONArray();
        for (JSONObject d : objects(category.getJSONArray("denominations"))) {
            data.put(new JSONObject()
                    .put("carrier", carrier.getString("carrier"))
                    .put("category", category.getString("name"))
                    .put("denomination", d.getString("denomination"))
                    .put("price", d.getDouble("price")));
        }
        return ok().put("denominations", data);
    }

    private JSONObject voucherDenominations(Req r) throws JSONException {
        JSONObject b = r.rest.size() == 1 ? business(r.rest.get(0)) : null;
        if (b == null || b.optJSONObject("vouchers") == null) {
            return err(101, "No vouchers for this business");
        }
        JSONArray data = new JSONArray();
        for (JSONObject d : objects(b.getJSONObject("vouchers").getJSONArray("denominations"))) {
            data.put(new JSONObject().put("denomination", d.getString("denomination")).put("price", d.getDouble("price")));
        }
        return ok().put("denominations", data);
    }

    private JSONObject donationDetails(Req r) throws JSONException {
        JSONObject b = business(s(r.params, "business_id"));
        if (b == null || !b.has("donationAmounts")) {
            return err(101, "Unknown organisation");
        }
        return ok()
                .put("donationAmounts", b.getJSONArray("donationAmounts"))
                .put("bgImgURL", url(b.getString("background")))
                .put("businessName", b.getString("name"));
    }

    // ---------------------------------------------------------------- offers and explore

    private JSONArray offerRows(String businessId) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject o : offers) {
            JSONObject b = business(o.getString("business_id"));
            if (businessId == null || businessId.equals(b.getString("id"))) {
                data.put(new JSONObject()
                        .put("id", o.getString("id"))
                        .put("title", o.getString("title"))
                        .put("description", o.getString("description"))
                        .put("details", o.getString("details"))
                        .put("business_name", b.getString("name"))
                        .put("business_logo_url", url(b.getString("logo")))
                        .put("background_img_url", url(b.getString("background"))));
            }
        }
        return data;
    }

    /** The businesses whose flag (has_cashback, has_wafiipay) is set. */
    private List<JSONObject> businessesWith(String flag) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : businesses.values()) {
            if (b.optInt(flag, 0) == 1) {
                list.add(b);
            }
        }
        return list;
    }

    private static String percent(JSONObject o) {
        double v = o.optDouble("cashback", 0);
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private JSONObject trendingOffers(Req r) throws JSONException {
        final Map<String, Integer> payments = new HashMap<>();
        for (Txn t : txns.values()) {
            if (t.status.equals("paid") && (t.kind.equals("qr") || t.kind.equals("request"))) {
                payments.merge(t.businessId, 1, Integer::sum);
            }
        }
        List<JSONObject> list = businessesWith("has_cashback");
        list.sort((a, b) -> {
            int byPayments = payments.getOrDefault(b.optString("id"), 0) - payments.getOrDefault(a.optString("id"), 0);
            return byPayments != 0 ? byPayments : Double.compare(b.optDouble("cashback", 0), a.optDouble("cashback", 0));
        });
        JSONArray data = new JSONArray();
        for (JSONObject b : list) {
            data.put(new JSONObject()
                    .put("business_id", b.getString("id"))
                    .put("business_name", b.getString("name"))
                    .put("business_logo_url", url(b.getString("logo")))
                    .put("cashback", percent(b)));
        }
        return ok().put("data", data);
    }

    private JSONObject nearbyOffers(Req r) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject b : businessesWith("has_cashback")) {
            data.put(new JSONObject()
                    .put("business_name", b.getString("name"))
                    .put("business_logo_url", url(b.getString("logo")))
                    .put("cashback", percent(b)));
        }
        return ok().put("data", data);
    }

    private static long daysLeft(long expires) {
        return Math.max(0, (expires - System.currentTimeMillis() + DAY - 1) / DAY);
    }

    private JSONObject activeOffer(Req r) throws JSONException {
        JSONObject reply = ok();
        JSONObject offer = r.user.activeOfferId == null ? null : limitedOffers.get(r.user.activeOfferId);
        if (offer != null && r.user.activeOfferExpires > System.currentTimeMillis()) {
            JSONObject b = business(offer.getString("business_id"));
            reply.put("data", new JSONObject()
                    .put("id", offer.getString("id"))
                    .put("business_name", b.getString("name"))
                    .put("business_logo_url", url(b.getString("logo")))
                    .put("cashback", percent(offer))
                    .put("expiry", String.valueOf(daysLeft(r.user.activeOfferExpires))));
        }
        return reply;
    }

    private JSONObject limitedOffers(Req r) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject o : limitedOffers.values()) {
            if (!r.user.claimedOffers.contains(o.getString("id"))) {
                JSONObject b = business(o.getString("business_id"));
                data.put(new JSONObject()
                        .put("id", o.getString("id"))
                        .put("business_name", b.getString("name"))
                        .put("business_logo_url", url(b.getString("logo")))
                        .put("cashback", percent(o))
                        .put("expiry", String.valueOf(o.getInt("days")))
                        .put("details", o.getString("details")));
            }
        }
        return ok().put("data", data);
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double coordinate(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void byDistance(List<JSONObject> list, final double lat, final double lon) {
        if (lat != 0 || lon != 0) {
            list.sort((a, b) -> Double.compare(
                    distanceKm(lat, lon, a.optDouble("latitude"), a.optDouble("longitude")),
                    distanceKm(lat, lon, b.optDouble("latitude"), b.optDouble("longitude"))));
        }
    }

    private JSONObject moreOffers(Req r) throws JSONException {
        double lat = coordinate(s(r.params, "latitude"));
        double lon = coordinate(s(r.params, "longitude"));
        List<JSONObject> list = businessesWith("has_cashback");
        byDistance(list, lat, lon);
        JSONArray data = new JSONArray();
        for (JSONObject b : list) {
            JSONObject row = new JSONObject()
                    .put("business_id", b.getString("id"))
                    .put("name", b.getString("name"))
                    .put("logo_url", url(b.getString("logo")))
                    .put("cashback", percent(b));
            if (lat != 0 || lon != 0) {
                double km = distanceKm(lat, lon, b.getDouble("latitude"), b.getDouble("longitude"));
                row.put("dist", new JSONObject().put("calculated", Math.round(km * 10) / 10.0));
                row.put("Location", new JSONObject().put("latitude", b.getDouble("latitude")).put("longitude", b.getDouble("longitude")));
            }
            data.put(row);
        }
        return ok().put("data", data);
    }

    private JSONObject claimOffer(Req r) throws JSONException {
        JSONObject offer = limitedOffers.get(s(r.params, "offer_id"));
        if (offer == null) {
            return err(101, "Offer not found");
        }
        if (r.user.claimedOffers.contains(offer.getString("id"))) {
            return err(101, "You already claimed this offer");
        }
        // claiming swaps out the active offer, which can't be claimed again
        r.user.claimedOffers.add(offer.getString("id"));
        r.user.activeOfferId = offer.getString("id");
        r.user.activeOfferExpires = System.currentTimeMillis() + offer.getInt("days") * DAY;
        return ok();
    }

    private JSONObject store(User u, JSONObject b) throws JSONException {
        String offerId = null;
        for (JSONObject o : offers) {
            if (o.getString("business_id").equals(b.getString("id"))) {
                offerId = o.getString("id");
            }
        }
        Sub sub = u.subs.get(b.getString("id"));
        return new JSONObject()
                .put("id", offerId == null ? b.getString("id") : offerId)
                .put("business_id", b.getString("id"))
                .put("name", b.getString("name"))
                .put("description", b.getString("description"))
                .put("type", offerId == null ? 2 : 1)
                .put("logo_url", url(b.getString("logo")))
                .put("category", b.getString("category"))
                .put("has_wafiipay", b.optInt("has_wafiipay", 0))
                .put("has_loyalty", b.optInt("has_loyalty", 0))
                .put("has_cashback", b.optInt("has_cashback", 0))
                .put("latitude", b.getDouble("latitude"))
                .put("longitude", b.getDouble("longitude"))
                .put("cashback", percent(b))
                .put("phone", b.getString("phone"))
                .put("points", sub == null ? 0 : sub.points);
    }

    private JSONObject explore(Req r) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject b : businessesWith("has_wafiipay")) {
            JSONObject row = new JSONObject()
                    .put("businessId", b.getString("id"))
                    .put("businessName", b.getString("name"))
                    .put("businessLogoURL", url(b.getString("logo")))
                    .put("distance", "")
                    .put("tags", b.optJSONArray("tags") == null ? new JSONArray() : b.getJSONArray("tags"))
                    .put("imageURLs", new JSONArray().put(url(b.getString("background"))))
                    .put("adTitle", b.optString("adTitle", ""))
                    .put("adDescription", b.optString("adDescription", ""))
                    .put("latlong", b.getDouble("latitude") + "," + b.getDouble("longitude"))
                    .put("imageURL", url(b.getString("background")));
            putEquations(row, b);
            data.put(row);
        }
        return ok().put("explore", data);
    }

    private JSONObject fullExplore(Req r) throws JSONException {
        double lat = r.rest.size() == 2 ? coordinate(r.rest.get(0)) : 0;
        double lon = r.rest.size() == 2 ? coordinate(r.rest.get(1)) : 0;
        JSONArray data = new JSONArray();
        for (JSONObject c : exploreCategories) {
            List<JSONObject> list = new ArrayList<>();
            JSONArray ids = c.getJSONArray("businesses");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject b = business(ids.getString(i));
                if (b != null) {
                    list.add(b);
                }
            }
            byDistance(list, lat, lon);
            JSONArray stores = new JSONArray();
            for (JSONObject b : list) {
                stores.put(store(r.user, b));
            }
            data.put(new JSONObject()
                    .put("title", c.getString("title"))
                    .put("icon_logo_url", url(c.getString("icon")))
                    .put("stores", stores));
        }
        List<JSONObject> all = businessesWith("has_wafiipay");
        byDistance(all, lat, lon);
        JSONArray allStores = new JSONArray();
        for (JSONObject b : all) {
            allStores.put(store(r.user, b));
        }
        return ok().put("data", data).put("all_stores", allStores);
    }

    private JSONObject search(Req r) throws JSONException {
        String query = s(r.params, "search_string").toLowerCase(Locale.ROOT);
        JSONArray data = new JSONArray();
        for (JSONObject b : businessesWith("has_wafiipay")) {
            String text = (b.getString("name") + " " + b.getString("category") + " " + b.getString("description") + " "
                    + b.optJSONArray("tags")).toLowerCase(Locale.ROOT);
            if (!query.isEmpty() && text.contains(query)) {
                data.put(store(r.user, b));
            }
        }
        return ok().put("data", data);
    }

    private JSONObject businessOffers(Req r) throws JSONException {
        JSONObject b = r.rest.size() == 1 ? business(r.rest.get(0)) : null;
        if (b == null) {
            return err(101, "Business not found");
        }
        return ok().put("data", offerRows(b.getString("id")));
    }

    private JSONObject businessBackground(Req r) throws JSONException {
        JSONObject b = r.rest.size() == 1 ? business(r.rest.get(0)) : null;
        if (b == null) {
            return err(101, "Business not found");
        }
        return ok().put("background_img_url", url(b.getString("background")));
    }

    private JSONObject businessProgram(Req r) throws JSONException {
        JSONObject b = r.rest.size() == 1 ? business(r.rest.get(0)) : null;
        if (b == null || b.optJSONObject("loyalty") == null) {
            return err(101, "This business has no loyalty programme");
        }
        JSONObject loyalty = b.getJSONObject("loyalty");
        boolean spending = loyalty.getString("type").equals("spending");
        JSONObject data = new JSONObject();
        for (JSONObject tier : objects(loyalty.getJSONArray("tiers"))) {
            int threshold = tier.getInt("threshold");
            String when = threshold == 0 ? "from your first payment"
                    : spending ? "once you have spent " + threshold + " " + config.optString("currency", "JOD")
                    : "after " + threshold + (threshold == 1 ? " visit" : " visits");
            data.put(tier.getString("name").toLowerCase(Locale.ROOT),
                    "Earn " + equation(tier) + " " + when + " at " + b.getString("name") + ".");
        }
        return ok().put("data", data);
    }

    private JSONObject pendingRatings(Req r) throws JSONException {
        JSONArray data = new JSONArray();
        for (String id : r.user.pendingRatings) {
            JSONObject b = business(id);
            data.put(new JSONObject()
                    .put("id", id)
                    .put("business_name", b.getString("name"))
                    .put("business_logo_url", url(b.getString("logo"))));
        }
        return ok().put("data", data);
    }

    private JSONObject rateBusiness(Req r) throws JSONException {
        String id = s(r.params, "business_id");
        int rating;
        try {
            rating = (int) Double.parseDouble(s(r.params, "rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (business(id) == null) {
            return err(101, "Business not found");
        }
        if (rating < 1 || rating > 5) {
            return err(101, "Choose from 1 to 5 stars");
        }
        r.user.ratings.put(id, rating);
        r.user.pendingRatings.remove(id);
        return ok();
    }

    // ---------------------------------------------------------------- loyalty

    private String equation(JSONObject tier) throws JSONException {
        double rate = tier.getDouble("pointsPerJod");
        String n = rate == Math.floor(rate) ? String.valueOf((long) rate) : String.valueOf(rate);
        return n + " points per " + config.optString("currency", "JOD");
    }

    private static JSONObject currentTier(JSONObject loyalty, Sub sub) throws JSONException {
        double metric = loyalty.getString("type").equals("spending") ? sub.spent : sub.visits;
        JSONObject current = null;
        for (JSONObject tier : objects(loyalty.getJSONArray("tiers"))) {
            if (tier.getDouble("threshold") <= metric) {
                current = tier;
            }
        }
        return current;
    }

    private void putEquations(JSONObject row, JSONObject b) throws JSONException {
        JSONObject loyalty = b.optJSONObject("loyalty");
        String[] names = {"starter", "silver", "gold", "platinum"};
        for (int i = 0; i < names.length; i++) {
            JSONObject tier = loyalty == null ? null : loyalty.getJSONArray("tiers").optJSONObject(i);
            row.put(names[i] + "Equation", tier == null ? "" : equation(tier));
            if (i > 0) {
                String threshold = tier == null ? "" : String.valueOf(tier.getInt("threshold"));
                row.put(names[i] + "Visits", tier == null ? ""
                        : loyalty.getString("type").equals("spending")
                        ? threshold + " " + config.optString("currency", "JOD") : threshold + " visits");
            }
        }
    }

    private JSONArray subscriptionRows(User u) throws JSONException {
        JSONArray data = new JSONArray();
        String currency = config.optString("currency", "JOD");
        for (Sub sub : u.subs.values()) {
            JSONObject b = business(sub.businessId);
            JSONObject loyalty = b.getJSONObject("loyalty");
            boolean spending = loyalty.getString("type").equals("spending");
            JSONObject current = currentTier(loyalty, sub);
            JSONObject next = null;
            List<JSONObject> tiers = objects(loyalty.getJSONArray("tiers"));
            int index = tiers.indexOf(current);
            if (index + 1 < tiers.size()) {
                next = tiers.get(index + 1);
            }
            int done = spending ? (int) Math.floor(sub.spent) : sub.visits;
            String upcomingEquation = next == null ? ""
                    : spending ? "Spend to reach " + next.getInt("threshold") + " " + currency
                    : "Visit to reach " + next.getString("name") + " in " + (next.getInt("threshold") - done)
                    + (next.getInt("threshold") - done == 1 ? " visit" : " visits");
            JSONObject row = new JSONObject()
                    .put("businessId", b.getString("id"))
                    .put("business_id", b.getString("id"))
                    .put("businessName", b.getString("name"))
                    .put("business_name", b.getString("name"))
                    .put("businessLogoURL", url(b.getString("logo")))
                    .put("business_logo_url", url(b.getString("logo")))
                    .put("tier", current.getString("name"))
                    .put("points", sub.points)
                    .put("pointsDescription", sub.points)
                    .put("visitsDone", done)
                    .put("upcomingVisits", next == null ? 0 : next.getInt("threshold"))
                    .put("upcomingTier", next == null ? "" : next.getString("name"))
                    .put("upcomingTierEquation", upcomingEquation)
                    .put("valueInJOD", money(sub.points / 100.0))
                    .put("currency", currency)
                    .put("hasItems", false)
                    .put("isGroup", false)
                    .put("isSpending", spending)
                    .put("groupLogoURLs", new JSONArray());
            putEquations(row, b);
            data.put(row);
        }
        return data;
    }

    private JSONObject loyaltyTransactions(Req r) throws JSONException {
        JSONArray data = new JSONArray();
        for (Txn t : txns.values()) {
            if (t.userId.equals(r.user.id) && t.status.equals("paid") && t.points > 0) {
                data.put(new JSONObject()
                        .put("business_id", t.businessId)
                        .put("business_name", t.name)
                        .put("transaction_amount", money(t.amount) + " JD")
                        .put("points", t.points)
                        .put("datetime", format("dd/MM/yyyy HH:mm", t.paid)));
            }
        }
        return ok().put("transactions", data);
    }

    private JSONObject promotions(Req r) throws JSONException {
        JSONObject active = activeOffer(r);
        JSONObject reply = ok();
        if (active.has("data")) {
            reply.put("promotion", active.getJSONObject("data"));
        }
        return reply;
    }

    // ---------------------------------------------------------------- operator calls

    private User operatorUser(JSONObject p) {
        return userByPhone(s(p, "phone_number"));
    }

    private JSONObject operatorOtp(Req r) throws JSONException {
        String phone = s(r.params, "phone_number");
        Otp otp = loginOtps.get(phone);
        if (otp == null) {
            User u = userByPhone(phone);
            otp = u == null ? null : loginOtps.get(u.phone);
        }
        if (otp == null || otp.expires < System.currentTimeMillis()) {
            return err(10404, "No code is waiting for this number");
        }
        return ok().put("phone_number", phone).put("otp", otp.code);
    }

    private JSONObject operatorPaymentOtp(Req r) throws JSONException {
        Txn found = txns.get(s(r.params, "transaction_id"));
        if (found == null) {
            User u = operatorUser(r.params);
            for (Txn t : txns.values()) {
                if (u != null && t.userId.equals(u.id) && t.otp != null) {
                    found = t;
                }
            }
        }
        if (found == null || found.otp == null) {
            return err(10404, "No code is waiting for this payment");
        }
        return ok().put("transaction_id", found.id).put("otp", found.otp);
    }

    private JSONObject operatorQr(Req r) throws JSONException {
        JSONObject b = business(s(r.params, "business_id"));
        double value = round2(amount(s(r.params, "amount")));
        if (b == null || b.optInt("has_wafiipay", 0) != 1) {
            return err(101, "This business does not take Wafii payments");
        }
        if (Double.isNaN(value) || value <= 0) {
            return err(101, "Enter a valid amount");
        }
        Qr qr = new Qr();
        qr.businessId = b.getString("id");
        qr.amount = value;
        String token = "WAFIIPAY-" + hex(12);
        qrCodes.put(token, qr);
        return ok().put("token", token);
    }

    private JSONObject operatorPaymentRequest(Req r) throws JSONException {
        User u = operatorUser(r.params);
        JSONObject b = business(s(r.params, "business_id"));
        double value = amount(s(r.params, "amount"));
        if (u == null) {
            return err(10404, "This number is not registered");
        }
        if (b == null || b.optInt("has_wafiipay", 0) != 1) {
            return err(101, "This business does not take Wafii payments");
        }
        if (Double.isNaN(value) || value <= 0) {
            return err(101, "Enter a valid amount");
        }
        Txn t = newTxn(u, "request", b.getString("name"), b.getString("logo"), value);
        t.businessId = b.getString("id");
        return ok().put("transactionId", t.id);
    }

    private JSONObject operatorKyc(Req r) throws JSONException {
        User u = operatorUser(r.params);
        if (u == null) {
            return err(10404, "This number is not registered");
        }
        try {
            u.kycStatus = Integer.parseInt(s(r.params, "status"));
        } catch (NumberFormatException e) {
            return err(101, "status is a number");
        }
        return ok().put("status", u.kycStatus);
    }

    private JSONObject operatorCard(Req r) throws JSONException {
        User u = operatorUser(r.params);
        if (u == null) {
            return err(10404, "This number is not registered");
        }
        String passcode = s(r.params, "passcode");
        String pin = s(r.params, "pin");
        if (!passcode.matches("[0-9]{4}") || !pin.matches("[0-9]{4}")) {
            return err(101, "passcode and pin have 4 digits");
        }
        u.passcode = passcode;
        u.pin = pin;
        u.kycStatus = 5;
        return ok().put("status", u.kycStatus);
    }

    private JSONObject operatorProviderCode(Req r) throws JSONException {
        User u = operatorUser(r.params);
        JSONObject p = provider(s(r.params, "bank_name"));
        if (u == null) {
            return err(10404, "This number is not registered");
        }
        if (p == null) {
            return err(101, "Unknown bank");
        }
        ProviderCode code = new ProviderCode();
        code.phone = u.phone;
        code.provider = p.getString("name");
        double points = amount(s(r.params, "points"));
        code.points = Double.isNaN(points) ? 0 : (long) points;
        code.secret = digits(8);
        providerCodes.add(code);
        return ok().put("bank_name", code.provider).put("secret_key", code.secret);
    }

    private JSONObject operatorCardSpend(Req r) throws JSONException {
        User u = operatorUser(r.params);
        if (u == null) {
            return err(10404, "This number is not registered");
        }
        double value = round2(amount(s(r.params, "amount")));
        if (Double.isNaN(value) || value <= 0) {
            return err(101, "Enter a valid amount");
        }
        if (u.cardLocked) {
            return err(101, "The card is locked");
        }
        if (u.cardBalance < value) {
            return err(101, "Insufficient balance");
        }
        CardTxn c = new CardTxn();
        JSONObject b = business(s(r.params, "business_id"));
        if (s(r.params, "atm").equals("1")) {
            c.type = 10;
            c.businessName = "ATM Withdrawal";
            c.bgColor = "#C62828";
        } else if (b != null) {
            c.type = 6;
            c.businessName = b.getString("name");
            c.logo = b.getString("logo");
        } else if (!s(r.params, "merchant").isEmpty()) {
            c.type = 5;
            c.businessName = s(r.params, "merchant");
            c.bgColor = "#6A1B9A";
        } else {
            return err(101, "Name the business, the merchant or atm");
        }
        c.name = c.businessName;
        c.amount = value;
        c.time = System.currentTimeMillis();
        u.cardTxns.add(c);
        u.cardBalance = round2(u.cardBalance - value);
        return ok().put("balance", money(u.cardBalance));
    }

    private JSONObject operatorUser(Req r) throws JSONException {
        User u = operatorUser(r.params);
        if (u == null) {
            return err(10404, "This number is not registered");
        }
        JSONArray transactions = new JSONArray();
        for (Txn t : txns.values()) {
            if (t.userId.equals(u.id)) {
                transactions.put(new JSONObject()
                        .put("id", t.id)
                        .put("kind", t.kind)
                        .put("status", t.status)
                        .put("business_id", t.businessId)
                        .put("name", t.name)
                        .put("amount", t.amount)
                        .put("fees", t.fees)
                        .put("cashback", t.cashback)
                        .put("points", t.points)
                        .put("methods", new JSONArray(t.methods))
                        .put("voucher_code", t.voucherCode == null ? "" : t.voucherCode));
            }
        }
        JSONArray cardTxns = new JSONArray();
        for (CardTxn c : u.cardTxns) {
            cardTxns.put(new JSONObject().put("type", c.type).put("business_name", c.businessName)
                    .put("name", c.name).put("message", c.message).put("amount", c.amount));
        }
        JSONArray methods = new JSONArray();
        for (Method m : u.methods) {
            methods.put(methodRow(u, m, true).put("kind", m.kind));
        }
        return ok()
                .put("id", u.id)
                .put("phone_number", u.phone)
                .put("name", u.name)
                .put("date_of_birth", u.dateOfBirth)
                .put("gender", u.gender)
                .put("verified", u.verified)
                .put("language", u.language)
                .put("fcm_token", u.fcmToken)
                .put("kyc_status", u.kycStatus)
                .put("inquiry_id", u.inquiryId == null ? "" : u.inquiryId)
                .put("national_id_no", u.nationalId == null ? "" : u.nationalId)
                .put("address", u.address == null ? "" : u.address)
                .put("home_address", u.homeAddress)
                .put("latitude", u.latitude)
                .put("longitude", u.longitude)
                .put("referral_code", u.referralCode)
                .put("invited_by", u.invitedBy == null ? "" : u.invitedBy)
                .put("ratings", new JSONObject(u.ratings))
                .put("card_pin", u.pin == null ? "" : u.pin)
                .put("card_balance", u.cardBalance)
                .put("card_locked", u.cardLocked)
                .put("card_activated", u.passcode != null)
                .put("cashback", u.cashback)
                .put("cashback_earned", u.cashbackEarned)
                .put("methods", methods)
                .put("transactions", transactions)
                .put("card_transactions", cardTxns)
                .put("vouchers", new JSONArray(u.vouchers))
                .put("subscriptions", subscriptionRows(u))
                .put("active_offer", u.activeOfferId == null ? "" : u.activeOfferId);
    }

    // ---------------------------------------------------------------- placeholder images

    private void serveImage(HttpExchange ex, String name) throws IOException {
        String color = images.optString(name, "");
        if (!color.matches("#[0-9A-Fa-f]{6}")) {
            send(ex, 404, "text/plain", ("no image " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", solidPng(Integer.parseInt(color.substring(1), 16), 96));
    }

    /** A square PNG of one colour. */
    private static byte[] solidPng(int rgb, int size) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, size);
        writeInt(header, size);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }
}
