// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend's whole state, in memory, seeded from seed.json. API handlers run one at a time
 * (Backend holds the State lock around each), so handlers may read and change it freely.
 */
public final class State {
    private State() {}

    private static JsonObject db = new JsonObject();
    private static final Map<String, String> sessions = new HashMap<>(); // key -> member_id

    /** seed.json: -Dbackend.seed, else beside -Djdk.net.hosts.file, else stubs/server/seed.json. */
    static File seedFile() {
        String s = System.getProperty("backend.seed");
        if (s != null) return new File(s);
        String hosts = System.getProperty("jdk.net.hosts.file");
        File beside = hosts == null ? null : new File(new File(hosts).getAbsoluteFile().getParentFile(), "seed.json");
        return beside != null && beside.isFile() ? beside : new File("stubs/server/seed.json");
    }

    /** (Re)loads the seed and drops all sessions. */
    public static void reset() {
        Backend.settle(); // outside the lock: the exchanges it waits for take it
        synchronized (State.class) {
            try (Reader in = Files.newBufferedReader(seedFile().toPath(), StandardCharsets.UTF_8)) {
                db = JsonParser.parseReader(in).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + seedFile().getAbsolutePath(), e);
            }
            sessions.clear();
        }
    }

    /** The root object of the state (the seed's top level). */
    public static synchronized JsonObject db() { return db; }

    /** The base URL of this backend as the app names it, e.g. http://m.app.example. */
    public static synchronized String site() { return Api.str(db, "site"); }

    /** A top-level list, created empty when absent. */
    public static synchronized JsonArray list(String name) {
        if (!db.has(name) || !db.get(name).isJsonArray()) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first object in list {@code name} whose {@code field} equals {@code value}, or null. */
    public static synchronized JsonObject find(String name, String field, String value) {
        for (JsonElement e : list(name))
            if (e.isJsonObject() && Api.str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** One more than the largest numeric {@code field} in list {@code name}, as a string. */
    public static synchronized String nextId(String name, String field) {
        long max = 0;
        for (JsonElement e : list(name)) {
            try { max = Math.max(max, Long.parseLong(Api.str(e.getAsJsonObject(), field))); }
            catch (RuntimeException ignored) { }
        }
        return String.valueOf(max + 1);
    }

    /** A top-level list's rows as objects. */
    public static synchronized List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The rows of a list whose field is the value, the last added first. */
    public static synchronized List<JsonObject> latest(String name, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(name)) if (Api.str(o, field).equals(value)) out.add(0, o);
        return out;
    }

    public static synchronized JsonObject memberById(String id) { return find("members", "member_id", id); }

    public static synchronized JsonObject memberByName(String name) { return find("members", "member_name", name); }

    /** The member logged in with session {@code key}, or null. */
    public static synchronized JsonObject memberByKey(String key) {
        String id = key == null ? null : sessions.get(key);
        return id == null ? null : memberById(id);
    }

    /** Opens a session for the member and returns its new key. */
    public static synchronized String openSession(JsonObject member) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, Api.str(member, "member_id"));
        return key;
    }

    public static synchronized void closeSession(String key) { if (key != null) sessions.remove(key); }
}
