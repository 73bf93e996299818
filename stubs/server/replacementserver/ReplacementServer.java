// Replacement for the app's own server, which can't be reached here: a small local HTTP
// server speaking the same wire format (XML-wrapped requests, JSON-in-XML replies),
// backed by an in-memory state loaded from seed.json.
package replacementserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

    private JsonObject deviceTokens() {
        if (!state.has("deviceTokens")) state.add("deviceTokens", new JsonObject());
        return state.getAsJsonObject("deviceTokens");
    }
}
