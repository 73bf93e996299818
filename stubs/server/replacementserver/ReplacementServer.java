// Replacement for the app's own server, which can't be reached here: a small local HTTP
// server speaking the same wire format (XML-wrapped requests, JSON-in-XML replies),
// backed by an in-memory state loaded from seed.json.
package replacementserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReplacementServer {
    public static final int SUCCESS = 1;
    public static final int SUCCESS_WITH_NO_RECORD = 2;
    public static final int INTERNAL_ERROR = 3;
    public static final int USER_BLOCKED = 4;
    public static final int NOT_TB_EMPPLOYEE = 5;
    public static final int CONTACT_ID_EXISTS = 6;
    public static final int GCM_TOKEN_EXPIRED = 7;

    /** Takes the request's label->value map, returns the full reply body. */
    interface Handler {
        String handle(Map<String, String> params);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final JsonObject state;
    private final List<String> sentTexts = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private ReplacementServer(int port, String seedPath) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            state = new JsonParser().parse(r).getAsJsonObject();
        }
        handlers.put("/GetCountryList", this::getCountryList);
        handlers.put("/GetCurrentAppVersion", this::getCurrentAppVersion);
        handlers.put("/UpdateDeviceToken", this::updateDeviceToken);
        handlers.put("/CheckIsDeviceTokenValid", this::checkIsDeviceTokenValid);
        handlers.put("/GetEmployeeList", this::getEmployeeList);
        handlers.put("/Registration", this::registration);
        handlers.put("/GetTermsAndConditionsForLogin", this::termsAndConditions);
        handlers.put("/GetCampaignList", this::getCampaignList);
        handlers.put("/GetCategoryList", p -> listReply(state.getAsJsonArray("categories")));
        handlers.put("/FollowCategories", this::followCategories);
        handlers.put("/GetProfileTypeData", this::getProfileTypeData);
        handlers.put("/ResetBadgeCount", p -> envelope(SUCCESS, null));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
    }

    public static ReplacementServer start(int port, String seedPath) {
        try {
            ReplacementServer s = new ReplacementServer(port, seedPath);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("Cannot start replacement server", e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        ReplacementServer s = start(port, seed);
        System.out.println("Replacement server on " + s.baseUrl());
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized List<String> requests() { return new ArrayList<>(requests); }
    public synchronized Map<String, String> lastRequest(String path) { return lastRequests.get(path); }
    public synchronized void setAppVersion(String v) { state.addProperty("appVersion", v); }
    /** The text messages the server would have sent, as "number: text", in order. */
    public synchronized List<String> sentTexts() { return new ArrayList<>(sentTexts); }
    /** The registered users, by contact id. */
    public synchronized JsonObject registrations() { return registrationsState().deepCopy(); }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseBody(ex.getRequestBody().readAllBytes());
            String body;
            synchronized (this) {
                requests.add(path);
                lastRequests.put(path, params);
                Handler h = handlers.get(path);
                body = h == null ? null : h.handle(params);
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    /** Child elements of <Result> -> their text; empty body -> empty map. */
    private static Map<String, String> parseBody(byte[] body) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        if (new String(body, StandardCharsets.UTF_8).trim().isEmpty()) return params;
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        NodeList children = f.newDocumentBuilder().parse(new ByteArrayInputStream(body))
                .getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) params.put(n.getNodeName(), n.getTextContent());
        }
        return params;
    }

    private static String envelope(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", code);
        o.add("Data", data == null ? JsonNull.INSTANCE : data);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">"
                + escape(GSON.toJson(o)) + "</string>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- endpoints ----

    private String getCountryList(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.add("CountryList", state.getAsJsonArray("countries").deepCopy());
        return envelope(SUCCESS, data);
    }

    private String getCurrentAppVersion(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.add("AppVersion", state.get("appVersion"));
        return envelope(SUCCESS, data);
    }

    private String updateDeviceToken(Map<String, String> p) {
        String contactId = p.getOrDefault("uniqueRegisteredId", "").trim();
        if (contactId.isEmpty()) return envelope(INTERNAL_ERROR, null);
        deviceTokens().addProperty(contactId, p.getOrDefault("gcmregisterid", ""));
        return envelope(SUCCESS, null);
    }

    private String checkIsDeviceTokenValid(Map<String, String> p) {
        JsonElement stored = deviceTokens().get(p.getOrDefault("uniqueRegisteredId", "").trim());
        boolean valid = stored != null && !stored.isJsonNull()
                && stored.getAsString().equals(p.getOrDefault("gcmregisterid", ""));
        return envelope(valid ? SUCCESS : GCM_TOKEN_EXPIRED, null);
    }

    private String getEmployeeList(Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<Response><ResponseDetails><ResponseData><DataList>");
        for (JsonElement e : state.getAsJsonArray("employees")) {
            sb.append("<Contact>");
            for (Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                String v = f.getValue().isJsonNull() ? "" : f.getValue().getAsString();
                sb.append('<').append(f.getKey()).append('>').append(escape(v))
                        .append("</").append(f.getKey()).append('>');
            }
            sb.append("</Contact>");
        }
        return sb.append("</DataList></ResponseData></ResponseDetails></Response>").toString();
    }

    /**
     * Registers the number (a known number keeps its contact id) and texts it the activation code
     * that the app made; no text can leave this machine, so it is kept in sentTexts().
     */
    private String registration(Map<String, String> p) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String iso = p.getOrDefault("isocountrycode", "").trim();
        if (msisdn.isEmpty() || iso.isEmpty()) {
            JsonObject data = new JsonObject();
            data.addProperty("Message", "A mobile number and a country are needed.");
            return envelope(INTERNAL_ERROR, data);
        }
        JsonObject users = registrationsState();
        String contactId = null;
        for (Entry<String, JsonElement> u : users.entrySet()) {
            JsonObject user = u.getValue().getAsJsonObject();
            if (user.get("msisdn").getAsString().equals(msisdn) && user.get("isocountrycode").getAsString().equals(iso)) {
                contactId = u.getKey();
            }
        }
        if (contactId == null) contactId = String.valueOf(1000 + users.size() + 1);
        JsonObject user = new JsonObject();
        for (Entry<String, String> e : p.entrySet()) user.addProperty(e.getKey(), e.getValue());
        users.add(contactId, user);
        sentTexts.add(msisdn + ": Your activation code is " + p.getOrDefault("activationCode", ""));
        JsonObject data = new JsonObject();
        data.addProperty("ContactId", contactId);
        data.addProperty("Message", "");
        return envelope(SUCCESS, data);
    }

    private String termsAndConditions(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.add("Text", state.get("termsAndConditions"));
        data.addProperty("Value", 1);
        return envelope(SUCCESS, data);
    }

    /**
     * The campaigns of one list (whichcampaignview: 3 inbox, 5 coupons, 6 surveys, 7 completed
     * surveys), of one store when storeidmetadata is not -1.
     */
    private String getCampaignList(Map<String, String> p) {
        int view = Integer.parseInt(p.getOrDefault("whichcampaignview", "3"));
        int store = Integer.parseInt(p.getOrDefault("storeidmetadata", "-1"));
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("campaigns")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("CampaignType").getAsInt() == view && (store == -1 || c.get("StoreId").getAsInt() == store)) {
                list.add(c);
            }
        }
        return listReply(list);
    }

    /** Keeps the categories the user follows ("3,7"). */
    private String followCategories(Map<String, String> p) {
        state.addProperty("followedCategories", p.getOrDefault("selectedcategoresdata", ""));
        return envelope(SUCCESS, null);
    }

    /** A type list of the profile: profiletypeid 1 stores, 2 brands, 3 services, 4 vehicle types. */
    private String getProfileTypeData(Map<String, String> p) {
        JsonArray list = state.getAsJsonObject("profileTypes").getAsJsonArray(p.getOrDefault("profiletypeid", ""));
        return listReply(list == null ? new JsonArray() : list);
    }

    /** {"ListData": [...]}, or SUCCESS_WITH_NO_RECORD when the list is empty. */
    private static String listReply(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("ListData", list.deepCopy());
        return envelope(list.size() == 0 ? SUCCESS_WITH_NO_RECORD : SUCCESS, data);
    }

    private JsonObject registrationsState() {
        if (!state.has("registrations")) state.add("registrations", new JsonObject());
        return state.getAsJsonObject("registrations");
    }

    private JsonObject deviceTokens() {
        if (!state.has("deviceTokens")) state.add("deviceTokens", new JsonObject());
        return state.getAsJsonObject("deviceTokens");
    }
}
