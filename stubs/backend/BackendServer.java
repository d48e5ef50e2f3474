/*
 * Serves the routes from memory: exchange cuts the path down to its part from "/v2/", drops a
 * trailing slash, reads the body and query, then match takes the first registered route whose
 * literal segments agree, so literal paths such as ".../watch" or ".../meds/log" must be
 * registered before the "{deviceId}" or "{medId}" patterns beside them. A path that matches only
 * under another method gives 405; an unknown one gives 404. authorize looks up the Basic user part
 * as a token, and only routes built with open set to true run without one. Each handler's result
 * is wrapped in the envelope, except an uploaded Upload.Part, which is sent back as raw bytes with
 * its own content type. An ApiError keeps its status, and any other IOException or
 * RuntimeException becomes a 400. Items are kept in Store under a collection and a scope, which is
 * the account's login, a person id, "" or person/device.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend REST server (the real one can't be had). It serves every route
 * that ElderRestClient_ and AccountFacade call, under any prefix before "/v2" (the app adds
 * "/api"), from an in-memory store. Answers use the API envelope {"meta":{"status":..},"result":..}.
 * HTTP Basic user:password reaches /users/authenticate, which returns a token; later calls carry
 * Basic token:(anything). Sign-up takes the app credentials. The only seed is the settings file
 * (stubs/backend/settings.json): the login users and the app credentials.
 * Start alone: see README ("Backend stand-in").
 */
public final class BackendServer {

    private final ObjectMapper json = new ObjectMapper();
    private final Store store = new Store();
    private final JsonNode settings;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Upload.Part> assets = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    /** A login user: from the settings file or signed up. */
    static final class Account {
        long id;
        String login;
        String password;
        String name;
        String role;
        /** A professional: /users/self answers "profesional" with the account's id and name. */
        boolean profesional;
        /** The user's roleTypes (e.g. ["ROLE_USER"]), answered as they are in the settings file. */
        JsonNode roleTypes;
        int maxPersons;
        ObjectNode organization;
        ArrayNode centers;
        Long centerId;
        Long selfcarePersonId;
        boolean explicitConsent;
        final List<String> persons = new ArrayList<>();
    }

