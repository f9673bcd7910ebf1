// Replacement backend for the app's servers (a stand-in for the real geecloud circle server), written for local runs and tests.
package backend;

import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

import com.geecloud.geeencrypt.GeeEncryptNative;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The geecloud API, {@code POST /app/Api/index.php}: a body {"data":<encrypted>,"appkey":..}
 * (or, with an upload, a multipart body whose part "input" is that JSON and part "Filedata" the
 * file), "data" decrypting with the app's secret to {m, a, para, usertoken}. The usertoken is the
 * shop's login key. Answers {"result":1,"data":..} or {"result":0,"msg":..}.
 * State: "hotspots" (nasid, name), "moments" (share_id, uid, nasid, share_type "0" text / "1"
 * picture / "2" video / "3" voice, share_content, preview_url, share_url (under
 * /app/Static/), ct, share_status "1" reviewed / "0" pending / "-1" reported), "moment_likes"
 * (share_id, uid), "moment_reports", "uploads", "messages" (message_id, uid: sender, to_uid,
 * message_content, ct in ms), "posts" (the articles, shared with the home tab: like_num,
 * comment_num), "article_likes" (post_id, uid), "article_comments" (comment_id, post_id, uid,
 * to_uid, parent_id, content, ct), "activity_types" (name, cover), "activities" (id, type, name,
 * address, lat, lon, status "1" shown on the map / "0" awaiting review, ...).
 */
final class GeeApi {
    private GeeApi() {}

    static final String SECRET = "YOUR_APP_SECRET";

    /** One call: the para object, the member of the usertoken (or null), the uploaded file's name (or ""). */
    interface Handler {
        JsonElement handle(JsonObject para, JsonObject member, String file);
    }

