/*
 * Stand-in for the identity-verification service that the in-app SDK (com.jalrador.sdk2) talks to:
 * a small working replacement on the JDK's own HTTP server, listening on the loopback address only.
 * It keeps templates and inquiries in memory and computes every answer from the requests and that
 * state. The starting templates are verification-data.json beside this file, read from the
 * classpath: {"templates":{"<id>":{"steps":[<nextStep>, ...]}}}.
 *
 * Setting: Java system property "sdk2.server", the base URL that the SDK's NetworkModule reads
 * (default http://127.0.0.1:8089/). main() listens on that URL's port.
 *
 * Envelope: JSON bodies. Refusals are HTTP 4xx/5xx with {"errors":[{"title":"..."}]}: 400 a body
 * that can't be read, 401 no valid session token, 404 unknown template, inquiry, document or path,
 * 409 a step that is not the inquiry's current one (or an inquiry already completed), 422 a request
 * that is incomplete for its step. The session travels as "Authorization: Bearer <sessionToken>".
 * An inquiry answers as {"data":{"id","type":"inquiry","attributes":{"status":"pending"|"completed",
 * "selectedCountryCode","nextStep","fields","waitForTransition":false}}}, plus "meta":{"sessionToken"}
 * from create and sessions. nextStep is the template's step at hand, {"type":"completed",
 * "name":"completed"} once the last one is passed.
 *   POST api/v1/inquiries {data:{attributes:{templateId, referenceId, accountId, environment, note,
 *        fields}}}                                   -> 201 inquiry + meta
 *   POST api/v1/inquiries/{id}/sessions (no auth)  -> 201 inquiry + meta, a new session token
 *   GET  api/v1/inquiries/{id}                      -> 200 inquiry
 *   POST api/v1/inquiries/{id}/transition {data:{stepName, fields}}
 *                                                   -> 200 inquiry at the next step; the fields merge
 *                                                      in (selectedCountryCode also sets the attribute);
 *                                                      government_id, selfie and document steps are
 *                                                      left only after a submission for them
 *   POST api/v1/inquiries/{id}/transition-back {data:{stepName}}
 *                                                   -> 200 inquiry at the step before (the first stays)
 *   POST api/v1/inquiries/{id}/verifications/government-id, multipart: stepName, idClass,
 *        countryCode, captureMethod, a file part per side the id class needs ("front", "back",
 *        "barcode_pdf417")                          -> 201 {data:{id, type, attributes:{status}}};
 *                                                      sets fields selectedCountryCode and
 *                                                      identificationClass
 *   POST api/v1/inquiries/{id}/verifications/selfie, multipart: stepName, captureMethod, file parts
 *        "center", and "left" and "right" for profile_and_center
 *                                                   -> 201 as above
 *   POST api/v1/inquiries/{id}/documents {data:{stepName}}
 *                                                   -> 201 {data:{id, type:"document", attributes:{files}}}
 *   POST api/v1/documents/{documentId}/files, multipart file part "file" (the inquiry's session)
 *                                                   -> 201 the document with its files, at most the
 *                                                      step's documentFileLimit
 *
 * Operator calls: what a person at the dashboard does. No session.
 *   POST operator/templates {id, steps:[...]}       defines (or replaces) a template -> 201 {id, steps}
 *   GET  operator/inquiries/{id}                    everything held for that inquiry: template,
 *                                                   environment, ids, note, status, step, fields,
 *                                                   session tokens, submissions (each part's name
 *                                                   and byte size), documents and their files
 */