    interface Handler {
        Object handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.segments = pattern.substring(1).split("/");
            this.open = open;
            this.handler = handler;
        }
    }

    /** One request: the caller's account, the path variables, the query and the body. */
    final class Call {
        Account account;
        String token;
        String[] basic;
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        byte[] body;
        String contentType;

        String var(String name) {
            return vars.get(name);
        }

        /** The {personId} of the path, which must be one of the caller's persons. */
        String person() {
            String id = vars.get("personId");
            if (!account.persons.contains(id)) {
                throw new ApiError(404, "person " + id + " not found");
            }
            return id;
        }

        JsonNode json() throws IOException {
            return BackendServer.this.json.readTree(body);
        }

        /** The body as an object, with a 400 listing the required fields it lacks. */
        ObjectNode object(String... required) throws IOException {
            JsonNode node = json();
            if (!(node instanceof ObjectNode)) {
                throw new ApiError(400, "a JSON object is expected");
            }
            Map<String, String> missing = new LinkedHashMap<>();
            for (String field : required) {
                if (!node.hasNonNull(field) || (node.get(field).isValueNode() && node.get(field).asText().isEmpty())) {
                    missing.put(field, "required");
                }
            }
            if (!missing.isEmpty()) {
                throw new ApiError(400, "validation failed", missing);
            }
            return (ObjectNode) node;
        }

        /** The uploaded "file" part, kept as an asset; returns the asset id. */
        String upload() {
            Upload.Part file = Upload.parse(contentType, body).get("file");
            if (file == null) {
                throw new ApiError(400, "validation failed", Map.of("file", "required"));
            }
            String id = String.valueOf(store.newId());
            synchronized (assets) {
                assets.put(id, file);
            }
            return id;
        }
    }

    public BackendServer(File settingsFile) throws IOException {
        settings = json.readTree(settingsFile);
        for (JsonNode user : settings.path("users")) {
            Account account = newAccount(user.path("user").asText(), user.path("password").asText(),
                    user.path("name").asText(), user.path("role").asText());
            account.maxPersons = user.path("maxPersons").asInt();
            account.profesional = user.path("profesional").asBoolean();
            account.roleTypes = user.get("roleTypes");
            if (user.hasNonNull("organization")) {
                account.organization = (ObjectNode) user.get("organization");
                account.organization.put("id", store.newId());
            }
            account.centers = user.has("centers") ? (ArrayNode) user.get("centers") : json.createArrayNode();
            for (JsonNode center : account.centers) {
                ((ObjectNode) center).put("id", store.newId());
            }
        }
        routes();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File(args.length > 0 ? args[0] : "stubs/backend/settings.json"));
        server.start(Integer.getInteger("backend.port", server.settings.path("port").asInt()));
        System.out.println("Backend stand-in listening on " + server.getUrl());
    }

    /** Listens on 127.0.0.1 at the port (0: any free one). */
    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        // Requests are served side by side, as the app's screens make them.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The push registration a device sent (POST /devices/{deviceId}/gcminfo), or null. */
    public String getGcmRegId(String deviceId) {
        List<ObjectNode> found = store.list("gcminfo", "", Map.of("id", deviceId));
        return found.isEmpty() ? null : found.get(0).path("gcmRegId").asText();
    }

    /** The requests of one kind ("sharehealthdatapdf", "sharehealthdatarequests") a person's account sent, as stored. */
    public List<ObjectNode> getSentRequests(String kind, String personId) {
        return store.list(kind, personId, Map.of());
    }

    private Account newAccount(String login, String password, String name, String role) {
        Account account = new Account();
        account.id = store.newId();
        account.login = login;
        account.password = password;
        account.name = name;
        account.role = role;
        accounts.put(login, account);
        return account;
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        byte[] raw = null;
        try {
            String path = exchange.getRequestURI().getRawPath();
            int v2 = path.indexOf("/v2/");
            path = v2 < 0 ? path : path.substring(v2);
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Call call = new Call();
            call.body = exchange.getRequestBody().readAllBytes();
            call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        call.query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            Route route = match(exchange.getRequestMethod(), path.substring(1).split("/"), call.vars);
            authorize(call, exchange.getRequestHeaders().getFirst("Authorization"), route.open);
            result = route.handler.handle(call);
            if (result instanceof Upload.Part) {
                raw = ((Upload.Part) result).content;
                exchange.getResponseHeaders().set("Content-Type", ((Upload.Part) result).contentType);
            }
        } catch (ApiError e) {
            status = e.status;
            result = e;
        } catch (IOException | RuntimeException e) {
            status = 400;
            result = new ApiError(400, String.valueOf(e.getMessage()));
        }
        if (raw == null) {
            raw = json.writeValueAsBytes(envelope(status, result));
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, raw.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw);
        }
    }

    private Route match(String method, String[] segments, Map<String, String> vars) {
        boolean pathKnown = false;
        for (Route route : routes) {
            if (route.segments.length != segments.length) {
                continue;
            }
            Map<String, String> found = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < segments.length && match; i++) {
                String s = route.segments[i];
                if (s.startsWith("{")) {
                    found.put(s.substring(1, s.length() - 1), URLDecoder.decode(segments[i], StandardCharsets.UTF_8));
                } else {
                    match = s.equals(segments[i]);
                }
            }
            if (match) {
                pathKnown = true;
                if (route.method.equals(method)) {
                    vars.putAll(found);
                    return route;
                }
            }
        }
        throw new ApiError(pathKnown ? 405 : 404, "no route for " + method + " /" + String.join("/", segments));
    }

    /** Basic user:password goes to the open routes; every other route takes a token it gave. */
    private void authorize(Call call, String header, boolean open) {
        if (header != null && header.startsWith("Basic ")) {
            String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            call.basic = colon < 0 ? new String[] {decoded, ""} : new String[] {decoded.substring(0, colon), decoded.substring(colon + 1)};
            synchronized (tokens) {
                call.account = tokens.get(call.basic[0]);
            }
            call.token = call.basic[0];
        }
        if (!open && call.account == null) {
            throw new ApiError(401, "bad credentials");
        }
    }

    private ObjectNode envelope(int status, Object result) {
        ObjectNode root = json.createObjectNode();
        ObjectNode meta = root.putObject("meta");
        meta.put("status", status);
        if (result instanceof ApiError) {
            ApiError error = (ApiError) result;
            meta.put("message", error.getMessage());
            ArrayNode errors = meta.putArray("validationErrors");
            error.validationErrors.forEach((field, message) -> errors.addObject().put("field", field).put("message", message));
        } else if (result != null) {
            root.set("result", json.valueToTree(result));
        }
        return root;
    }

    // ------------------------------------------------------------------ routes

    private void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, false, handler));
    }

    private void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, false, handler));
    }

    private void delete(String pattern, Handler handler) {
        routes.add(new Route("DELETE", pattern, false, handler));
    }

    private static List<ObjectNode> one(ObjectNode item) {
        return List.of(item);
    }

    private String assetUrl(String id) {
        return getUrl() + "/v2/assets/" + id;
    }

    private void routes() {
        users();
        persons();
        personCollections();
        tele();
        devices();
    }

    private void users() {
        routes.add(new Route("GET", "/v2/users/authenticate", true, c -> login(c.basic)));
        routes.add(new Route("POST", "/v2/users/signup", true, c -> {
            JsonNode app = settings.path("app");
            if (c.basic == null || !c.basic[0].equals(app.path("key").asText()) || !c.basic[1].equals(app.path("secret").asText())) {
                throw new ApiError(401, "bad app credentials");
            }
            return userJson(signUp(c.object("email", "password")));
        }));
        routes.add(new Route("POST", "/v2/users/loginorregister", true, c -> {
            ObjectNode data = c.object("email", "password");
            Account account = accounts.containsKey(data.get("email").asText()) ? null : signUp(data);
            String token = login(new String[] {data.get("email").asText(), data.get("password").asText()});
            account = tokens.get(token);
            ObjectNode out = json.createObjectNode().put("policy", account.explicitConsent);
            out.set("user", userJson(account).put("authToken", token));
            return out;
        }));
        routes.add(new Route("GET", "/v2/assets/{assetId}", true, c -> {
            synchronized (assets) {
                Upload.Part part = assets.get(c.var("assetId"));
                if (part == null) {
                    throw new ApiError(404, "asset " + c.var("assetId") + " not found");
                }
                return part;
            }
        }));
        get("/v2/users/self", c -> userJson(c.account));
        post("/v2/users/self/pwchg", c -> {
            ObjectNode change = c.object("currentPassword", "newPassword");
            if (!change.get("currentPassword").asText().equals(c.account.password)) {
                throw new ApiError(400, "validation failed", Map.of("currentPassword", "wrong password"));
            }
            c.account.password = change.get("newPassword").asText();
            return change;
        });
        get("/v2/users/self/logout", c -> {
            String scope = c.account.login;
            if (c.query.containsKey("deviceId") && !store.list("devices", scope, Map.of("id", c.query.get("deviceId"))).isEmpty()) {
                store.remove("devices", scope, c.query.get("deviceId"));
            }
            synchronized (tokens) {
                tokens.remove(c.token);
            }
            return store.list("devices", scope, Map.of());
        });
        post("/v2/users/self/devices", c -> store.put("devices", c.account.login, c.object()));
        post("/v2/devices/{deviceId}/users/link", c -> store.put("devices", c.account.login, c.object().put("id", c.var("deviceId"))));
        get("/v2/users/self/syncstatus", c -> {
            List<ObjectNode> out = new ArrayList<>();
            for (String id : c.account.persons) {
                if (!store.list("persons", "", Map.of("id", id, "updatedAfter", c.query.getOrDefault("lastSyncMarker", "-1"))).isEmpty()) {
                    out.add(store.get("persons", "", id));
                }
            }
            return out;
        });
        get("/v2/users/self/personscenters", c -> store.list("personscenters", c.account.login, c.query));
        get("/v2/users/self/organization", c -> c.account.organization == null ? List.of() : List.of(c.account.organization));
        get("/v2/users/self/calendarevents", c -> acrossPersons(c, "calendarevents"));
        get("/v2/users/self/notifs", c -> List.of(notifs(c.account)));
        post("/v2/users/self/notifs", c -> List.of(store.update("notifs", c.account.login, notifs(c.account).get("id").asText(), c.object())));
        get("/v2/users/self/centers", c -> c.account.centers);
        get("/v2/users/self/setcenter", c -> {
            for (JsonNode center : c.account.centers) {
                if (center.get("id").asText().equals(c.query.get("centerId"))) {
                    c.account.centerId = center.get("id").asLong();
                    return null;
                }
            }
            throw new ApiError(404, "center " + c.query.get("centerId") + " not found");
        });
        get("/v2/users/self/sipinfo", c -> sipInfo(c.account.login));
        get("/v2/users/self/contacts", c -> acrossPersons(c, "contacts"));
        get("/v2/users/explicitconsent", c -> {
            c.account.explicitConsent = true;
            return null;
        });
    }

    private String login(String[] basic) {
        Account account = basic == null ? null : accounts.get(basic[0]);
        if (account == null || !account.password.equals(basic[1])) {
            throw new ApiError(401, "bad credentials");
        }
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.put(token, account);
        }
        return token;
    }

    private Account signUp(ObjectNode data) {
        String email = data.get("email").asText();
        if (accounts.containsKey(email)) {
            throw new ApiError(400, "validation failed", Map.of("email", "already registered"));
        }
        Account account = newAccount(email, data.get("password").asText(), data.path("name").asText(email), "CAREGIVER");
        account.maxPersons = settings.path("app").path("maxPersons").asInt();
        account.centers = json.createArrayNode();
        return account;
    }

    private ObjectNode userJson(Account account) {
        ObjectNode user = json.createObjectNode().put("id", account.id).put("email", account.login)
                .put("name", account.name).put("rol", account.role);
        if (account.selfcarePersonId != null) {
            user.put("selfcarePersonId", account.selfcarePersonId);
        }
        user.putObject("suscription").put("maxPersons", account.maxPersons);
        if ("CAREGIVER".equals(account.role)) {
            user.putObject("caregiver").put("id", account.id).put("name", account.name);
        }
        if (account.profesional) {
            user.putObject("profesional").put("id", account.id).put("name", account.name);
        }
        if (account.roleTypes != null) {
            user.set("roleTypes", account.roleTypes);
        }
        ArrayNode persons = user.putArray("persons");
        for (String id : account.persons) {
            persons.add(store.get("persons", "", id));
        }
        return user;
    }

    private ObjectNode notifs(Account account) {
        List<ObjectNode> list = store.list("notifs", account.login, Map.of());
        return list.isEmpty() ? store.put("notifs", account.login, json.createObjectNode().put("userId", account.id)) : list.get(0);
    }

    private ObjectNode sipInfo(String username) {
        ObjectNode info = json.createObjectNode();
        info.putObject("sipUser").put("username", username);
        return info;
    }

    private List<ObjectNode> acrossPersons(Call c, String collection) {
        List<ObjectNode> out = new ArrayList<>();
        for (String person : c.account.persons) {
            out.addAll(store.list(collection, person, c.query));
        }
        return out;
    }

    private void persons() {
        post("/v2/persons", c -> {
            ObjectNode person = store.put("persons", "", c.object("name"));
            c.account.persons.add(person.get("id").asText());
            if ("true".equals(c.query.get("auto"))) {
                c.account.selfcarePersonId = person.get("id").asLong();
            }
            return person;
        });
        delete("/v2/persons/{personId}", c -> {
            store.remove("persons", "", c.person());
            c.account.persons.remove(c.var("personId"));
            return null;
        });
        post("/v2/persons/{personId}", c -> store.update("persons", "", c.person(), c.object()));
        get("/v2/persons/{personId}/unassigncaregiver", c -> {
            c.account.persons.remove(c.person());
            return null;
        });
        get("/v2/persons/{personId}/sipinfo", c -> sipInfo("person" + c.person()));
        get("/v2/persons/{personId}/centro", c -> {
            c.person();
            return c.account.centers;
        });
        post("/v2/persons/{personId}/postuploadinformedconsent", c -> {
            String id = c.upload();
            store.update("persons", "", c.person(), json.createObjectNode().put("fileInformedConsent", assetUrl(id)).put("informedConsent", true));
            return id;
        });
    }

    /** Lists that the server keeps but the client only reads. */
    private void readOnly(String pattern, String collection) {
        get(pattern, c -> store.list(collection, c.person(), c.query));
    }

    private void personCollections() {
        String p = "/v2/persons/{personId}";
        for (String[] r : new String[][] {{"/profesionals", "profesionals"},
                {"/apps", "apps"}, {"/screens", "screens"},
                {"/customhealthinfo/variables", "customhealthvariables"}, {"/tele/appointments", "teleappointments"},
                {"/tele/participants", "participants"}}) {
            readOnly(p + r[0], r[1]);
        }
        // The person's enabled health variables are answered as their type names; the carer's
        // portal enables one (and adds a custom variable) with a POST.
        get(p + "/healthinfo/variables", c -> {
            List<String> types = new ArrayList<>();
            for (ObjectNode variable : store.list("healthvariables", c.person(), c.query)) {
                types.add(variable.get("type").asText());
            }
            return types;
        });
        post(p + "/healthinfo/variables", c -> store.put("healthvariables", c.person(), c.object("type")));
        post(p + "/customhealthinfo/variables", c -> store.put("customhealthvariables", c.person(), c.object("title")));
        get(p + "/customhealthinfo/variablesbyid/{variableId}", c -> one(store.get("customhealthvariables", c.person(), c.var("variableId"))));
        get(p + "/cognitivestimulation/data", c -> {
            List<ObjectNode> data = store.list("cognitivestimulation", c.person(), Map.of());
            return data.isEmpty() ? json.createObjectNode() : data.get(0);
        });
        // The cognitive stimulation service's feed of a person's results.
        post(p + "/cognitivestimulation/data", c -> store.put("cognitivestimulation", c.person(), c.object()));

        // The person's centres, each paired with the account that holds the person as its client.
        get(p + "/getcenterandclient", c -> {
            c.person();
            ArrayNode out = json.createArrayNode();
            for (JsonNode center : c.account.centers) {
                ObjectNode pair = out.addObject();
                pair.set("center", center);
                pair.putObject("client").put("id", c.account.id).put("name", c.account.name);
            }
            return out;
        });
        get(p + "/alertsconfig", c -> store.list("alertsconfig", c.person(), c.query));
        post(p + "/alertsconfig", c -> {
            List<ObjectNode> out = new ArrayList<>();
            for (JsonNode config : c.json()) {
                // One configuration per type: a posted type replaces the stored one.
                for (ObjectNode old : store.list("alertsconfig", c.person(), Map.of("type", config.path("type").asText()))) {
                    store.remove("alertsconfig", c.person(), old.get("id").asText());
                }
                out.add(store.put("alertsconfig", c.person(), (ObjectNode) config));
            }
            return out;
        });

        get(p + "/meds", c -> store.list("meds", c.person(), c.query));
        post(p + "/meds/log", c -> putAll(c, "takelogs"));
        post(p + "/meds", c -> one(store.put("meds", c.person(), takeIds(c.object("name")))));
        post(p + "/meds/{medId}/activate", c -> one(store.update("meds", c.person(), c.var("medId"), json.createObjectNode().put("status", "ACTIVE"))));
        post(p + "/meds/{medId}/deactivate", c -> one(store.update("meds", c.person(), c.var("medId"), json.createObjectNode().put("status", "DEACTIVATED"))));
        post(p + "/meds/{medId}/uploadImageMed", c -> {
            store.get("meds", c.person(), c.var("medId"));
            String id = c.upload();
            store.update("meds", c.person(), c.var("medId"), json.createObjectNode().put("imageUrl", assetUrl(id)));
            return id;
        });
        post(p + "/meds/{medId}", c -> one(store.update("meds", c.person(), c.var("medId"), takeIds(c.object()))));
        delete(p + "/meds/{medId}", c -> remove(c, "meds", "medId"));
        get(p + "/medsbyid/{medId}", c -> one(store.get("meds", c.person(), c.var("medId"))));

        get(p + "/healthrecords", c -> {
            Map<String, List<ObjectNode>> byType = new LinkedHashMap<>();
            for (ObjectNode record : store.list("healthrecords", c.person(), c.query)) {
                byType.computeIfAbsent(record.path("type").asText(), k -> new ArrayList<>()).add(record);
            }
            return byType;
        });
        post(p + "/healthrecords", c -> store.put("healthrecords", c.person(), c.object("type", "value")));
        get(p + "/healthrecordsbyid/{healthRecordId}", c -> store.get("healthrecords", c.person(), c.var("healthRecordId")));
        delete(p + "/healthrecords/{healthRecordId}", c -> remove(c, "healthrecords", "healthRecordId"));
        crud(p + "/customhealthrecords", "customhealthrecords", "customHealthId", true);

        // The album type "all" asks for every album.
        get(p + "/albums", c -> {
            c.query.remove("type", "all");
            return store.list("albums", c.person(), c.query);
        });
        crud(p + "/albums", "albums", "albumId", false);
        post(p + "/albums/{albumId}/assets/{assetId}/contents", c -> addAsset(c, c.var("assetId")));
        post(p + "/albums/{albumId}/assets", c -> addAsset(c, null));

        // The server sets a new entry's author from the posting account, when it is a professional.
        post(p + "/logbook", c -> {
            ObjectNode entry = c.object();
            if (c.account.profesional) {
                entry.put("profesionalId", c.account.id);
            }
            return one(store.put("logbook", c.person(), entry));
        });
        crud(p + "/logbook", "logbook", "logbookId", true);
        post(p + "/contacts/{contactId}/photo", c -> {
            store.get("contacts", c.person(), c.var("contactId"));
            String id = c.upload();
            store.update("contacts", c.person(), c.var("contactId"), json.createObjectNode().put("avatarUrl", assetUrl(id)));
            return id;
        });
        crud(p + "/contacts", "contacts", "contactId", false);

        get(p + "/config", c -> configs(c.person()));
        post(p + "/config", c -> {
            ObjectNode config = c.object("application");
            String key = config.get("application").path("name").asText();
            for (ObjectNode stored : store.list("config", c.person(), Map.of())) {
                if (stored.path("application").path("name").asText().equals(key)) {
                    config.set("id", stored.get("id"));
                }
            }
            store.put("config", c.person(), config);
            return configs(c.person());
        });

        post(p + "/calendarevents/log", c -> putAll(c, "calendareventlogs"));
        // A new event belongs to the person of its path.
        post(p + "/calendarevents", c -> one(store.put("calendarevents", c.person(), c.object().put("personId", Long.parseLong(c.person())))));
        crud(p + "/calendarevents", "calendarevents", "calendarEventId", true);
        get(p + "/calendareventsbyid/{calendarEventId}", c -> one(store.get("calendarevents", c.person(), c.var("calendarEventId"))));

        crud(p + "/news", "news", "newsId", true);
        post(p + "/callrequest", c -> one(store.put("callrequests", c.person(), c.object())));
        get(p + "/medicalservice", c -> store.list("medicalservices", c.person(), c.query));
        post(p + "/medicalservice", c -> one(store.put("medicalservices", c.person(), c.object())));
        post(p + "/sharehealthdatapdf", c -> one(store.put("sharehealthdatapdf", c.person(), c.object())));
        post(p + "/sharehealthdatarequest", c -> one(store.put("sharehealthdatarequests", c.person(), c.object())));

        get(p + "/videocallappointment", c -> store.list("videocallappointments", c.person(), c.query));
        post(p + "/videocallappointment/{tst}", c -> {
            for (ObjectNode appointment : store.list("videocallappointments", c.person(), Map.of("tst", c.var("tst")))) {
                return one(store.update("videocallappointments", c.person(), appointment.get("id").asText(),
                        json.createObjectNode().put("status", "CANCELLED")));
            }
            throw new ApiError(404, "appointment " + c.var("tst") + " not found");
        });
        post(p + "/videocallappointment", c -> one(store.put("videocallappointments", c.person(),
                c.object("date").put("status", "REQUESTED").put("tst", System.currentTimeMillis()))));
    }

    /**
     * List, create, update and delete of a person's collection; with listAnswers the writes answer
     * a list holding the written item, as those calls of the client expect.
     */
    private void crud(String base, String collection, String idVar, boolean listAnswers) {
        String item = base + "/{" + idVar + "}";
        get(base, c -> store.list(collection, c.person(), c.query));
        post(base, c -> answer(store.put(collection, c.person(), c.object()), listAnswers));
        get(item, c -> answer(store.get(collection, c.person(), c.var(idVar)), listAnswers));
        post(item, c -> answer(store.update(collection, c.person(), c.var(idVar), c.object()), listAnswers));
        delete(item, c -> answer(store.remove(collection, c.person(), c.var(idVar)), listAnswers));
    }

    private static Object answer(ObjectNode item, boolean asList) {
        return asList ? one(item) : item;
    }

    private Object remove(Call c, String collection, String idVar) {
        store.remove(collection, c.person(), c.var(idVar));
        return null;
    }

    private List<ObjectNode> putAll(Call c, String collection) throws IOException {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode item : c.json()) {
            out.add(store.put(collection, c.person(), (ObjectNode) item));
        }
        return out;
    }

    /** Gives each take of the medication that has none an id, as the store gives its items. */
    private ObjectNode takeIds(ObjectNode medication) {
        for (JsonNode take : medication.path("takes")) {
            if (!take.hasNonNull("id")) {
                ((ObjectNode) take).put("id", store.newId());
            }
        }
        return medication;
    }

    private Map<String, ObjectNode> configs(String person) {
        Map<String, ObjectNode> out = new LinkedHashMap<>();
        for (ObjectNode config : store.list("config", person, Map.of())) {
            out.put(config.path("application").path("name").asText(), config);
        }
        return out;
    }

    /** Keeps the upload as an asset of the album (under the given id, or a new one). */
    private String addAsset(Call c, String assetId) {
        ObjectNode album = store.get("albums", c.person(), c.var("albumId"));
        String id = c.upload();
        if (assetId != null) {
            synchronized (assets) {
                assets.put(assetId, assets.remove(id));
            }
            id = assetId;
        }
        ArrayNode files = album.has("files") ? (ArrayNode) album.get("files") : album.putArray("files");
        files.addObject().put("id", Long.parseLong(id)).put("url", assetUrl(id));
        store.touch(album);
        return id;
    }

    private void tele() {
        String p = "/v2/persons/{personId}/tele/conversations";
        get("/v2/persons/tele/conversations", c -> acrossPersons(c, "conversations"));
        get("/v2/persons/tele/conversationsunread", c -> {
            ObjectNode counts = json.createObjectNode();
            for (String person : c.account.persons) {
                long unread = 0;
                for (ObjectNode conversation : store.list("conversations", person, Map.of())) {
                    unread += conversation.path("unread").asLong();
                }
                counts.put(person, unread);
            }
            ObjectNode pending = json.createObjectNode();
            pending.set("countByPersonId", counts);
            return pending;
        });
        get("/v2/persons/tele/conversationsbyid/{conversationId}", c -> {
            for (String person : c.account.persons) {
                for (ObjectNode conversation : store.list("conversations", person, Map.of("id", c.var("conversationId")))) {
                    return one(conversation);
                }
            }
            throw new ApiError(404, "conversation " + c.var("conversationId") + " not found");
        });
        get(p, c -> store.list("conversations", c.person(), c.query));
        post(p, c -> {
            ObjectNode conversation = c.object("subject");
            ArrayNode messages = conversation.has("messages") ? (ArrayNode) conversation.get("messages") : conversation.putArray("messages");
            // The conversation belongs to the person of the path, and its participants are the recipients of its messages.
            conversation.put("personId", Long.parseLong(c.person()));
            if (!conversation.has("participants")) {
                ArrayNode participants = conversation.putArray("participants");
                for (JsonNode message : messages) {
                    for (JsonNode to : message.path("to")) {
                        boolean known = false;
                        for (JsonNode participant : participants) {
                            known |= participant.equals(to);
                        }
                        if (!known) {
                            participants.add(to);
                        }
                    }
                }
            }
            ObjectNode stored = store.put("conversations", c.person(), conversation.put("unread", messages.size()));
            for (JsonNode message : messages) {
                ((ObjectNode) message).put("id", store.newId()).put("teleConversationId", stored.get("id").asLong());
            }
            return one(stored);
        });
        get(p + "/{conversationId}/messages", c -> store.get("conversations", c.person(), c.var("conversationId")).path("messages"));
        get(p + "/{conversationId}/markasread", c ->
                one(store.update("conversations", c.person(), c.var("conversationId"), json.createObjectNode().put("unread", 0))));
        post(p + "/{conversationId}/messages/{messageId}", c -> {
            ObjectNode conversation = store.get("conversations", c.person(), c.var("conversationId"));
            message(conversation, c.var("messageId"));
            ObjectNode reply = c.object("text").put("id", store.newId()).put("teleConversationId", conversation.get("id").asLong());
            ((ArrayNode) conversation.get("messages")).add(reply);
            conversation.put("unread", conversation.path("unread").asLong() + 1);
            store.touch(conversation);
            return one(conversation);
        });
        post(p + "/{conversationId}/messages/{messageId}/postuploadmessage", c -> {
            ObjectNode conversation = store.get("conversations", c.person(), c.var("conversationId"));
            ObjectNode message = message(conversation, c.var("messageId"));
            String id = c.upload();
            ArrayNode files = message.has("files") ? (ArrayNode) message.get("files") : message.putArray("files");
            files.addObject().put("id", Long.parseLong(id)).put("url", assetUrl(id));
            store.touch(conversation);
            return id;
        });
    }

    private static ObjectNode message(ObjectNode conversation, String id) {
        for (JsonNode message : conversation.path("messages")) {
            if (message.path("id").asText().equals(id)) {
                return (ObjectNode) message;
            }
        }
        throw new ApiError(404, "message " + id + " not found");
    }

    private void devices() {
        String p = "/v2/persons/{personId}/devices";
        get(p + "/watch", c -> store.list("watch", c.person(), c.query));
        // What the portal and the watch itself send: a watch linked to the person, and its reports.
        post(p + "/watch", c -> store.put("watch", c.person(), c.object()));
        post(p + "/watch/lasttracking", c -> store.put("watchtracking", c.person(), c.object("data")));
        // The watch's reports and a device's checks are answered newest first, as the app reads them.
        get(p + "/watch/lasttracking", c -> newestFirst(store.list("watchtracking", c.person(), c.query)));
        get(p + "/watch/find", c -> watchRequest(c, "findRequested"));
        get(p + "/watch/positionrequest", c -> watchRequest(c, "positionRequested"));
        // The watch keeps its contacts in its extra JSON, one list per type (contacts_sos,
        // contacts_whitelist, contacts_phonebook); a removal names the type and the position.
        post(p + "/watch/contacts/add", c -> {
            ObjectNode watch = watch(c);
            ObjectNode contact = c.object("name", "phone", "type");
            ObjectNode extra = watchExtra(watch);
            ArrayNode contacts = extra.has(contact.get("type").asText()) ? (ArrayNode) extra.get(contact.get("type").asText()) : extra.putArray(contact.get("type").asText());
            contacts.addObject().put("name", contact.get("name").asText()).put("phoneNumber", contact.get("phone").asText());
            watch.put("extra", extra.toString());
            store.touch(watch);
            return one(watch);
        });
        post(p + "/watch/contacts/remove", c -> {
            ObjectNode watch = watch(c);
            ObjectNode contact = c.object("type", "ordinal");
            ObjectNode extra = watchExtra(watch);
            JsonNode contacts = extra.path(contact.get("type").asText());
            int ordinal = contact.get("ordinal").asInt();
            if (!contacts.isArray() || ordinal < 0 || ordinal >= contacts.size()) {
                throw new ApiError(404, "no such contact");
            }
            ((ArrayNode) contacts).remove(ordinal);
            watch.put("extra", extra.toString());
            store.touch(watch);
            return one(watch);
        });
        get(p, c -> store.list("devices", c.person(), c.query));
        // One path serves the device by id and, when no device has that id, the devices of that type.
        get(p + "/{deviceId}", c -> {
            List<ObjectNode> byId = store.list("devices", c.person(), Map.of("id", c.var("deviceId")));
            return byId.isEmpty() ? store.list("devices", c.person(), Map.of("type", c.var("deviceId"))) : byId.get(0);
        });
        get(p + "/{deviceId}/prefs", c -> {
            store.get("devices", c.person(), c.var("deviceId"));
            List<ObjectNode> prefs = store.list("prefs", c.person(), Map.of("id", c.var("deviceId")));
            return prefs.isEmpty() ? json.createObjectNode() : prefs.get(0);
        });
        post("/v2/devices/{deviceId}/persons/{personId}/link", c -> store.put("devices", c.person(), c.object().put("id", c.var("deviceId"))));
        get("/v2/devices/{deviceId}/persons/{personId}/checks", c -> newestFirst(store.list("checks", c.person() + "/" + c.var("deviceId"), c.query)));
        post("/v2/devices/{deviceId}/persons/{personId}/checks", c -> store.put("checks", c.person() + "/" + c.var("deviceId"), c.object()).get("id").asLong());
        post("/v2/devices/{deviceId}/gcminfo", c -> store.put("gcminfo", "", c.object("gcmRegId").put("id", c.var("deviceId"))));
        post("/v2/videocallsession", c -> {
            // A new call opens a video session: its id and the token to join it, dated now.
            ObjectNode call = c.object();
            long now = System.currentTimeMillis();
            for (String[] field : new String[][] {{"sessionId", "session-" + UUID.randomUUID()}, {"token", UUID.randomUUID().toString()}}) {
                if (!call.hasNonNull(field[0])) {
                    call.put(field[0], field[1]);
                }
            }
            for (String field : new String[] {"dateCreated", "lastUpdated"}) {
                if (!call.hasNonNull(field)) {
                    call.put(field, now);
                }
            }
            return store.put("videocallsessions", "", call);
        });
        get("/v2/getvideocallsession/{callId}", c -> store.get("videocallsessions", "", c.var("callId")));
    }

    private static List<ObjectNode> newestFirst(List<ObjectNode> items) {
        Collections.reverse(items);
        return items;
    }

    private ObjectNode watch(Call c) {
        List<ObjectNode> watches = store.list("watch", c.person(), Map.of());
        if (watches.isEmpty()) {
            throw new ApiError(404, "the person has no watch");
        }
        return watches.get(0);
    }

    private ObjectNode watchExtra(ObjectNode watch) throws IOException {
        String extra = watch.path("extra").asText("");
        return extra.isEmpty() ? json.createObjectNode() : (ObjectNode) json.readTree(extra);
    }

    private Object watchRequest(Call c, String field) {
        ObjectNode watch = watch(c);
        watch.put(field, System.currentTimeMillis());
        store.touch(watch);
        return null;
    }
}
