// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import static backend.Api.obj;
import static backend.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account screens: login, phone registration, password change, feedback and the chat with
 * sellers. State: "members" (member_name, password, member_avatar, member_mobile;
 * store_id/store_name/seller_name for sellers), "id_codes" (phone, code: the last code sent),
 * "feedback", "chat" (m_id, f_id, f_name, t_id, t_name, t_msg, add_time, r_state: "2" unread,
 * "1" read), "favorites" (fav_id, member_id, goods_id, fav_time) over "goods" (goods_id,
 * goods_name, goods_price, goods_image: a URL or a path under the site's /data/upload/).
 */
final class AccountApi {
    private AccountApi() {}

    static void register(Map<String, Api.Handler> m) {
        m.put("login/", AccountApi::login);
        m.put("login/check_phone", AccountApi::checkPhone);
        m.put("id_code/send_code", AccountApi::sendCode);
        m.put("id_code/send_code_again", AccountApi::sendCode);
        m.put("login/check_captcha", AccountApi::checkCaptcha);
        m.put("member_index/change_password", AccountApi::changePassword);
        m.put("member_feedback/feedback_add", AccountApi::feedbackAdd);
        m.put("member_favorites/favorites_list", AccountApi::favoritesList);
        m.put("member_chat/get_user_list", AccountApi::chatUserList);
        m.put("member_chat/get_chat_log", AccountApi::chatLog);
        m.put("member_chat/send_msg", AccountApi::sendMsg);
    }


    static String avatar(JsonObject member) {
        String a = str(member, "member_avatar");
        return a.isEmpty() ? "" : State.site() + a;
    }

    /** username + password of a member → a new session: {username, key}. */
    static JsonElement login(Api.Req r) {
        JsonObject member = State.memberByName(r.p("username").trim());
        if (member == null || r.p("password").isEmpty() || !str(member, "password").equals(r.p("password")))
            throw Api.fail("用户名或密码错误");
        return obj("username", str(member, "member_name"), "key", State.openSession(member));
    }

    static JsonObject memberByPhone(String phone) {
        JsonObject m = State.find("members", "member_mobile", phone);
        return m != null ? m : State.memberByName(phone);
    }

    /** status "0": the phone is already registered; "1": it is free. */
    static JsonElement checkPhone(Api.Req r) {
        return obj("status", memberByPhone(r.need("phone")) != null ? "0" : "1");
    }

    /** Sends a new 6-digit code to the phone: the backend log stands in for the SMS. */
    static JsonElement sendCode(Api.Req r) {
        String phone = r.need("phone");
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        JsonObject row = State.find("id_codes", "phone", phone);
        if (row == null) State.list("id_codes").add(row = obj("phone", phone));
        row.addProperty("code", code);
        System.out.println("backend: SMS to " + phone + ": code " + code);
        return Api.json("1");
    }

    /**
     * phone + the code sent to it + password → a new member, logged in: {username, key}.
     * A refusal is {error} with code 200, the shape the registration screens read.
     */
    static JsonElement checkCaptcha(Api.Req r) {
        String phone = r.need("phone");
        JsonObject sent = State.find("id_codes", "phone", phone);
        if (sent == null || !str(sent, "code").equals(r.p("captcha"))) return obj("error", "验证码错误");
        if (memberByPhone(phone) != null) return obj("error", "此号码已被注册");
        String password = r.p("password");
        if (password.length() < 6 || password.length() > 20) return obj("error", "密码长度只能由6-20个字符组成");
        JsonObject member = obj("member_id", State.nextId("members", "member_id"), "member_name", phone,
                "member_mobile", phone, "password", password, "member_avatar", "", "member_points", "0");
        State.list("members").add(member);
        State.list("id_codes").remove(sent);
        return obj("username", phone, "key", State.openSession(member));
    }

    static JsonElement changePassword(Api.Req r) {
        JsonObject member = r.needMember();
        if (!str(member, "password").equals(r.p("old_password"))) throw Api.fail("原密码错误");
        String password = r.p("new_password");
        if (password.length() < 6 || password.length() > 20) throw Api.fail("密码长度只能由6-20个字符组成");
        member.addProperty("password", password);
        return Api.json("1");
    }

    static JsonElement feedbackAdd(Api.Req r) {
        JsonObject member = r.needMember();
        String content = r.p("feedback").trim();
        if (content.isEmpty()) throw Api.fail("请输入反馈内容");
        State.list("feedback").add(obj("feedback_id", State.nextId("feedback", "feedback_id"),
                "member_id", str(member, "member_id"), "member_name", str(member, "member_name"),
                "content", content, "type", r.p("client"), "ftime", Api.now()));
        return Api.json("1");
    }

    /** The member's favourite goods, latest first, page by page: {favorites_list:[...]}, hasmore. */
    static JsonElement favoritesList(Api.Req r) {
        String memberId = str(r.needMember(), "member_id");
        List<JsonObject> mine = State.latest("favorites", "member_id", memberId);
        JsonArray list = new JsonArray();
        for (JsonObject fav : r.page(mine)) {
            JsonObject goods = M6Api.goods(str(fav, "goods_id"));
            String image = str(goods, "goods_image");
            list.add(obj("fav_id", str(fav, "fav_id"), "goods_id", str(fav, "goods_id"),
                    "goods_name", str(goods, "goods_name"), "goods_price", str(goods, "goods_price"),
                    "goods_image_url", Api.upload(image)));
        }
        return obj("favorites_list", list);
    }

    /** The member's own info and the people they chatted with, latest first, with unread counts. */
    static JsonElement chatUserList(Api.Req r) {
        JsonObject me = r.needMember();
        String myId = str(me, "member_id");
        Map<String, JsonObject> partners = new LinkedHashMap<>();
        List<JsonElement> msgs = new ArrayList<>();
        State.list("chat").forEach(msgs::add);
        for (int i = msgs.size() - 1; i >= 0; i--) {
            JsonObject msg = msgs.get(i).getAsJsonObject();
            String other = myId.equals(str(msg, "f_id")) ? str(msg, "t_id")
                    : myId.equals(str(msg, "t_id")) ? str(msg, "f_id") : null;
            if (other == null) continue;
            JsonObject row = partners.get(other);
            if (row == null) {
                JsonObject member = State.memberById(other);
                row = obj("u_id", other, "u_name", member != null ? str(member, "member_name")
                                : myId.equals(str(msg, "f_id")) ? str(msg, "t_name") : str(msg, "f_name"),
                        "avatar", avatar(member), "time", str(msg, "add_time"), "new_num", 0);
                partners.put(other, row);
            }
            if (myId.equals(str(msg, "t_id")) && str(msg, "r_state").equals("2"))
                row.addProperty("new_num", row.get("new_num").getAsInt() + 1);
        }
        JsonObject info = obj("member_id", myId, "member_name", str(me, "member_name"), "member_avatar", avatar(me),
                "seller_name", str(me, "seller_name"), "store_id", str(me, "store_id"),
                "store_name", str(me, "store_name"), "grade_id", str(me, "grade_id"));
        return obj("member_info", info, "list", new ArrayList<>(partners.values()));
    }

    /** The messages between the member and t_id, oldest first; those sent to the member become read. */
    static JsonElement chatLog(Api.Req r) {
        String myId = str(r.needMember(), "member_id");
        String other = r.need("t_id");
        JsonArray list = new JsonArray();
        for (JsonElement e : State.list("chat")) {
            JsonObject msg = e.getAsJsonObject();
            boolean out = myId.equals(str(msg, "f_id")) && other.equals(str(msg, "t_id"));
            boolean in = other.equals(str(msg, "f_id")) && myId.equals(str(msg, "t_id"));
            if (!out && !in) continue;
            if (in) msg.addProperty("r_state", "1");
            list.add(msg.deepCopy());
        }
        return obj("list", list);
    }

    static JsonElement sendMsg(Api.Req r) {
        JsonObject me = r.needMember();
        JsonObject to = State.memberById(r.need("t_id"));
        if (to == null) throw Api.fail("对方不存在");
        if (str(to, "member_id").equals(str(me, "member_id"))) throw Api.fail("不能给自己发消息");
        String text = r.p("t_msg").trim();
        if (text.isEmpty()) throw Api.fail("请输入消息");
        JsonObject msg = obj("m_id", State.nextId("chat", "m_id"), "f_id", str(me, "member_id"),
                "f_name", str(me, "member_name"), "t_id", str(to, "member_id"), "t_name", str(to, "member_name"),
                "t_msg", text, "add_time", Api.now(), "r_state", "2");
        State.list("chat").add(msg);
        return obj("msg", msg.deepCopy());
    }
}