package stubs.verification;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerificationServer {

    public static final String SETTING = "sdk2.server";
    public static final String DEFAULT_BASE = "http://127.0.0.1:8089/";

    private static final Pattern DISPOSITION = Pattern.compile("(?i)(?:^|;)\\s*(name|filename)=\"([^\"]*)\"");

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, JSONArray> templates = new LinkedHashMap<>();
    private final Map<String, Inquiry> inquiries = new LinkedHashMap<>();
    private final Map<String, Document> documents = new HashMap<>();

    static class Inquiry {
        String id, templateId, environment, referenceId, accountId, note, selectedCountryCode;
        JSONArray steps;
        int step;
        JSONObject fields = new JSONObject();
        List<String> tokens = new ArrayList<>();
        List<JSONObject> submissions = new ArrayList<>();
        List<Document> documents = new ArrayList<>();
    }

    static class Document {
        String id, stepName;
        Inquiry inquiry;
        int fileLimit;
        JSONArray files = new JSONArray();
    }

    static class Part {
        String name, filename, contentType;
        byte[] content;
    }

    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String title) {
            super(title);
            this.status = status;
        }
    }

    private VerificationServer(int port) throws IOException {
        try {
            JSONObject data = new JSONObject(readResource("verification-data.json")).getJSONObject("templates");
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String id = it.next();
                templates.put(id, data.getJSONObject(id).getJSONArray("steps"));
            }
        } catch (JSONException e) {
            throw new IOException("verification-data.json: " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "verification-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static VerificationServer start(int port) throws IOException {
        VerificationServer verification = new VerificationServer(port);
        verification.server.start();
        return verification;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Stops answering: the calls that follow find no server. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = new URI(System.getProperty(SETTING, DEFAULT_BASE)).getPort();
        VerificationServer verification = start(port == -1 ? 80 : port);
        System.out.println("Verification stand-in listening on http://127.0.0.1:" + verification.getPort() + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- transport

    private void exchange(HttpExchange ex) throws IOException {
        int status;
        JSONObject reply;
        try {
            List<String> path = new ArrayList<>();
            for (String segment : ex.getRequestURI().getPath().split("/")) {
                if (!segment.isEmpty()) {
                    path.add(segment);
                }
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            synchronized (this) {
                reply = route(method, path, ex.getRequestHeaders(), body);
            }
            // a POST creates something (201), except the transitions, which move the inquiry (200)
            status = method.equals("POST") && !path.get(path.size() - 1).startsWith("transition") ? 201 : 200;
        } catch (Refusal e) {
            status = e.status;
            reply = errors(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = errors("Server error");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String method, List<String> path, Headers headers, byte[] body) throws Exception {
        String key = method + " " + String.join("/", path)
                .replaceFirst("^(api/v1/inquiries|api/v1/documents|operator/inquiries)/[^/]+", "$1/*");
        String id = path.size() > 3 ? path.get(3) : null;
        switch (key) {
            case "POST api/v1/inquiries":
                return create(data(body).optJSONObject("attributes"));
            case "POST api/v1/inquiries/*/sessions":
                return withToken(inquiry(id));
            case "GET api/v1/inquiries/*":
                return ird(session(id, headers));
            case "POST api/v1/inquiries/*/transition":
                return transition(session(id, headers), data(body));
            case "POST api/v1/inquiries/*/transition-back": {
                Inquiry q = session(id, headers);
                current(q, str(data(body), "stepName"), null);
                q.step = Math.max(0, q.step - 1);
                return ird(q);
            }
            case "POST api/v1/inquiries/*/verifications/government-id":
                return governmentId(session(id, headers), multipart(headers, body));
            case "POST api/v1/inquiries/*/verifications/selfie":
                return selfie(session(id, headers), multipart(headers, body));
            case "POST api/v1/inquiries/*/documents":
                return createDocument(session(id, headers), str(data(body), "stepName"));
            case "POST api/v1/documents/*/files":
                return addFile(documents.get(id), headers, body);
            case "POST operator/templates": {
                JSONObject t = json(body);
                if (str(t, "id") == null || t.optJSONArray("steps") == null) {
                    throw new Refusal(422, "A template needs an id and a steps array");
                }
                templates.put(t.getString("id"), t.getJSONArray("steps"));
                return t;
            }
            case "GET operator/inquiries/*":
                return view(inquiry(path.get(2)));
            default:
                throw new Refusal(404, "No endpoint " + method + " " + String.join("/", path));
        }
    }

    // ---------------------------------------------------------------- inquiries

    private JSONObject create(JSONObject attributes) throws Exception {
        if (attributes == null) {
            attributes = new JSONObject();
        }
        String templateId = str(attributes, "templateId");
        JSONArray steps = templateId == null ? null : templates.get(templateId);
        if (steps == null) {
            throw new Refusal(404, "No template " + templateId);
        }
        Inquiry q = new Inquiry();
        q.id = "inq_" + token(12);
        q.templateId = templateId;
        q.steps = steps;
        q.environment = str(attributes, "environment");
        q.referenceId = str(attributes, "referenceId");
        q.accountId = str(attributes, "accountId");
        q.note = str(attributes, "note");
        mergeFields(q, attributes.optJSONObject("fields"));
        inquiries.put(q.id, q);
        return withToken(q);
    }

    private JSONObject withToken(Inquiry q) throws JSONException {
        String token = token(24);
        q.tokens.add(token);
        return ird(q).put("meta", new JSONObject().put("sessionToken", token));
    }

    private JSONObject transition(Inquiry q, JSONObject data) throws Exception {
        String stepName = str(data, "stepName");
        String type = current(q, stepName, null).optString("type");
        if ((type.equals("government_id") || type.equals("selfie") || type.equals("document")) && !submitted(q, stepName)) {
            throw new Refusal(422, "Step " + stepName + " has no submission yet");
        }
        mergeFields(q, data.optJSONObject("fields"));
        q.step++;
        return ird(q);
    }

    private static boolean submitted(Inquiry q, String stepName) {
        for (JSONObject s : q.submissions) {
            if (stepName.equals(s.optString("stepName"))) {
                return true;
            }
        }
        for (Document d : q.documents) {
            if (stepName.equals(d.stepName) && d.files.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /** The inquiry's current step, when it is the named one (and of the given type); else 409. */
    private static JSONObject current(Inquiry q, String stepName, String type) throws Exception {
        JSONObject step = step(q);
        if (step.optString("type").equals("completed")) {
            throw new Refusal(409, "Inquiry " + q.id + " is completed");
        }
        if (!step.optString("name").equals(stepName)) {
            throw new Refusal(409, "The current step is " + step.optString("name") + ", not " + stepName);
        }
        if (type != null && !type.equals(step.optString("type"))) {
            throw new Refusal(409, "Step " + stepName + " is not a " + type + " step");
        }
        return step;
    }

    private static JSONObject step(Inquiry q) throws JSONException {
        return q.step < q.steps.length() ? q.steps.getJSONObject(q.step)
                : new JSONObject().put("type", "completed").put("name", "completed");
    }

    private static void mergeFields(Inquiry q, JSONObject fields) throws Exception {
        if (fields == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String name = it.next();
            if (fields.optJSONObject(name) == null || str(fields.getJSONObject(name), "type") == null) {
                throw new Refusal(422, "Field " + name + " is not {type, value}");
            }
            names.add(name);
        }
        for (String name : names) {
            setField(q, name, fields.getJSONObject(name));
        }
    }

    private static void setField(Inquiry q, String name, JSONObject field) throws JSONException {
        q.fields.put(name, field);
        if (name.equals("selectedCountryCode") && field.optString("type").equals("string")) {
            q.selectedCountryCode = str(field, "value");
        }
    }

    // ---------------------------------------------------------------- submissions

    private JSONObject governmentId(Inquiry q, Map<String, Part> parts) throws Exception {
        String stepName = text(parts, "stepName");
        JSONObject config = current(q, stepName, "government_id").optJSONObject("config");
        String idClass = text(parts, "idClass");
        String countryCode = text(parts, "countryCode");
        if (idClass == null || countryCode == null) {
            throw new Refusal(422, "idClass and countryCode are needed");
        }
        JSONArray sides = null;
        JSONArray offered = config == null ? null : config.optJSONArray("idclasses");
        for (int i = 0; offered != null && i < offered.length(); i++) {
            if (idClass.equals(offered.getJSONObject(i).optString("type"))) {
                sides = offered.getJSONObject(i).optJSONArray("sides");
            }
        }
        if (sides == null) {
            throw new Refusal(422, "Step " + stepName + " does not take id class " + idClass);
        }
        for (int i = 0; i < sides.length(); i++) {
            requireFile(parts, sides.getString(i), "id class " + idClass);
        }
        JSONObject reply = submit(q, stepName, "verification/government-id", parts);
        setField(q, "selectedCountryCode", new JSONObject().put("type", "string").put("value", countryCode));
        setField(q, "identificationClass", new JSONObject().put("type", "string").put("value", idClass));
        return reply;
    }

    private JSONObject selfie(Inquiry q, Map<String, Part> parts) throws Exception {
        String stepName = text(parts, "stepName");
        JSONObject config = current(q, stepName, "selfie").optJSONObject("config");
        String selfieType = config == null ? "" : config.optString("selfieType");
        requireFile(parts, "center", "a selfie");
        if (selfieType.equals("profile_and_center")) {
            requireFile(parts, "left", "profile_and_center");
            requireFile(parts, "right", "profile_and_center");
        }
        return submit(q, stepName, "verification/selfie", parts);
    }

    private static void requireFile(Map<String, Part> parts, String name, String who) throws Refusal {
        Part p = parts.get(name);
        if (p == null || p.filename == null || p.content.length == 0) {
            throw new Refusal(422, "Part " + name + " is missing; " + who + " needs it");
        }
    }

    private JSONObject submit(Inquiry q, String stepName, String type, Map<String, Part> parts) throws JSONException {
        String id = "ver_" + token(8);
        JSONArray recorded = new JSONArray();
        for (Part p : parts.values()) {
            JSONObject r = new JSONObject().put("name", p.name).put("byteSize", p.content.length);
            if (p.filename == null) {
                r.put("value", new String(p.content, StandardCharsets.UTF_8));
            } else {
                r.put("filename", p.filename).put("contentType", orNull(p.contentType));
            }
            recorded.put(r);
        }
        q.submissions.add(new JSONObject().put("id", id).put("type", type).put("stepName", stepName)
                .put("status", "submitted").put("parts", recorded));
        return new JSONObject().put("data", new JSONObject().put("id", id).put("type", type)
                .put("attributes", new JSONObject().put("status", "submitted")));
    }

    private JSONObject createDocument(Inquiry q, String stepName) throws Exception {
        JSONObject config = current(q, stepName, "document").optJSONObject("config");
        Document d = new Document();
        d.id = "doc_" + token(8);
        d.stepName = stepName;
        d.inquiry = q;
        d.fileLimit = config == null ? Integer.MAX_VALUE : config.optInt("documentFileLimit", Integer.MAX_VALUE);
        q.documents.add(d);
        documents.put(d.id, d);
        return document(d);
    }

    private JSONObject addFile(Document d, Headers headers, byte[] body) throws Exception {
        if (d == null) {
            throw new Refusal(404, "No such document");
        }
        authorize(d.inquiry, headers);
        Part file = multipart(headers, body).get("file");
        if (file == null || file.filename == null) {
            throw new Refusal(422, "The file part is missing");
        }
        if (d.files.length() >= d.fileLimit) {
            throw new Refusal(422, "Step " + d.stepName + " takes at most " + d.fileLimit + " files");
        }
        d.files.put(new JSONObject().put("id", "file_" + token(8)).put("filename", file.filename)
                .put("byteSize", file.content.length));
        return document(d);
    }

    // ---------------------------------------------------------------- answers

    private static JSONObject ird(Inquiry q) throws JSONException {
        JSONObject step = step(q);
        JSONObject attributes = new JSONObject()
                .put("status", step.optString("type").equals("completed") ? "completed" : "pending")
                .put("selectedCountryCode", orNull(q.selectedCountryCode))
                .put("nextStep", step)
                .put("fields", q.fields)
                .put("waitForTransition", false);
        return new JSONObject().put("data", new JSONObject().put("id", q.id).put("type", "inquiry").put("attributes", attributes));
    }

    private static JSONObject document(Document d) throws JSONException {
        return new JSONObject().put("data", new JSONObject().put("id", d.id).put("type", "document")
                .put("attributes", new JSONObject().put("files", d.files)));
    }

    private static JSONObject view(Inquiry q) throws JSONException {
        JSONObject attributes = ird(q).getJSONObject("data").getJSONObject("attributes");
        JSONArray docs = new JSONArray();
        for (Document d : q.documents) {
            docs.put(new JSONObject().put("id", d.id).put("stepName", d.stepName).put("files", d.files));
        }
        return new JSONObject().put("id", q.id).put("templateId", q.templateId)
                .put("environment", orNull(q.environment)).put("referenceId", orNull(q.referenceId))
                .put("accountId", orNull(q.accountId)).put("note", orNull(q.note))
                .put("status", attributes.get("status")).put("stepIndex", q.step)
                .put("step", attributes.getJSONObject("nextStep").optString("name"))
                .put("selectedCountryCode", attributes.get("selectedCountryCode"))
                .put("fields", q.fields).put("sessionTokens", new JSONArray(q.tokens))
                .put("submissions", new JSONArray(q.submissions)).put("documents", docs);
    }

    private static JSONObject errors(String title) {
        try {
            return new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("title", title)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- requests

    private Inquiry inquiry(String id) throws Refusal {
        Inquiry q = inquiries.get(id);
        if (q == null) {
            throw new Refusal(404, "No inquiry " + id);
        }
        return q;
    }

    /** The inquiry, when the request carries one of its session tokens. */
    private Inquiry session(String id, Headers headers) throws Refusal {
        Inquiry q = inquiry(id);
        authorize(q, headers);
        return q;
    }

    private static void authorize(Inquiry q, Headers headers) throws Refusal {
        String auth = headers.getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !q.tokens.contains(auth.substring(7).trim())) {
            throw new Refusal(401, "The session token is missing or not this inquiry's");
        }
    }

    private static JSONObject json(byte[] body) throws Refusal {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new Refusal(400, "The body is not a JSON object");
        }
    }

    private static JSONObject data(byte[] body) throws Refusal {
        JSONObject data = json(body).optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(Headers headers, byte[] body) throws Refusal {
        String type = headers.getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || !type.toLowerCase().startsWith("multipart/form-data")) {
            throw new Refusal(400, "The body is not multipart/form-data");
        }
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int headersAt = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, delimiter, start);
            int headerEnd = headersAt < 0 ? -1 : indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersAt);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                throw new Refusal(400, "The multipart body is cut short");
            }
            Part p = new Part();
            for (String line : new String(data, headersAt, headerEnd - headersAt, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                String name = colon < 0 ? "" : line.substring(0, colon).trim().toLowerCase();
                if (name.equals("content-disposition")) {
                    for (Matcher m = DISPOSITION.matcher(line.substring(colon + 1)); m.find(); ) {
                        if (m.group(1).equalsIgnoreCase("name")) {
                            p.name = m.group(2);
                        } else {
                            p.filename = m.group(2);
                        }
                    }
                } else if (name.equals("content-type")) {
                    p.contentType = line.substring(colon + 1).trim();
                }
            }
            p.content = Arrays.copyOfRange(data, headerEnd + 4, next);
            if (p.name != null) {
                parts.put(p.name, p);
            }
            pos = next;
        }
        return parts;
    }

    private static String text(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null || p.filename != null ? null : new String(p.content, StandardCharsets.UTF_8).trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String str(JSONObject o, String key) {
        return o == null || o.isNull(key) ? null : o.opt(key).toString();
    }

    private static Object orNull(String s) {
        return s == null ? JSONObject.NULL : s;
    }

    private static String readResource(String name) throws IOException {
        try (InputStream in = VerificationServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException(name + " is not on the classpath beside " + VerificationServer.class.getName());
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
