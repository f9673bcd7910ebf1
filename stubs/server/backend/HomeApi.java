// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home tab, the nearby tab, topic pages, articles and share points.
 * State: "specials" (topics: special_id, special_name, ssid (the hotspot whose home page it is,
 * "" for none), is_default ("1": the home page elsewhere), share_title/share_url/share_imageurl/
 * share_description, blocks (the block array; a {"goods":{"title","goods_ids"}} block takes its
 * items from "goods")), "posts" (post_id, special_id, title, url, thumbnail, cat_name, ct, dig,
 * like_num, comment_num), "articles" (article_id, article_title, article_content, article_time),
 * "point_rules" (state, points, desc, stage); point_add writes "points_log" through PointsApi (plus content).
 */
final class HomeApi {
    private HomeApi() {}

    static final int HOME_PAGE_SIZE = 5;

    static void register(Map<String, Api.Handler> m) {
        m.put("index/special3", HomeApi::special3);
        m.put("article/article_show", HomeApi::articleShow);
        m.put("member_index/point_add", HomeApi::pointAdd);
    }

    /** {@code /acdsite/?calverex_api=get_home|get_subject}: {result, data:{special_*, home, posts}}. */
    static JsonObject acdsite(Map<String, String> q) {
        synchronized (State.class) {
            String api = q.getOrDefault("calverex_api", "");
            JsonObject special = null;
            int size = HOME_PAGE_SIZE;
            if (api.equals("get_home")) {
                String ssid = q.getOrDefault("ssid", "");
                for (JsonElement e : State.list("specials")) {
                    JsonObject s = e.getAsJsonObject();
                    if (!ssid.isEmpty() && str(s, "ssid").equals(ssid)) special = s;
                }
                if (special == null) special = State.find("specials", "is_default", "1");
            } else if (api.equals("get_subject")) {
                special = State.find("specials", "special_id", q.getOrDefault("special_id", ""));
                size = num(q.get("size"), HOME_PAGE_SIZE);
            }
            if (special == null) return obj("result", 0, "msg", "专题不存在");
            int page = Math.max(1, num(q.get("page"), 1));
            JsonObject data = obj("special_id", str(special, "special_id"),
                    "special_name", str(special, "special_name"),
                    "special_share_title", str(special, "share_title"),
                    "special_share_url", str(special, "share_url"),
                    "special_share_imageurl", str(special, "share_imageurl"),
                    "special_share_description", str(special, "share_description"),
                    "home", blocks(special),
                    "posts", posts(str(special, "special_id"), page, size));
            return obj("result", 1, "data", data);
        }
    }

    /** The topic's blocks, goods blocks filled from the "goods" list (a block left with no items says "[]"). */
    static JsonArray blocks(JsonObject special) {
        JsonArray out = new JsonArray();
        JsonElement blocks = special.get("blocks");
        if (blocks == null || !blocks.isJsonArray()) return out;
        for (JsonElement e : blocks.getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            if (b.has("goods") && b.get("goods").isJsonObject()) {
                JsonObject g = b.getAsJsonObject("goods");
                JsonArray items = new JsonArray();
                JsonElement ids = g.remove("goods_ids");
                if (ids != null && ids.isJsonArray()) {
                    for (JsonElement id : ids.getAsJsonArray()) {
                        JsonObject goods = M6Api.goods(id.getAsString());
                        if (goods == null) continue;
                        String price = str(goods, "goods_promotion_price");
                        items.add(obj("goods_id", str(goods, "goods_id"), "goods_name", str(goods, "goods_name"),
                                "goods_promotion_price", price.isEmpty() ? str(goods, "goods_price") : price,
                                "goods_image", Api.upload(str(goods, "goods_image"))));
                    }
                }
                g.add("item", items);
            }
            out.add(b);
        }
        return out;
    }

    /** One page of the topic's posts: pinned (dig 1) first, then newest first. */
    static JsonArray posts(String specialId, int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : State.list("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "special_id").equals(specialId)) all.add(p);
        }
        all.sort((a, b) -> {
            int d = Integer.compare(num(str(b, "dig"), 0), num(str(a, "dig"), 0));
            return d != 0 ? d : Long.compare(Long.parseLong(str(b, "ct")), Long.parseLong(str(a, "ct")));
        });
        JsonArray out = new JsonArray();
        for (JsonObject p : Api.slice(all, page, size)) {
            out.add(obj("id", num(str(p, "post_id"), 0), "url", str(p, "url"), "thumbnail", Api.upload(str(p, "thumbnail")),
                    "title", str(p, "title"), "comment_num", String.valueOf(num(str(p, "comment_num"), 0)),
                    "like_num", String.valueOf(num(str(p, "like_num"), 0)), "dig", num(str(p, "dig"), 0),
                    "ct", Long.parseLong(str(p, "ct")), "cat_name", str(p, "cat_name")));
        }
        return out;
    }

    /** special_id → the topic's block array; the topic's name goes beside code as special_name. */
    static JsonElement special3(Api.Req r) {
        JsonObject special = State.find("specials", "special_id", r.need("special_id"));
        if (special == null) throw Api.fail("专题不存在");
        r.put("special_name", str(special, "special_name"));
        return blocks(special);
    }

    /** article_id → the article. */
    static JsonElement articleShow(Api.Req r) {
        JsonObject a = State.find("articles", "article_id", r.need("article_id"));
        if (a == null) throw Api.fail("文章不存在");
        return Api.pick(a, "article_id", "ac_id", "article_url", "article_show", "article_sort",
                "article_title", "article_content", "article_time");
    }

    /** key, state (what was done: 1 WiFi login, 2 speed test, 4 share), content → the member earns the state's points. */
    static JsonElement pointAdd(Api.Req r) {
        JsonObject member = r.needMember();
        JsonObject rule = State.find("point_rules", "state", r.need("state"));
        if (rule == null) throw Api.fail("无积分规则");
        PointsApi.addPoints(member, num(str(rule, "points"), 0), str(rule, "desc"), str(rule, "stage")).addProperty("content", r.p("content"));
        return obj("points", str(rule, "points"), "member_points", str(member, "member_points"));
    }
}