    /** Thrown to answer {"result":0,"msg":..}. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refused(String msg) { super(msg); }
    }

    static final Map<String, Handler> CALLS = new HashMap<>();
    static {
        CALLS.put("Moments/getPortal", GeeApi::portal);
        CALLS.put("Moments/getMoments", GeeApi::moments);
        CALLS.put("Moments/getUserMoments", GeeApi::userMoments);
        CALLS.put("Moments/Like", (p, m, f) -> momentLike(p, m, true));
        CALLS.put("Moments/unLike", (p, m, f) -> momentLike(p, m, false));
        CALLS.put("Moments/Report", GeeApi::report);
        CALLS.put("Moments/Delete", GeeApi::delete);
        CALLS.put("Moments/Share", GeeApi::share);
        CALLS.put("Moments/uploadFile", GeeApi::uploadFile);
        CALLS.put("Message/getMessageList", GeeApi::messageList);
        CALLS.put("Message/getMessageInfo", GeeApi::messageInfo);
        CALLS.put("Message/sendMessage", GeeApi::sendMessage);
        CALLS.put("Article/getArticleInfo", (p, m, f) -> obj("countLike", str(post(p), "like_num"),
                "countComments", str(post(p), "comment_num")));
        CALLS.put("Article/isLike", (p, m, f) -> obj("result", m != null && articleLike(p, m) != null ? 1 : 0));
        CALLS.put("Article/Like", (p, m, f) -> articleLike(p, m, true));
        CALLS.put("Article/unLike", (p, m, f) -> articleLike(p, m, false));
        CALLS.put("Article/Comment", GeeApi::comment);
        CALLS.put("Article/getUserComment", GeeApi::userComments);
        CALLS.put("Crowdfunding/getActivityType", (p, m, f) -> State.list("activity_types").deepCopy());
        CALLS.put("Crowdfunding/getActivityList", GeeApi::activityList);
        CALLS.put("Crowdfunding/createActivity", GeeApi::createActivity);
    }

    /** The reply to one request to /app/Api/index.php. */
    static byte[] handle(HttpExchange x) throws IOException {
        String type = x.getRequestHeaders().getFirst("Content-Type");
        byte[] body = x.getRequestBody().readAllBytes();
        String input = new String(body, StandardCharsets.UTF_8), file = "";
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Map<String, String> parts = Multipart.fields(type, body);
            input = parts.getOrDefault("input", "");
            file = parts.getOrDefault("Filedata", "");
        }
        JsonObject reply;
        try {
            JsonObject call = JsonParser.parseString(new GeeEncryptNative().Decrypt(
                    str(JsonParser.parseString(input).getAsJsonObject(), "data"), SECRET)).getAsJsonObject();
            Handler h = CALLS.get(str(call, "m") + "/" + str(call, "a"));
            if (h == null) throw new Refused("unknown call " + str(call, "m") + "/" + str(call, "a"));
            JsonObject para = call.has("para") && call.get("para").isJsonObject() ? call.getAsJsonObject("para") : new JsonObject();
            synchronized (State.class) {
                reply = obj("result", 1, "data", h.handle(para, State.memberByKey(str(call, "usertoken")), file));
            }
        } catch (Refused r) {
            reply = obj("result", 0, "msg", r.getMessage());
        } catch (RuntimeException e) { // not JSON, or not encrypted with the app's secret
            e.printStackTrace();
            reply = obj("result", 0, "msg", "bad request");
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    static JsonObject needMember(JsonObject member) {
        if (member == null) throw new Refused("请登录");
        return member;
    }

    static String id(JsonObject o) { return str(o, "member_id"); }

    static String nickname(JsonObject member) {
        return str(member, "nick_name").isEmpty() ? str(member, "member_name") : str(member, "nick_name");
    }

    /** Rows of page {@code page} (from 1) of {@code size}. */
    static <T> List<T> page(List<T> all, JsonObject para) {
        return Api.slice(all, Math.max(1, num(str(para, "page"))), Math.max(1, num(str(para, "size"))));
    }

    // ---- Moments: the circles and their posts ----

    /** Up to nine hotspot circles with the number of posts each holds: {hotspot:[{nasid, name, share_total}]}. */
    static JsonElement portal(JsonObject para, JsonObject member, String file) {
        JsonArray hotspots = new JsonArray();
        for (JsonObject h : State.rows("hotspots")) {
            if (hotspots.size() == 9) break;
            int total = 0;
            for (JsonObject s : State.rows("moments")) if (str(s, "nasid").equals(str(h, "nasid"))) total++;
            hotspots.add(obj("nasid", str(h, "nasid"), "name", str(h, "name"), "share_total", total));
        }
        return obj("hotspot", hotspots);
    }

    /** A post as the lists show it to {@code member}. */
    static JsonObject item(JsonObject s, JsonObject member) {
        JsonObject author = State.memberById(str(s, "uid"));
        int likes = 0;
        boolean mine = false;
        for (JsonObject l : State.rows("moment_likes")) {
            if (!str(l, "share_id").equals(str(s, "share_id"))) continue;
            likes++;
            mine |= member != null && str(l, "uid").equals(id(member));
        }
        JsonObject o = Api.pick(s, "share_id", "uid", "nasid", "share_type", "share_content", "preview_url",
                "share_url", "ct", "share_status");
        o.addProperty("nickname", nickname(author));
        o.addProperty("avator", AccountApi.avatar(author));
        o.addProperty("islike", mine ? "1" : "0");
        o.addProperty("opts", likes);
        o.addProperty("web_share_url", "http://we.example/app/Wap/index.php?c=Moments&a=detail&id=" + str(s, "share_id"));
        return o;
    }

    /** Newest first. */
    static List<JsonObject> newest(List<JsonObject> posts) {
        posts.sort((a, b) -> Long.compare(num(str(b, "share_id")), num(str(a, "share_id"))));
        return posts;
    }

    /** The circle's posts, newest first, reported ones left out: {total, postlist}. */
    static JsonElement moments(JsonObject para, JsonObject member, String file) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject s : State.rows("moments"))
            if (str(s, "nasid").equals(str(para, "nasid")) && !str(s, "share_status").equals("-1")) all.add(s);
        JsonArray list = new JsonArray();
        for (JsonObject s : page(newest(all), para)) list.add(item(s, member));
        return obj("total", String.valueOf(all.size()), "postlist", list);
    }

    /** A user's posts of one kind (type 1: text and pictures, 2: video, 3: voice) and the count of each kind. */
    static JsonElement userMoments(JsonObject para, JsonObject member, String file) {
        String type = str(para, "type");
        List<JsonObject> all = new ArrayList<>();
        int[] counts = new int[4];
        for (JsonObject s : State.rows("moments")) {
            if (!str(s, "uid").equals(str(para, "uid"))) continue;
            int kind = Math.max(1, num(str(s, "share_type")));
            counts[Math.min(kind, 3)]++;
            if (String.valueOf(kind).equals(type)) all.add(s);
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : page(newest(all), para)) list.add(item(s, member));
        return obj("total", String.valueOf(all.size()), "postlist", list, "piccount", String.valueOf(counts[1]),
                "videocount", String.valueOf(counts[2]), "audiocount", String.valueOf(counts[3]));
    }

    static JsonObject moment(JsonObject para) {
        JsonObject s = State.find("moments", "share_id", str(para, "share_id"));
        if (s == null) throw new Refused("分享不存在");
        return s;
    }

    static JsonElement momentLike(JsonObject para, JsonObject member, boolean like) {
        String uid = id(needMember(member)), shareId = str(moment(para), "share_id");
        JsonObject row = null;
        for (JsonObject l : State.rows("moment_likes"))
            if (str(l, "share_id").equals(shareId) && str(l, "uid").equals(uid)) row = l;
        if (like == (row != null)) throw new Refused(like ? "已赞过" : "还没有赞过");
        if (like) State.list("moment_likes").add(obj("share_id", shareId, "uid", uid));
        else State.list("moment_likes").remove(row);
        return new JsonObject();
    }

    /** Records the reason; the post leaves the circle's list and shows as reported to its author. */
    static JsonElement report(JsonObject para, JsonObject member, String file) {
        JsonObject s = moment(para);
        String reason = str(para, "reason").trim();
        if (reason.isEmpty()) throw new Refused("请输入举报内容");
        State.list("moment_reports").add(obj("share_id", str(s, "share_id"), "uid", id(needMember(member)),
                "reason", reason, "ct", Api.now()));
        s.addProperty("share_status", "-1");
        return new JsonObject();
    }

    static JsonElement delete(JsonObject para, JsonObject member, String file) {
        JsonObject s = moment(para);
        if (!str(s, "uid").equals(id(needMember(member)))) throw new Refused("只能删除自己的分享");
        State.list("moments").remove(s);
        return new JsonObject();
    }

    /** Stores an uploaded file under a new name and gives its path under /app/Static/. */
    static String store(String file, JsonObject member) {
        String n = State.nextId("uploads", "id"), path = "upload/" + n + "_" + file.replaceAll("[^A-Za-z0-9._-]", "");
        State.list("uploads").add(obj("id", n, "file_path", path, "uid", id(member), "ct", Api.now()));
        return path;
    }

    static JsonElement uploadFile(JsonObject para, JsonObject member, String file) {
        needMember(member);
        if (file.isEmpty()) throw new Refused("没有文件");
        return obj("file_path", store(file, member));
    }

    /**
     * A new post in circle nasid, pending review: text (type 0), a picture (1: the uploaded
     * file), a video (2: url from uploadFile, the uploaded file its preview) or voice (3: url).
     */
    static JsonElement share(JsonObject para, JsonObject member, String file) {
        needMember(member);
        String type = str(para, "type"), url = str(para, "url"), preview = "";
        if (State.find("hotspots", "nasid", str(para, "nasid")) == null) throw new Refused("圈子不存在");
        if (str(para, "content").isEmpty()) throw new Refused("请输入内容");
        if (type.equals("1") || type.equals("2")) {
            if (file.isEmpty()) throw new Refused("没有文件");
            preview = store(file, member);
            if (type.equals("1")) url = preview;
        } else if (!type.equals("0") && !type.equals("3")) {
            throw new Refused("类型错误");
        }
        if (!type.equals("0") && !type.equals("1") && url.isEmpty()) throw new Refused("没有文件");
        String shareId = State.nextId("moments", "share_id");
        State.list("moments").add(obj("share_id", shareId, "uid", id(member), "nasid", str(para, "nasid"),
                "share_type", type, "share_content", str(para, "content"), "preview_url", preview,
                "share_url", url, "ct", Api.now(), "share_status", "0"));
        return obj("share_id", shareId);
    }

    // ---- Message: conversations between members ----

    static String other(JsonObject message, String me) {
        return str(message, "uid").equals(me) ? str(message, "to_uid") : str(message, "uid");
    }

    /** The member's conversations, latest first: the last message of each, with the other party's name and avatar. */
    static JsonElement messageList(JsonObject para, JsonObject member, String file) {
        String me = id(needMember(member));
        Map<String, JsonObject> last = new HashMap<>();
        for (JsonObject m : State.rows("messages")) {
            if (!str(m, "uid").equals(me) && !str(m, "to_uid").equals(me)) continue;
            JsonObject seen = last.get(other(m, me));
            if (seen == null || num(str(m, "message_id")) > num(str(seen, "message_id"))) last.put(other(m, me), m);
        }
        List<JsonObject> talks = new ArrayList<>(last.values());
        talks.sort((a, b) -> Long.compare(num(str(b, "message_id")), num(str(a, "message_id"))));
        JsonArray list = new JsonArray();
        for (JsonObject m : page(talks, para)) {
            JsonObject party = State.memberById(other(m, me));
            JsonObject row = Api.pick(m, "uid", "to_uid", "message_content", "ct");
            row.addProperty("nickname", nickname(party));
            row.addProperty("avator", AccountApi.avatar(party));
            list.add(row);
        }
        return obj("total", String.valueOf(talks.size()), "talklist", list);
    }

    /**
     * Messages between the member and to_uid, newest first: type 1 up to {@code size} older than
     * message_id; type 2 the next {@code size} newer than message_id, or the latest ones without it.
     */
    static JsonElement messageInfo(JsonObject para, JsonObject member, String file) {
        String me = id(needMember(member)), to = str(para, "to_uid");
        boolean older = str(para, "type").equals("1"), hasId = para.has("message_id");
        long ref = num(str(para, "message_id"));
        int size = Math.max(1, num(str(para, "size")));
        List<JsonObject> talk = new ArrayList<>();
        for (JsonObject m : State.rows("messages")) {
            if (!(str(m, "uid").equals(me) && str(m, "to_uid").equals(to)) && !(str(m, "uid").equals(to) && str(m, "to_uid").equals(me))) continue;
            long mid = num(str(m, "message_id"));
            if (!hasId || (older ? mid < ref : mid > ref)) talk.add(m);
        }
        talk.sort((a, b) -> Long.compare(num(str(a, "message_id")), num(str(b, "message_id"))));
        talk = !older && hasId ? talk.subList(0, Math.min(size, talk.size())) : talk.subList(Math.max(0, talk.size() - size), talk.size());
        JsonArray list = new JsonArray();
        for (int i = talk.size() - 1; i >= 0; i--) {
            JsonObject m = talk.get(i);
            list.add(obj("message_id", num(str(m, "message_id")), "ct", str(m, "ct"), "uid", str(m, "uid"),
                    "to_uid", str(m, "to_uid"), "message_content", str(m, "message_content"),
                    "avator", AccountApi.avatar(State.memberById(str(m, "uid")))));
        }
        return obj("talklist", list);
    }

    static JsonElement sendMessage(JsonObject para, JsonObject member, String file) {
        String me = id(needMember(member)), to = str(para, "to_uid");
        if (State.memberById(to) == null || to.equals(me)) throw new Refused("用户不存在");
        if (str(para, "content").isEmpty()) throw new Refused("请输入内容");
        String messageId = State.nextId("messages", "message_id");
        State.list("messages").add(obj("message_id", messageId, "uid", me, "to_uid", to,
                "message_content", str(para, "content"), "ct", String.valueOf(System.currentTimeMillis())));
        return obj("message_id", Long.parseLong(messageId));
    }

    // ---- Article: likes and comments of the articles in "posts" ----

    static JsonObject post(JsonObject para) {
        JsonObject p = State.find("posts", "post_id", str(para, "post_id"));
        if (p == null) throw new Refused("文章不存在");
        return p;
    }

    static JsonObject articleLike(JsonObject para, JsonObject member) {
        String postId = str(post(para), "post_id");
        for (JsonObject l : State.rows("article_likes"))
            if (str(l, "post_id").equals(postId) && str(l, "uid").equals(id(member))) return l;
        return null;
    }

    static JsonElement articleLike(JsonObject para, JsonObject member, boolean like) {
        JsonObject p = post(para), row = articleLike(para, needMember(member));
        if (like == (row != null)) throw new Refused(like ? "已赞过" : "还没有赞过");
        if (like) State.list("article_likes").add(obj("post_id", str(p, "post_id"), "uid", id(member)));
        else State.list("article_likes").remove(row);
        p.addProperty("like_num", String.valueOf(Math.max(0, num(str(p, "like_num")) + (like ? 1 : -1))));
        return obj("countLike", str(p, "like_num"));
    }

    /** A comment on the article, or (parent_id) a reply to one of its comments: {comment_id}. */
    static JsonElement comment(JsonObject para, JsonObject member, String file) {
        JsonObject p = post(para);
        String content = str(para, "content").trim(), parent = str(para, "parent_id");
        needMember(member);
        if (content.isEmpty()) throw new Refused("评论不能为空");
        if (!parent.isEmpty() && !parent.equals("0")) {
            JsonObject c = State.find("article_comments", "comment_id", parent);
            if (c == null || !str(c, "post_id").equals(str(p, "post_id"))) throw new Refused("评论不存在");
        }
        String commentId = State.nextId("article_comments", "comment_id");
        State.list("article_comments").add(obj("comment_id", commentId, "post_id", str(p, "post_id"),
                "uid", id(member), "to_uid", str(para, "to_uid"), "parent_id", parent.isEmpty() ? "0" : parent,
                "content", content, "ct", Api.now()));
        p.addProperty("comment_num", String.valueOf(num(str(p, "comment_num")) + 1));
        return obj("comment_id", commentId);
    }

    /** The member's comments, newest first, with the article's title: {total, commentlist}. */
    static JsonElement userComments(JsonObject para, JsonObject member, String file) {
        String me = id(needMember(member));
        List<JsonObject> mine = State.latest("article_comments", "uid", me);
        JsonArray list = new JsonArray();
        for (JsonObject c : page(mine, para)) {
            list.add(obj("post_id", str(c, "post_id"), "content", str(c, "content"), "nickname", nickname(member),
                    "post_title", str(State.find("posts", "post_id", str(c, "post_id")), "title"),
                    "ct", str(c, "ct"), "avator", AccountApi.avatar(member)));
        }
        return obj("total", String.valueOf(mine.size()), "commentlist", list);
    }

    // ---- Crowdfunding: events ----

    /** The events shown on the volunteer map (reviewed ones). */
    static JsonElement activityList(JsonObject para, JsonObject member, String file) {
        JsonArray list = new JsonArray();
        for (JsonObject a : State.rows("activities"))
            if (str(a, "status").equals("1")) list.add(Api.pick(a, "id", "type", "name", "address", "lat", "lon"));
        return list;
    }

    /** A new event of type 1 众筹 / 2 捐款 / 3 公益, awaiting review. */
    static JsonElement createActivity(JsonObject para, JsonObject member, String file) {
        needMember(member);
        String type = str(para, "type");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) throw new Refused("请选择活动类型");
        if (str(para, "name").trim().isEmpty()) throw new Refused("请填写活动名称");
        if (str(para, "detail").trim().isEmpty()) throw new Refused("活动介绍不能为空");
        JsonObject a = para.deepCopy();
        a.addProperty("id", State.nextId("activities", "id"));
        a.addProperty("member_id", id(member));
        a.addProperty("status", "0");
        a.addProperty("cover", file.isEmpty() ? "" : store(file, member));
        State.list("activities").add(a);
        return obj("id", str(a, "id"));
    }
}
