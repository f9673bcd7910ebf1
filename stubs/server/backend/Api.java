// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.List;
import java.util.Map;

/** The handler API for {@code /mobile/index.php?act=A&op=O}: params in, {@code datas} out. */
public final class Api {
    private Api() {}

    /** One endpoint. Return the {@code datas} element; {@code throw Api.fail(msg)} answers code 400. */
    public interface Handler {
        JsonElement handle(Req r);
    }

    /** Thrown by a handler to answer {@code {"code":400,"datas":{"error":msg}}}. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public static Fail fail(String msg) { return new Fail(400, msg); }

    /** One request: merged GET and POST params, plus what the handler sets on the envelope. */
    public static final class Req {
        public final Map<String, String> params;
        final String client; // the caller's address
        boolean hasmore;
        boolean bare;
        final JsonObject extra = new JsonObject();

        Req(Map<String, String> params, String client) { this.params = params; this.client = client; }

        /** The param, or "" when absent. */
        public String p(String name) { return params.getOrDefault(name, ""); }

        /** The param; fails with "missing name" when absent or empty. */
        public String need(String name) {
            String v = p(name);
            if (v.isEmpty()) throw fail("missing " + name);
            return v;
        }

        public int num(String name, int def) { return Api.num(p(name), def); }

        /** The member whose session is the {@code key} param, or null. */
        public JsonObject member() { return State.memberByKey(p("key")); }

        /** As member(), but fails with "请登录" (please log in) when there is none. */
        public JsonObject needMember() {
            JsonObject m = member();
            if (m == null) throw fail("请登录");
            return m;
        }

        public void hasmore(boolean more) { hasmore = more; }

        /** One page of rows by the params page (rows a page, 10 by default) and curpage (from 1); sets hasmore. */
        public <T> List<T> page(List<T> rows) {
            int size = Math.max(1, num("page", 10)), page = Math.max(1, num("curpage", 1));
            hasmore(page * size < rows.size());
            return slice(rows, page, size);
        }

        /** A success answers {"code":200,"datas":..} alone (for callers comparing the whole body). */
        public void bare() { bare = true; }

        /** Adds a top-level envelope field beside code/datas (e.g. page_total). */
        public void put(String field, Object value) { extra.add(field, json(value)); }
    }

    /** A whole number in the text, or def when there is none. */
    static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    static int num(String s) { return num(s, 0); }

    /** Page {@code page} (from 1) of {@code size} rows: the rows there are of it. */
    static <T> List<T> slice(List<T> rows, int page, int size) {
        return rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
    }

    /** Builds an object from name/value pairs: obj("a", 1, "b", "x", "c", someJson). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add(String.valueOf(kv[i]), json(kv[i + 1]));
        return o;
    }

    /** Copies the named fields of {@code from} (absent ones as ""). */
    public static JsonObject pick(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.add(f, from.has(f) ? from.get(f).deepCopy() : new JsonPrimitive(""));
        return o;
    }

    /** A field as a string ("" when absent or null). */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** Runs a handler (null: unknown act/op) and wraps the result in the ShopNC envelope. */
    static JsonObject envelope(String route, Handler h, Map<String, String> params, String client) {
        Req r = new Req(params, client);
        int code = 200;
        JsonElement datas;
        try {
            if (h == null) throw new Fail(404, "unknown act/op: " + route);
            datas = h.handle(r);
        } catch (Fail f) {
            code = f.code;
            datas = obj("error", f.getMessage());
        }
        if (r.bare && code == 200) return obj("code", code, "datas", datas);
        JsonObject env = obj("code", code, "datas", datas, "hasmore", r.hasmore, "login", r.member() != null ? "1" : "0");
        for (Map.Entry<String, JsonElement> e : r.extra.entrySet()) env.add(e.getKey(), e.getValue());
        return env;
    }

    /** Now, in whole seconds since the epoch, as ShopNC stamps its rows. */
    static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }

    /** A picture's URL: as given when absolute, else under the site's /data/upload/. */
    static String upload(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : State.site() + "/data/upload/" + path;
    }
}
