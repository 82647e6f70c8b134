// Stand-in for the company's server that the app syncs with (it can't be had here): a small HTTP
// server on 127.0.0.1 speaking the protocol that controllers.Api and utils.Http imply. It checks
// credentials, stores what the app sends and answers from its seed data (stubs/server-seed.json)
// and from what it was sent. Run: java ... server.PoderosaServer [port] (0 = any free port).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PoderosaServer {

    private static final String[] CATALOGS = {"companies", "processes", "activities", "works", "places",
            "actions", "conditions", "colpa_format_types", "colpa_environments", "colpa_sub_environments",
            "colpa_categories", "colpa_evaluated_employees", "MCL_CALIFICACION_COLPA"};

    private final HttpServer http;
    private final File seedFile;
    private JsonObject seed;
    private final File files;
    /** Observations by server id, and the id each temporary app id was given. */
    public final Map<String, JsonObject> observations = new LinkedHashMap<>();
    private final Map<String, String> observationIds = new HashMap<>();
    public final Set<String> removedObservations = new HashSet<>();
    /** Evaluations by server id. */
    public final Map<String, JsonObject> evaluations = new LinkedHashMap<>();
    private final Map<String, String> evaluationIds = new HashMap<>();
    /** Files received with evaluations, by part name and file name. */
    public final Map<String, File> received = new LinkedHashMap<>();
    /** The app version the server holds; an app older than it is asked to update. */
    public String appVersion;
    /** When the catalogs last changed ("yyyy-MM-dd HH:mm:ss"): an app that synced since gets them empty. */
    public String catalogsChanged;
    private int nextId = 1000;

    public static void main(String[] args) throws IOException {
        PoderosaServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, new File("stubs/server-seed.json"));
        System.out.println("Server stand-in on " + server.url());
    }

    public static PoderosaServer start(int port, File seedFile) throws IOException {
        return new PoderosaServer(port, seedFile);
    }

    private PoderosaServer(int port, File seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
        files = Files.createTempDirectory("poderosa-server").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Forgets what the app sent and reads the seed again. */
    public synchronized void reset() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        appVersion = seed.getAsJsonObject("app").get("version").getAsString();
        catalogsChanged = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        observations.clear();
        observationIds.clear();
        removedObservations.clear();
        evaluations.clear();
        evaluationIds.clear();
        received.clear();
        for (JsonElement e : seed.getAsJsonArray("evaluations")) {
            JsonObject evaluation = e.getAsJsonObject();
            evaluations.put(evaluation.get("id").getAsString(), evaluation);
        }
    }

    /** The base address the app's poderosa.url setting takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        JsonElement answer;
        synchronized (this) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), path.contains("/auth/"), params);
        }
        byte[] out = (answer == null ? "Not found" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement answer(String name, boolean auth, Map<String, String> p) {
        if (auth && name.equals("login")) {
            JsonObject user = findUser("username", p.get("username"));
            if (user == null) return fail("invalid_username");
            if (!user.get("password").getAsString().equals(p.get("password"))) return fail("invalid_password");
            JsonObject out = user.deepCopy();
            out.remove("email");
            out.addProperty("ok", true);
            return out;
        }
        if (auth && name.equals("forgot")) {
            return findUser("email", p.get("email")) != null ? ok() : fail("email_not_exist");
        }
        if (auth) return null;
        JsonObject user = findUser("username", p.get("username"));
        if (user == null) return fail("invalid_username");
        if (!user.get("password").getAsString().equals(p.get("password"))) return fail("invalid_password");
        String idTrab = user.get("id_trab").getAsString();
        switch (name) {
            case "first": {
                JsonObject app = seed.getAsJsonObject("app");
                JsonObject out = ok();
                boolean updated = compareVersions(p.get("app_version"), appVersion) >= 0;
                out.addProperty("app_updated_ok", updated);
                if (!updated) {
                    out.addProperty("app_updated_msg", app.get("update_msg").getAsString());
                    out.addProperty("app_updated_action", app.get("update_action").getAsString());
                }
                return out;
            }
            case "getAllData": {
                JsonObject dates = p.containsKey("dates") ? JsonParser.parseString(p.get("dates")).getAsJsonObject() : new JsonObject();
                JsonObject out = ok();
                for (String catalog : CATALOGS) {
                    // Actions and conditions share the app's "actoconds" date.
                    String since = string(dates, catalog.equals("actions") || catalog.equals("conditions") ? "actoconds" : catalog);
                    out.add(catalog, since != null && since.compareTo(catalogsChanged) >= 0 ? new JsonArray() : seed.get(catalog));
                }
                return out;
            }
            case "addObservation": {
                JsonObject o = JsonParser.parseString(p.get("observation")).getAsJsonObject();
                String appId = o.get("id").getAsString();
                String id = observationIds.containsKey(appId) ? observationIds.get(appId) : appId;
                if (removedObservations.contains(id)) return fail("removed");
                if (appId.contains("TMP:") && !observationIds.containsKey(appId)) {
                    id = String.valueOf(nextId++);
                    observationIds.put(appId, id);
                }
                o.addProperty("id", id);
                o.addProperty("id_user", idTrab);
                observations.put(id, o);
                JsonObject out = ok();
                out.addProperty("id", id);
                return out;
            }
            case "getObservations": {
                int month = parseInt(p.get("month")), year = parseInt(p.get("year"));
                String process = p.get("id_process");
                JsonArray out = new JsonArray();
                for (JsonObject o : observations.values()) {
                    String datetime = o.has("datetime") ? o.get("datetime").getAsString() : "";
                    if (!idTrab.equals(o.get("id_user").getAsString())) continue;
                    if (year > 0 && !datetime.startsWith(String.format("%04d-", year))) continue;
                    if (month > 0 && !datetime.startsWith(String.format("-%02d-", month), 4)) continue;
                    if (process != null && !process.isEmpty() && !process.equals(string(o, "id_process"))) continue;
                    // The app sends ids only: the names come from the catalogs, as the company's server does.
                    JsonObject named = o.deepCopy();
                    name(named.getAsJsonArray("actions"), seed.getAsJsonArray("actions"));
                    name(named.getAsJsonArray("conditions"), seed.getAsJsonArray("conditions"));
                    out.add(named);
                }
                return out;
            }
            case "removeObservation": {
                observations.remove(p.get("id"));
                removedObservations.add(p.get("id"));
                return ok();
            }
            case "getColpaEvaluations": {
                JsonArray out = new JsonArray();
                for (JsonObject e : evaluations.values()) {
                    if (!idTrab.equals(string(e, "id_user"))) continue;
                    JsonObject copy = e.deepCopy();
                    if (copy.has("detail")) {
                        for (JsonElement d : copy.getAsJsonArray("detail")) d.getAsJsonObject().remove("id");
                    }
                    out.add(copy);
                }
                return out;
            }
            case "sendColpaEvaluation": {
                JsonObject e = JsonParser.parseString(p.get("evaluation")).getAsJsonObject();
                String appId = e.get("id").getAsString();
                String id;
                if (appId.contains("TMP:")) {
                    if (evaluationIds.containsKey(appId)) return fail("registro_duplicado");
                    id = String.valueOf(nextId++);
                    evaluationIds.put(appId, id);
                    e.addProperty("id_evaluation", "EV-" + id);
                } else if (evaluations.containsKey(appId)) {
                    id = appId;
                    e.addProperty("id_evaluation", string(evaluations.get(id), "id_evaluation"));
                } else {
                    return fail("not_exist");
                }
                for (String section : new String[]{"c", "o", "l", "p", "a"}) {
                    File file = received.get("file_image_" + section);
                    if (file != null && p.containsKey("file_image_" + section)) {
                        e.addProperty("image_url_" + section, "files/" + file.getName());
                    }
                }
                e.addProperty("id", id);
                e.addProperty("id_user", idTrab);
                evaluations.put(id, e);
                JsonObject out = ok();
                out.addProperty("id", id);
                out.addProperty("id_evaluation", string(e, "id_evaluation"));
                return out;
            }
            default:
                return null;
        }
    }

    /** Names each entry by its id from the catalog entries, and its items from theirs. */
    private static void name(JsonArray entries, JsonArray catalog) {
        if (entries == null || catalog == null) return;
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            for (JsonElement c : catalog) {
                JsonObject known = c.getAsJsonObject();
                if (!known.get("id").getAsString().equals(string(entry, "id"))) continue;
                entry.add("name", known.get("name"));
                name(entry.getAsJsonArray("items"), known.getAsJsonArray("items"));
            }
        }
    }

    private JsonObject findUser(String field, String value) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (value != null && value.equals(string(user, field))) return user;
        }
        return null;
    }

    private static String string(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", false);
        o.addProperty("msg", msg);
        return o;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** Compares dotted versions part by part: "1.23" is older than "1.24" and than "2.0". */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Fields become parameters; each file is saved, its part name given its file name. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> params) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name == null) continue;
            if (fileName == null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                File file = new File(files, nextId++ + "_" + new File(fileName).getName());
                Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                received.put(name, file);
                params.put(name, file.getName());
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
