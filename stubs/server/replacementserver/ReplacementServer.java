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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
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
    private final Map<String, JsonHandler> jsonHandlers = new HashMap<>();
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
        jsonHandlers.put("/storeEvents", this::storeEvents);
        jsonHandlers.put("/storeEventsAndLoadNotifications", this::storeEventsAndLoadNotifications);
        handlers.put("/GetCurrentAppVersion", this::getCurrentAppVersion);
        handlers.put("/UpdateDeviceToken", this::updateDeviceToken);
        handlers.put("/CheckIsDeviceTokenValid", this::checkIsDeviceTokenValid);
        handlers.put("/GetEmployeeList", this::getEmployeeList);
        handlers.put("/Registration", this::registration);
        handlers.put("/GetTermsAndConditionsForLogin", this::termsAndConditions);
        handlers.put("/GetCampaignList", this::getCampaignList);
        handlers.put("/InsertPopularCampaigns", this::insertPopularCampaign);
        handlers.put("/GetStampCards", this::getStampCards);
        handlers.put("/ScanStamps", this::scanStamps);
        handlers.put("/ResetScannedStamps", this::resetScannedStamps);
        handlers.put("/GetLoyaltyCards", this::getLoyaltyCards);
        handlers.put("/GetMoreLoyaltyCards", this::getMoreLoyaltyCards);
        handlers.put("/InsertCustomCard", this::saveCustomCard);
        handlers.put("/UpdateCustomCard", this::saveCustomCard);
        handlers.put("/DeleteCustomCard", this::deleteCustomCards);
        handlers.put("/SignUpLoyaltyCard", this::signUpLoyaltyCard);
        handlers.put("/cc/servlet/CC_XML", this::giftCard);
        handlers.put("/GetCategoryList", p -> listReply(state.getAsJsonArray("categories")));
        handlers.put("/FollowCategories", this::followCategories);
        handlers.put("/GetProfileTypeData", this::getProfileTypeData);
        handlers.put("/ResetBadgeCount", p -> envelope(SUCCESS, null));
        handlers.put("/GetStoreList", this::getStoreList);
        handlers.put("/FollowUnfollowStore", this::followUnfollowStore);
        handlers.put("/GetStoresDetailByStoreId", this::getStoreDetail);
        handlers.put("/GetCountries", p -> getPlaces(p));
        handlers.put("/GetStates", p -> getPlaces(p, "countryname"));
        handlers.put("/GetCities", p -> getPlaces(p, "countryname", "statename"));
        handlers.put("/GetEmployeeDetails", this::getEmployeeDetails);
        handlers.put("/GetProfile", this::getProfile);
        handlers.put("/UpdateProfile", this::updateProfile);
        handlers.put("/VehicleRepairAndServiceOrder", this::vehicleRepairAndServiceOrder);
        handlers.put("/GetServiceAndRepairOrderList", this::getServiceAndRepairOrderList);
        handlers.put("/SendServiceRequest", this::sendServiceRequest);
        handlers.put("/GetIdentityFollowUnfollowStatus", this::getIdentityFollowUnfollowStatus);
        handlers.put("/FollowUnfollowIdentity", this::followUnfollowIdentity);
        handlers.put("/SaveFamilyRelationShip", this::saveFamilyRelationShip);
        handlers.put("/GetAboutUsInfo", p -> envelope(SUCCESS, state.getAsJsonObject("aboutUs").deepCopy()));
        handlers.put("/IsUserAuthenticated", this::isUserAuthenticated);
        handlers.put("/CheckIfProceedToActivation", this::checkIfProceedToActivation);
        handlers.put("/CheckUserAuthByMobileNumber", this::checkUserAuthByMobileNumber);
        handlers.put("/GoCoreRegistration", this::goCoreRegistration);
        handlers.put("/GetStoreListOnRegistration", p -> listReply(state.getAsJsonArray("registrationStores")));
        handlers.put("/GetHistory", this::getHistory);
        handlers.put("/GetCentres", p -> listReply(state.getAsJsonArray("centres")));
        handlers.put("/GetBeaconsList", this::getBeaconsList);
        handlers.put("/GetMembershipCards", p -> listReply(state.getAsJsonArray("membershipCards")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        handlers.put("/GetCategoryForGoCore", p -> listReply(state.getAsJsonArray("musicCategories")));
        handlers.put("/GetSpeakersByCategoryId", p -> listReply(musicRows("musicSpeakers", "categoryId",
                "0".equals(p.get("categoryid")) ? null : p.getOrDefault("categoryid", ""))));
        handlers.put("/GetSpeechListBySpeakerId", p -> listReply(musicRows("musicSpeeches", "SpeakerId", p.getOrDefault("speakerid", ""))));
        handlers.put("/GetTrackListBySpeechId", p -> listReply(musicRows("musicTracks", "SpeechId", p.getOrDefault("speechid", ""))));
        handlers.put("/GetVideoList", p -> listReply(musicRows("musicVideos", "PartnerId", p.getOrDefault("partnerIdData", ""))));
        handlers.put("/DeleteVimeoVideoByPartnerId", this::deleteVideo);
        server.createContext("/", this::serve);
        server.createContext("/audio/", this::serveAudio);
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
            // Each exchange is answered on a connection of its own, so no client reuses one that
            // the server has closed.
            ex.getResponseHeaders().set("Connection", "close");
            String path = ex.getRequestURI().getPath();
            if (jsonHandlers.containsKey(path)) {
                serveJson(ex, path);
                return;
            }
            Map<String, String> params = parseBody(ex.getRequestBody().readAllBytes());
            // A GET (the voucher host) carries its parameters in the query.
            String query = ex.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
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

    /**
     * Child elements of <Result> -> their text, the leaves of a nested element (<CardXml><Card>)
     * by their own names; empty body -> empty map.
     */
    private static Map<String, String> parseBody(byte[] body) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        if (new String(body, StandardCharsets.UTF_8).trim().isEmpty()) return params;
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        putElements(f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement(), params);
        return params;
    }

    private static void putElements(Node parent, Map<String, String> params) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            boolean nested = false;
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                nested |= c.getNodeType() == Node.ELEMENT_NODE;
            }
            if (nested) putElements(n, params);
            else params.put(n.getNodeName(), n.getTextContent());
        }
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

    // ---- the location component's event server (JSON over PUT) ----

    /** Takes the install id (the Basic auth password) and the JSON request, returns the JSON reply. */
    interface JsonHandler {
        JsonObject handle(String installId, JsonObject request);
    }

    /** The installs that reached the event server, by install id: their events and push token. */
    public synchronized JsonObject plotInstalls() { return plotInstallsState().deepCopy(); }

    /**
     * A PUT with a JSON body and "Authorization: Basic base64(":" + installId)"; the reply is JSON
     * with "success", sent with "Connection: close". lastRequest(path) holds the request's
     * top-level members as text.
     */
    private void serveJson(HttpExchange ex, String path) throws IOException {
        JsonObject request = new JsonParser().parse(
                new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String installId = installId(ex.getRequestHeaders().getFirst("Authorization"));
        int status = 200;
        JsonObject reply;
        synchronized (this) {
            requests.add(path);
            Map<String, String> params = new LinkedHashMap<>();
            for (Entry<String, JsonElement> e : request.entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            lastRequests.put(path, params);
            if (!"PUT".equals(ex.getRequestMethod())) {
                status = 405;
                reply = plotFailure("Method not allowed", ex.getRequestMethod());
            } else if (installId == null || installId.isEmpty()) {
                status = 403;
                reply = plotFailure("Unauthorized", "No install id");
            } else {
                reply = jsonHandlers.get(path).handle(installId, request);
            }
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** The password of "Basic base64(user:password)", or null. */
    private static String installId(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String userPassword = new String(java.util.Base64.getDecoder().decode(authorization.substring(6).trim()),
                StandardCharsets.UTF_8);
        int colon = userPassword.indexOf(':');
        return colon < 0 ? null : userPassword.substring(colon + 1);
    }

    private static JsonObject plotFailure(String message, String details) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        reply.addProperty("details", details);
        return reply;
    }

    /** Keeps the install's events (each with its time: now minus its age in seconds) and push token. */
    private JsonObject storeEvents(String installId, JsonObject request) {
        JsonObject install = plotInstallsState().getAsJsonObject(installId);
        if (install == null) {
            install = new JsonObject();
            install.add("events", new JsonArray());
            plotInstallsState().add(installId, install);
        }
        long now = System.currentTimeMillis();
        if (request.has("events")) {
            for (JsonElement e : request.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject().deepCopy();
                event.addProperty("time", now - event.get("age").getAsLong() * 1000);
                install.getAsJsonArray("events").add(event);
            }
        }
        if (request.has("pushToken")) install.add("pushToken", request.get("pushToken"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    /**
     * Stores the events, then answers the seed's notifications of the applicable types within
     * the radius of the device's location, the interval until the next load and a session id.
     */
    private JsonObject storeEventsAndLoadNotifications(String installId, JsonObject request) {
        if (!request.has("location") || !request.has("applicableTypes")) {
            return plotFailure("Bad request", "A location and the applicable types are needed");
        }
        JsonObject reply = storeEvents(installId, request);
        JsonObject location = request.getAsJsonObject("location");
        JsonObject plot = state.getAsJsonObject("plot");
        int radius = plot.get("radius").getAsInt();
        JsonArray notifications = new JsonArray();
        for (JsonElement e : plot.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (request.getAsJsonArray("applicableTypes").contains(n.get("type"))
                    && metres(location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble(),
                    n.get("latitude").getAsDouble(), n.get("longitude").getAsDouble()) <= radius) {
                notifications.add(n.deepCopy());
            }
        }
        reply.add("notifications", notifications);
        reply.addProperty("radius", radius);
        reply.add("interval", plot.get("interval"));
        reply.addProperty("sessionId", "s-" + installId);
        return reply;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private JsonObject plotInstallsState() {
        if (!state.has("plotInstalls")) state.add("plotInstalls", new JsonObject());
        return state.getAsJsonObject("plotInstalls");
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
        if (p.containsKey("email")) return emailRegistration(p);
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String iso = p.getOrDefault("isocountrycode", "").trim();
        if (msisdn.isEmpty() || iso.isEmpty()) {
            JsonObject data = new JsonObject();
            data.addProperty("Message", "A mobile number and a country are needed.");
            return envelope(INTERNAL_ERROR, data);
        }
        return register(p, msisdn, user -> user.get("msisdn").getAsString().equals(msisdn)
                && user.get("isocountrycode").getAsString().equals(iso));
    }

    /**
     * Keeps the registration under the contact id of the known user that matches (a new id when
     * none does) and texts the app's activation code to the address.
     */
    private String register(Map<String, String> p, String address, Predicate<JsonObject> known) {
        JsonObject users = registrationsState();
        String contactId = null;
        for (Entry<String, JsonElement> u : users.entrySet()) {
            if (known.test(u.getValue().getAsJsonObject())) contactId = u.getKey();
        }
        if (contactId == null) contactId = String.valueOf(1000 + users.size() + 1);
        JsonObject user = new JsonObject();
        for (Entry<String, String> e : p.entrySet()) user.addProperty(e.getKey(), e.getValue());
        users.add(contactId, user);
        sentTexts.add(address + ": Your activation code is " + p.getOrDefault("activationCode", ""));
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

    /** A user's like of a campaign (campaignid); the likes are kept per campaign, one per user. */
    private String insertPopularCampaign(Map<String, String> p) {
        String campaign = p.getOrDefault("campaignid", "").trim();
        String contactId = p.getOrDefault("uniqueRegisteredId", "").trim();
        if (campaign.isEmpty() || contactId.isEmpty()) return envelope(INTERNAL_ERROR, null);
        JsonObject likes = topObject("campaignLikes");
        if (!likes.has(campaign)) likes.add(campaign, new JsonArray());
        JsonArray users = likes.getAsJsonArray(campaign);
        if (!users.contains(new com.google.gson.JsonPrimitive(contactId))) users.add(contactId);
        return envelope(SUCCESS, null);
    }

    /** The likes of each campaign id, as the users' contact ids. */
    public synchronized JsonObject campaignLikes() { return topObject("campaignLikes").deepCopy(); }

    /**
     * The stamp cards (of one store when storeidmetadata is not -1), each with its stamps; the
     * user's first stamps are scanned, as many as the user has collected on the card.
     */
    private String getStampCards(Map<String, String> p) {
        int store = Integer.parseInt(p.getOrDefault("storeidmetadata", "-1").trim());
        JsonObject scanned = userStamps(p.getOrDefault("uniqueRegisteredId", "").trim());
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("stampCards")) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            if (store != -1 && card.get("StoreId").getAsInt() != store) continue;
            String cardId = card.get("CardId").getAsString();
            int count = scanned.has(cardId) ? scanned.get(cardId).getAsInt() : 0;
            JsonArray stamps = new JsonArray();
            int stampCount = card.remove("StampCount").getAsInt();
            for (int i = 1; i <= stampCount; i++) {
                JsonObject stamp = new JsonObject();
                stamp.addProperty("UnqId", cardId + "-" + i);
                stamp.addProperty("CardId", card.get("CardId").getAsInt());
                stamp.addProperty("StoreId", card.get("StoreId").getAsInt());
                stamp.addProperty("Text", String.valueOf(i));
                stamp.addProperty("IsScanned", i <= count ? 1 : 0);
                stamps.add(stamp);
            }
            card.add("Stamps", stamps);
            list.add(card);
        }
        return listReply(list);
    }

    /**
     * Scans ("code,cardId", several one after another in the offline queue): each scan whose code
     * is the card's adds a stamp, up to the card's count. Refused when no scan fits.
     */
    private String scanStamps(Map<String, String> p) {
        JsonObject scanned = userStamps(p.getOrDefault("uniqueRegisteredId", "").trim());
        String[] parts = p.getOrDefault("stampcardsscanmetadata", "").split(",");
        int stamped = 0;
        for (int i = 0; i + 1 < parts.length; i += 2) {
            JsonObject card = findById(state.getAsJsonArray("stampCards"), "CardId", parts[i + 1].trim());
            if (card == null || !card.get("CardQrCode").getAsString().equals(parts[i].trim())) continue;
            String cardId = card.get("CardId").getAsString();
            int count = scanned.has(cardId) ? scanned.get(cardId).getAsInt() : 0;
            if (count < card.get("StampCount").getAsInt()) {
                scanned.addProperty(cardId, count + 1);
                stamped++;
            }
        }
        return envelope(stamped > 0 ? SUCCESS : INTERNAL_ERROR, null);
    }

    /** Clears the user's stamps on the cards (a comma list of card ids). */
    private String resetScannedStamps(Map<String, String> p) {
        JsonObject scanned = userStamps(p.getOrDefault("uniqueRegisteredId", "").trim());
        for (String cardId : p.getOrDefault("stampscardsresetofflinemetadata", "").split(",")) {
            scanned.remove(cardId.trim());
        }
        return envelope(SUCCESS, null);
    }

    /** The stamps the user has collected, by card id. */
    public synchronized JsonObject stampsOf(String contactId) { return userStamps(contactId).deepCopy(); }

    private JsonObject userStamps(String contactId) {
        JsonObject all = topObject("stampsScanned");
        if (!all.has(contactId)) all.add(contactId, new JsonObject());
        return all.getAsJsonObject(contactId);
    }

    /** The user's loyalty cards (of one store when storeidmetadata is not -1). */
    private String getLoyaltyCards(Map<String, String> p) {
        int store = Integer.parseInt(p.getOrDefault("storeidmetadata", "-1").trim());
        JsonArray list = new JsonArray();
        for (JsonElement e : userCards(p.getOrDefault("uniqueRegisteredId", "").trim())) {
            if (store == -1 || e.getAsJsonObject().get("StoreId").getAsInt() == store) list.add(e);
        }
        return listReply(list);
    }

    /** The stores' cards on offer (of one store when storeidmetadata is not -1), with the user's application status. */
    private String getMoreLoyaltyCards(Map<String, String> p) {
        int store = Integer.parseInt(p.getOrDefault("storeidmetadata", "-1").trim());
        JsonArray mine = userCards(p.getOrDefault("uniqueRegisteredId", "").trim());
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("loyaltyCards")) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            if (store != -1 && card.get("StoreId").getAsInt() != store) continue;
            JsonObject applied = findCard(mine, card.get("CardId").getAsInt());
            card.addProperty("Status", applied == null ? "" : applied.get("Status").getAsString());
            list.add(card);
        }
        return listReply(list);
    }

    /**
     * Adds (CardId 0) or changes the user's own card (<CardXml><Card>); the reply gives the card's
     * id as Number, its picture as Image and its barcode, the membership id, as Text.
     */
    private String saveCustomCard(Map<String, String> p) {
        String contactId = p.getOrDefault("ContactId", "").trim();
        if (contactId.isEmpty() || p.getOrDefault("CardTitle", "").trim().isEmpty()) return envelope(INTERNAL_ERROR, null);
        JsonArray mine = userCards(contactId);
        int cardId = Integer.parseInt(p.getOrDefault("CardId", "0").trim());
        JsonObject card = cardId == 0 ? null : findCard(mine, cardId);
        if (cardId != 0 && card == null) return envelope(INTERNAL_ERROR, null);
        if (card == null) {
            card = new JsonObject();
            topObject("customCardIds").addProperty("last", cardId = lastCustomCardId() + 1);
            card.addProperty("CardId", cardId);
            card.addProperty("StoreId", 0);
            card.addProperty("TypeServerOrCustom", 0);
            card.addProperty("ImageUrl", "");
            card.addProperty("Status", "");
            mine.add(card);
        }
        card.addProperty("StoreName", p.getOrDefault("StoreName", ""));
        card.addProperty("Title", p.getOrDefault("CardTitle", ""));
        card.addProperty("Description", p.getOrDefault("CardDescription", ""));
        String[][] fields = {{"CardType", "CardType"}, {"FirstName", "FirstName"}, {"LastName", "LastName"},
                {"StartDate", "StartDate"}, {"EndDate", "ExpiryDate"}, {"MembershipId", "MembershipId"}, {"Barcode", "MembershipId"}};
        for (String[] f : fields) {
            JsonObject field = new JsonObject();
            field.addProperty("Value", p.getOrDefault(f[1], ""));
            field.addProperty("IsActive", 1);
            card.add(f[0], field);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Number", String.valueOf(cardId));
        data.addProperty("Image", card.get("ImageUrl").getAsString());
        data.addProperty("Text", p.getOrDefault("MembershipId", ""));
        return envelope(SUCCESS, data);
    }

    private int lastCustomCardId() {
        JsonObject ids = topObject("customCardIds");
        return ids.has("last") ? ids.get("last").getAsInt() : 500;
    }

    /** Deletes the user's cards of the offline queue: "serial,cardId,custom|server" for each card. */
    private String deleteCustomCards(Map<String, String> p) {
        JsonArray mine = userCards(p.getOrDefault("uniqueRegisteredId", "").trim());
        String[] parts = p.getOrDefault("loyaltydeleteofflinemetadata", "").split(",");
        for (int i = 1; i < parts.length; i += 3) {
            JsonObject card = findCard(mine, Integer.parseInt(parts[i].trim()));
            if (card != null) mine.remove(card);
        }
        return envelope(SUCCESS, null);
    }

    /** The user applies for a store's card (lccardidmetadata): it joins the user's cards as "Pending". */
    private String signUpLoyaltyCard(Map<String, String> p) {
        JsonArray mine = userCards(p.getOrDefault("uniqueRegisteredId", "").trim());
        int cardId = Integer.parseInt(p.getOrDefault("lccardidmetadata", "0").trim());
        JsonObject offered = findCard(state.getAsJsonArray("loyaltyCards"), cardId);
        if (offered == null) return envelope(INTERNAL_ERROR, null);
        if (findCard(mine, cardId) == null) {
            JsonObject card = offered.deepCopy();
            card.addProperty("Status", "Pending");
            JsonObject member = new JsonObject();
            member.addProperty("Value", p.getOrDefault("lccardmembershipid", ""));
            member.addProperty("IsActive", 1);
            card.add("MembershipId", member);
            mine.add(card);
        }
        return envelope(SUCCESS, null);
    }

    /** The entry of the list whose key has the given id, or null. */
    private static JsonObject findById(JsonArray list, String key, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject findCard(JsonArray cards, int cardId) {
        return findById(cards, "CardId", String.valueOf(cardId));
    }

    /** The user's loyalty cards, own and applied for. */
    public synchronized JsonArray loyaltyCardsOf(String contactId) { return userCards(contactId).deepCopy(); }

    private JsonArray userCards(String contactId) {
        JsonObject all = topObject("userLoyaltyCards");
        if (!all.has(contactId)) all.add(contactId, new JsonArray());
        return all.getAsJsonArray(contactId);
    }

    /**
     * The voucher host (GET, ACTION=40004): the balance of the gift card CardId, as XML. An
     * unknown card is answered with ErrorCode 1 and a message.
     */
    private String giftCard(Map<String, String> p) {
        String cardId = p.getOrDefault("CardId", "").trim();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><CC_XML>");
        JsonObject card = findById(state.getAsJsonArray("giftCards"), "CardId", cardId);
        if (card != null) {
            xml.append("<ErrorCode>0</ErrorCode>");
            for (Entry<String, JsonElement> f : card.entrySet()) {
                xml.append('<').append(f.getKey()).append('>').append(escape(f.getValue().getAsString()))
                        .append("</").append(f.getKey()).append('>');
            }
            return xml.append("</CC_XML>").toString();
        }
        return xml.append("<CardId>").append(escape(cardId)).append("</CardId><ErrorCode>1</ErrorCode>")
                .append("<Message>Unknown card</Message></CC_XML>").toString();
    }

    private JsonObject topObject(String key) {
        if (!state.has(key)) state.add(key, new JsonObject());
        return state.getAsJsonObject(key);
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

    // ---- stores ----

    /**
     * A store list: whichstoreview 1 all, 2 the user's followed stores, 3 the sub-stores of
     * storeid, 4 partners, 5 all near the user, 6 partners near the user. Lists 1 and 4 keep only
     * the chosen store categories (storecategoryids) and place (storefilterselection 1: within
     * distance km of latitude/longitude; 2: countryname, statename, cityname when given). Lists are
     * ordered by distance when alphabetical is 0 and the user's place is known; the rest by name,
     * under letter headers (item type 1) when alphabetical is 1.
     */
    private String getStoreList(Map<String, String> p) {
        int view = intParam(p, "whichstoreview", 1);
        double lat = doubleParam(p, "latitude");
        double lng = doubleParam(p, "longitude");
        boolean located = lat != 0 && lng != 0;
        boolean filtered = view == 1 || view == 4;
        int place = intParam(p, "storefilterselection", -1);
        String categories = p.getOrDefault("storecategoryids", "").trim();
        JsonArray followed = followedStores(p);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject().deepCopy();
            int parent = store.get("ParentStoreId").getAsInt();
            boolean partner = store.get("IsPartner").getAsInt() == 1;
            boolean following = followed.contains(store.get("StoreId"));
            if (view == 3 ? parent != intParam(p, "storeid", -1)
                    : parent > 0 || (view == 2 && !following) || ((view == 4 || view == 6) && !partner)) {
                continue;
            }
            double km = located ? distanceKm(lat, lng, store) : 0;
            if (filtered && !categories.isEmpty() && Collections.disjoint(Arrays.asList(categories.split("[,-]")),
                    Arrays.asList(store.get("CategoryIds").getAsString().split(",")))) {
                continue;
            }
            if (filtered && place == 1 && located && doubleParam(p, "distance") > 0 && km > doubleParam(p, "distance")) {
                continue;
            }
            if (filtered && place == 2 && !(samePlace(p, "countryname", store, "Country")
                    && samePlace(p, "statename", store, "State") && samePlace(p, "cityname", store, "City"))) {
                continue;
            }
            store.addProperty("Distance", located ? String.format(Locale.ROOT, "%.3f", km) : "");
            store.addProperty("IsFollowing", following ? 1 : 0);
            rows.add(store);
        }
        boolean alphabetical = "1".equals(p.get("alphabetical"));
        JsonArray list = new JsonArray();
        if (located && !alphabetical) {
            rows.sort(Comparator.comparingDouble(r -> Double.parseDouble(r.get("Distance").getAsString())));
            rows.forEach(list::add);
        } else {
            rows.sort(Comparator.comparing(r -> r.get("Title").getAsString(), String.CASE_INSENSITIVE_ORDER));
            String letter = "";
            for (JsonObject row : rows) {
                String first = row.get("Title").getAsString().substring(0, 1).toUpperCase(Locale.ROOT);
                if (alphabetical && !first.equals(letter)) {
                    JsonObject header = new JsonObject();
                    header.addProperty("ItemType", 1);
                    header.addProperty("StoreId", -1);
                    header.addProperty("Title", first);
                    list.add(header);
                    letter = first;
                }
                list.add(row);
            }
        }
        return listReply(list);
    }

    /** Follows (storefollowstatus 1) or stops following (0) the store storeidmetadata. */
    private String followUnfollowStore(Map<String, String> p) {
        JsonObject store = store(intParam(p, "storeidmetadata", -1));
        if (store == null) return envelope(INTERNAL_ERROR, null);
        JsonArray followed = followedStores(p);
        followed.remove(store.get("StoreId"));
        if ("1".equals(p.get("storefollowstatus"))) followed.add(store.get("StoreId"));
        return envelope(SUCCESS, null);
    }

    /** The store storeidmetadata with its details, as a list of one. */
    private String getStoreDetail(Map<String, String> p) {
        JsonObject store = store(intParam(p, "storeidmetadata", -1));
        JsonArray list = new JsonArray();
        if (store != null) {
            store = store.deepCopy();
            store.addProperty("IsFollowing", followedStores(p).contains(store.get("StoreId")) ? 1 : 0);
            list.add(store);
        }
        return listReply(list);
    }

    /** The countries of the stores, the states of countryname, or the cities of its statename. */
    private String getPlaces(Map<String, String> p, String... path) {
        JsonElement level = state.get("storePlaces");
        for (String key : path) {
            level = level.isJsonObject() ? level.getAsJsonObject().get(p.getOrDefault(key, "").trim()) : null;
            if (level == null) return listReply(new JsonArray());
        }
        List<String> names = new ArrayList<>();
        if (level.isJsonObject()) {
            names.addAll(level.getAsJsonObject().keySet());
        } else {
            for (JsonElement name : level.getAsJsonArray()) names.add(name.getAsString());
        }
        JsonArray list = new JsonArray();
        for (String name : names) {
            JsonObject item = new JsonObject();
            item.addProperty("Text", name);
            list.add(item);
        }
        return listReply(list);
    }

    private JsonObject store(int id) {
        return findById(state.getAsJsonArray("stores"), "StoreId", String.valueOf(id));
    }

    /** The ids of the stores the user (uniqueRegisteredId) follows. */
    private JsonArray followedStores(Map<String, String> p) {
        if (!state.has("followedStores")) state.add("followedStores", new JsonObject());
        JsonObject all = state.getAsJsonObject("followedStores");
        String uid = p.getOrDefault("uniqueRegisteredId", "").trim();
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    private static boolean samePlace(Map<String, String> p, String label, JsonObject store, String field) {
        String wanted = p.getOrDefault(label, "").trim();
        return wanted.isEmpty() || wanted.equalsIgnoreCase(store.get(field).getAsString());
    }

    /** Great-circle distance from (lat, lng) to the store, in km. */
    private static double distanceKm(double lat, double lng, JsonObject store) {
        double lat2 = Math.toRadians(store.get("Latitude").getAsDouble());
        double dLat = lat2 - Math.toRadians(lat);
        double dLng = Math.toRadians(store.get("Longitude").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static int intParam(Map<String, String> p, String label, int fallback) {
        try {
            return Integer.parseInt(p.getOrDefault(label, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double doubleParam(Map<String, String> p, String label) {
        try {
            return Double.parseDouble(p.getOrDefault(label, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The active employee of "empid", under the names of the app's EmployeeItem fields; the
     * gender only when it is a number.
     */
    private String getEmployeeDetails(Map<String, String> p) {
        String[][] names = {{"ContactId", "empId"}, {"FirstName", "firstname"}, {"LastName", "lastname"},
                {"Image", "image"}, {"Gender", "gender"}, {"ExtInfo1", "extinfo1"}, {"ActionStatus", "actionStatus"},
                {"IsActive", "isActive"}, {"StoreName", "storeName"}, {"DepartmentName", "departmentName"},
                {"ActionDateTime", "actionDateTime"}, {"Mobile", "mobile"}, {"Email", "email"}};
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("employees")) {
            JsonObject contact = e.getAsJsonObject();
            if (contact.get("ContactId").getAsString().equals(p.getOrDefault("empid", "").trim())
                    && "1".equals(contact.get("IsActive").getAsString())) {
                JsonObject item = new JsonObject();
                for (String[] name : names) {
                    JsonElement value = contact.get(name[0]);
                    if (value != null && !(name[1].equals("gender") && !value.getAsString().matches("\\d+"))) {
                        item.add(name[1], value);
                    }
                }
                list.add(item);
            }
        }
        return listReply(list);
    }

    // ---- music and talks (GoCore) ----

    /**
     * The rows of a seed list whose field equals value (null for all), with their TrackUrl on this
     * server.
     */
    private JsonArray musicRows(String key, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray(key)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            if (value == null || row.get(field).getAsString().equals(value)) {
                if (row.has("TrackUrl")) row.addProperty("TrackUrl", baseUrl() + row.get("TrackUrl").getAsString());
                list.add(row);
            }
        }
        return list;
    }

    /** Deletes the partner's video videoIdData. */
    private String deleteVideo(Map<String, String> p) {
        JsonArray videos = state.getAsJsonArray("musicVideos");
        for (int i = 0; i < videos.size(); i++) {
            JsonObject v = videos.get(i).getAsJsonObject();
            if (v.get("TrackId").getAsString().equals(p.getOrDefault("videoIdData", ""))
                    && v.get("PartnerId").getAsString().equals(p.getOrDefault("partnerIdData", ""))) {
                videos.remove(i);
                return envelope(SUCCESS, null);
            }
        }
        return envelope(INTERNAL_ERROR, null);
    }

    /** GET /audio/name: the track's audio file, a one-second tone of the seed's pitch; 404 when unknown. */
    private void serveAudio(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonElement hertz;
        synchronized (this) {
            requests.add(path);
            hertz = state.getAsJsonObject("musicAudio").get(path.substring("/audio/".length()));
        }
        try {
            if (hertz == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = wav(hertz.getAsInt(), 8000);
            ex.getResponseHeaders().set("Content-Type", "audio/wav");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        } finally {
            ex.close();
        }
    }

    /** A tone of the given pitch as a 16-bit mono PCM WAV file at 8 kHz. */
    private static byte[] wav(int hertz, int samples) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 2 * samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / 8000.0)));
        }
        return b.array();
    }

    /**
     * The e-mail registration of the staff flavour: only an address of the staff's domain is
     * taken; the activation code goes to that address (kept in sentTexts()).
     */
    private String emailRegistration(Map<String, String> p) {
        String email = p.get("email").trim();
        if (!email.toLowerCase().endsWith("@" + state.get("staffEmailDomain").getAsString())) {
            return envelope(NOT_TB_EMPPLOYEE, null);
        }
        return register(p, email, user -> user.has("email") && user.get("email").getAsString().equalsIgnoreCase(email));
    }

    /** The app password of the flavours that guard the login: Value 1 when it matches. */
    private String isUserAuthenticated(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.addProperty("Text", "");
        data.addProperty("Value", state.get("appPassword").getAsString().equals(p.getOrDefault("password_metadata", "")) ? 1 : 0);
        return envelope(SUCCESS, data);
    }

    /** The lead of the number (and of the partner id, when one is sent), or null. */
    private JsonObject findLead(Map<String, String> p) {
        String partner = p.getOrDefault("partnerIdData", "").trim();
        for (JsonElement e : state.getAsJsonArray("leads")) {
            JsonObject lead = e.getAsJsonObject();
            if (lead.get("msisdn").getAsString().equals(p.getOrDefault("msisdn", "").trim())
                    && lead.get("isocountrycode").getAsString().equalsIgnoreCase(p.getOrDefault("isocountrycode", "").trim())
                    && (partner.isEmpty() || lead.get("partnerId").getAsString().equals(partner))) {
                return lead;
            }
        }
        return null;
    }

    /** Value 1 lets a lead go on to activation; anyone else gets 0 and the sign-up page. */
    private String checkIfProceedToActivation(Map<String, String> p) {
        JsonObject data = new JsonObject();
        boolean lead = findLead(p) != null;
        data.addProperty("Text", lead ? "" : state.get("leadsSignupLink").getAsString());
        data.addProperty("Value", lead ? 1 : 0);
        return envelope(SUCCESS, data);
    }

    /** The user token of a lead's number. */
    private String checkUserAuthByMobileNumber(Map<String, String> p) {
        JsonObject lead = findLead(p);
        if (lead == null) return envelope(INTERNAL_ERROR, null);
        JsonObject data = new JsonObject();
        data.add("Text", lead.get("userAuthToken"));
        data.addProperty("Value", 1);
        return envelope(SUCCESS, data);
    }

    /** As /Registration, but a number already registered under another partner id is refused. */
    private String goCoreRegistration(Map<String, String> p) {
        for (Entry<String, JsonElement> u : registrationsState().entrySet()) {
            JsonObject user = u.getValue().getAsJsonObject();
            if (user.get("msisdn").getAsString().equals(p.getOrDefault("msisdn", "").trim())
                    && user.get("isocountrycode").getAsString().equals(p.getOrDefault("isocountrycode", "").trim())
                    && !(user.has("partnerIdData") && user.get("partnerIdData").getAsString().equals(p.getOrDefault("partnerIdData", "")))) {
                return envelope(CONTACT_ID_EXISTS, null);
            }
        }
        return registration(p);
    }

    /** The visits (MonthId -1: all; else those of that month and YearId). */
    private String getHistory(Map<String, String> p) {
        int month = Integer.parseInt(p.getOrDefault("MonthId", "-1").trim());
        String prefix = month < 0 ? "" : String.format("%s-%02d", p.getOrDefault("YearId", "").trim(), month);
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("history")) {
            if (e.getAsJsonObject().get("fullDate").getAsString().startsWith(prefix)) list.add(e);
        }
        return listReply(list);
    }

    /** All doors (nearorallbeacons 2), or those within 1 km of latitude/longitude (1). */
    private String getBeaconsList(Map<String, String> p) {
        boolean all = "2".equals(p.getOrDefault("nearorallbeacons", "2").trim());
        double lat = Double.parseDouble(p.getOrDefault("latitude", "0").trim());
        double lon = Double.parseDouble(p.getOrDefault("longitude", "0").trim());
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("beacons")) {
            JsonObject b = e.getAsJsonObject();
            double dLat = Math.toRadians(b.get("Latitude").getAsDouble() - lat);
            double dLon = Math.toRadians(b.get("Longitude").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            if (all || 6371 * Math.sqrt(dLat * dLat + dLon * dLon) <= 1) list.add(b);
        }
        return listReply(list);
    }

    // ---- repair orders, service requests, inbox settings, family members ----

    /**
     * Takes a repair or service order of the user (uniqueRegisteredId; a mobile number is needed)
     * under a new order number, status "Received", and answers the number as Text.
     */
    private String vehicleRepairAndServiceOrder(Map<String, String> p) {
        String contactId = p.getOrDefault("uniqueRegisteredId", "").trim();
        if (contactId.isEmpty() || p.getOrDefault("Mobile", "").trim().isEmpty()) return envelope(INTERNAL_ERROR, null);
        JsonArray orders = userRows("repairOrders", contactId);
        JsonObject order = new JsonObject();
        order.addProperty("OrderId", 5001 + orders.size());
        for (String field : new String[]{"Name", "Mobile", "IsoCountryCode", "Email", "LicensePlate", "Mileage", "ReasonForService"}) {
            order.addProperty(field, p.getOrDefault(field, ""));
        }
        order.addProperty("ServiceOrderType", intParam(p, "ServiceOrderType", 1));
        order.addProperty("ProfileStoreId", intParam(p, "ProfileStoreId", -1));
        order.addProperty("Status", "Received");
        order.addProperty("ActionStatus", 1);
        order.addProperty("InsertDateTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        orders.add(order);
        JsonObject data = new JsonObject();
        data.addProperty("Text", order.get("OrderId").getAsString());
        return envelope(SUCCESS, data);
    }

    /** The user's orders, newest first; only the order repairorderid when it is given. */
    private String getServiceAndRepairOrderList(Map<String, String> p) {
        JsonArray orders = userRows("repairOrders", p.getOrDefault("uniqueRegisteredId", "").trim());
        int orderId = intParam(p, "repairorderid", -1);
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orderId == -1 || orders.get(i).getAsJsonObject().get("OrderId").getAsInt() == orderId) list.add(orders.get(i));
        }
        return listReply(list);
    }

    /**
     * Takes a service request of the user for a known store (StoreId): a reason is needed, and a
     * damage request needs a picture (ServicePic1-3, base64 JPEG).
     */
    private String sendServiceRequest(Map<String, String> p) {
        String contactId = p.getOrDefault("uniqueRegisteredId", "").trim();
        boolean pictured = p.containsKey("ServicePic1") || p.containsKey("ServicePic2") || p.containsKey("ServicePic3");
        if (contactId.isEmpty() || store(intParam(p, "StoreId", 0)) == null || p.getOrDefault("ServiceReason", "").trim().isEmpty()
                || ("DAMAGE".equals(p.get("ServiceType")) && !pictured)) {
            return envelope(INTERNAL_ERROR, null);
        }
        JsonObject request = new JsonObject();
        for (Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().matches("ServiceAuthToken|UserAuthToken|AppId|uniqueRegisteredId")) request.addProperty(e.getKey(), e.getValue());
        }
        userRows("serviceRequests", contactId).add(request);
        return envelope(SUCCESS, null);
    }

    /** The stores, brands and services that may send campaigns, each with the user's follow state. */
    private String getIdentityFollowUnfollowStatus(Map<String, String> p) {
        JsonObject follows = identityFollows(p);
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("followIdentities")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonElement own = follows.get(row.get("ModuleType").getAsString() + "_" + row.get("TypeId").getAsString());
            if (own != null) row.add("FollowStatus", own);
            list.add(row);
        }
        return listReply(list);
    }

    /**
     * Sets the user's follow state (statusarg 1 or 0) of one store, brand or service
     * (whichinfoarg 1, 2 or 3; identityidarg); a locked store keeps its state.
     */
    private String followUnfollowIdentity(Map<String, String> p) {
        String key = p.getOrDefault("whichinfoarg", "") + "_" + p.getOrDefault("identityidarg", "");
        String status = p.getOrDefault("statusarg", "");
        for (JsonElement e : state.getAsJsonArray("followIdentities")) {
            JsonObject row = e.getAsJsonObject();
            if (key.equals(row.get("ModuleType").getAsString() + "_" + row.get("TypeId").getAsString())
                    && row.get("IsLockedStore").getAsInt() != 1 && status.matches("[01]")
                    && !p.getOrDefault("uniqueRegisteredId", "").trim().isEmpty()) {
                identityFollows(p).addProperty(key, Integer.parseInt(status));
                return envelope(SUCCESS, null);
            }
        }
        return envelope(INTERNAL_ERROR, null);
    }

    /** The user's follow states, by "moduleType_typeId". */
    private JsonObject identityFollows(Map<String, String> p) {
        if (!state.has("identityFollows")) state.add("identityFollows", new JsonObject());
        JsonObject all = state.getAsJsonObject("identityFollows");
        String uid = p.getOrDefault("uniqueRegisteredId", "").trim();
        if (!all.has(uid)) all.add(uid, new JsonObject());
        return all.getAsJsonObject(uid);
    }

    /**
     * Adds a member to the user's family: a mobile number with its country is needed, and a
     * number already in the family is refused. Answers the member's id as Text.
     */
    private String saveFamilyRelationShip(Map<String, String> p) {
        String contactId = p.getOrDefault("uniqueRegisteredId", "").trim();
        String mobile = p.getOrDefault("Mobile", "").trim();
        String iso = p.getOrDefault("IsoCountryCode", "").trim();
        if (contactId.isEmpty() || mobile.isEmpty() || iso.isEmpty()) return envelope(INTERNAL_ERROR, null);
        JsonArray family = userRows("familyMembers", contactId);
        for (JsonElement e : family) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("Mobile").getAsString().equals(mobile) && m.get("IsoCountryCode").getAsString().equalsIgnoreCase(iso)) {
                return envelope(CONTACT_ID_EXISTS, null);
            }
        }
        JsonObject member = new JsonObject();
        member.addProperty("MemberId", contactId + "-" + (family.size() + 1));
        for (String field : new String[]{"FirstName", "LastName", "Mobile", "IsoCountryCode", "Email", "Dob"}) {
            member.addProperty(field, p.getOrDefault(field, ""));
        }
        family.add(member);
        JsonObject data = new JsonObject();
        data.add("Text", member.get("MemberId"));
        return envelope(SUCCESS, data);
    }

    /** The rows of the user (contactId) under the state's key, e.g. the user's repair orders. */
    private JsonArray userRows(String key, String contactId) {
        if (!state.has(key)) state.add(key, new JsonObject());
        JsonObject all = state.getAsJsonObject(key);
        if (!all.has(contactId)) all.add(contactId, new JsonArray());
        return all.getAsJsonArray(contactId);
    }

    /** A copy of the user's rows under the key: "repairOrders", "serviceRequests" or "familyMembers". */
    public synchronized JsonArray userState(String key, String contactId) { return userRows(key, contactId).deepCopy(); }
    /** The workshop moves the user's order on to a new status. */
    public synchronized void setOrderStatus(String contactId, int orderId, String status) {
        for (JsonElement e : userRows("repairOrders", contactId)) {
            if (e.getAsJsonObject().get("OrderId").getAsInt() == orderId) e.getAsJsonObject().addProperty("Status", status);
        }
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

    /** The profile of the user (uniqueRegisteredId); an unknown user has an empty one. */
    private String getProfile(Map<String, String> p) {
        JsonElement profile = profiles().get(p.getOrDefault("uniqueRegisteredId", "").trim());
        return envelope(SUCCESS, profile == null ? new JsonObject() : profile.deepCopy());
    }

    /** Keeps the profile fields sent for the user (uniqueRegisteredId). */
    private String updateProfile(Map<String, String> p) {
        String contactId = p.getOrDefault("uniqueRegisteredId", "").trim();
        if (contactId.isEmpty()) return envelope(INTERNAL_ERROR, null);
        JsonObject profile = new JsonObject();
        for (Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().matches("ServiceAuthToken|UserAuthToken|AppId|uniqueRegisteredId")) {
                profile.addProperty(e.getKey(), e.getValue());
            }
        }
        profiles().add(contactId, profile);
        return envelope(SUCCESS, null);
    }

    private JsonObject profiles() {
        if (!state.has("profiles")) state.add("profiles", new JsonObject());
        return state.getAsJsonObject("profiles");
    }

    private JsonObject deviceTokens() {
        if (!state.has("deviceTokens")) state.add("deviceTokens", new JsonObject());
        return state.getAsJsonObject("deviceTokens");
    }
}
