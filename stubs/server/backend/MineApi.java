// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import static backend.Api.obj;
import static backend.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The mine tab and the member's own data: summary, logout, version, nick name, avatar, vouchers
 * and virtual orders. State: "members" (nick_name, member_avatar, member_points,
 * available_predeposit, available_rc_balance), "vouchers" (voucher_id, voucher_owner_id,
 * voucher_store_id, voucher_price, voucher_limit, voucher_start_date, voucher_end_date: epoch
 * seconds, voucher_state "1" unused / "2" used / "3" expired; an unused one past its end date
 * counts as expired), "get_voucher_url" (the page that hands out vouchers), "vr_orders"
 * (order_id, order_sn, buyer_id, store_id, goods_id, goods_num, order_amount, add_time,
 * order_state; the goods' name and picture come from "goods"), "stores", "app".
 */
final class MineApi {
    private MineApi() {}

    static void register(Map<String, Api.Handler> m) {
        m.put("member_index/", MineApi::memberIndex);
        m.put("logout/", MineApi::logout);
        m.put("index/apk_version", r -> obj("version", str(State.db().getAsJsonObject("app").getAsJsonObject("android"), "version")));
        m.put("member_index/change_nick", MineApi::changeNick);
        m.put("member_index/avatar", MineApi::avatar);
        m.put("member_voucher/voucher_list", MineApi::voucherList);
        m.put("member_vr_order/order_list", MineApi::vrOrderList);
    }

    static String money(JsonObject member, String field) {
        String v = str(member, field);
        return v.isEmpty() ? "0.00" : v;
    }

    /**
     * The member's summary: {member_info:{username, nick_name, avator, point, predepoit,
     * available_rc_balance}}. Without a session it answers {error} with code 200 and login "0",
     * which the mine tab reads as logged out.
     */
    static JsonElement memberIndex(Api.Req r) {
        JsonObject m = r.member();
        if (m == null) return obj("error", "请登录");
        return obj("member_info", obj("username", str(m, "member_name"), "nick_name", str(m, "nick_name"),
                "avator", AccountApi.avatar(m), "point", str(m, "member_points"),
                "predepoit", money(m, "available_predeposit"),
                "available_rc_balance", money(m, "available_rc_balance")));
    }

    /** key + username of that session's member: closes the session. */
    static JsonElement logout(Api.Req r) {
        JsonObject m = r.member();
        if (m == null || !str(m, "member_name").equals(r.p("username"))) throw Api.fail("退出失败");
        State.closeSession(r.p("key"));
        return Api.json("1");
    }

    /** {state:"1", msg} when the nick name is set, {state:"0", msg: why} when it is refused. */
    static JsonElement changeNick(Api.Req r) {
        JsonObject m = r.member();
        String nick = r.p("nick_name").trim();
        if (m == null) return obj("state", "0", "msg", "请登录");
        if (nick.isEmpty()) return obj("state", "0", "msg", "昵称不能为空");
        if (nick.length() > 20) return obj("state", "0", "msg", "昵称不能超过20个字符");
        m.addProperty("nick_name", nick);
        return obj("state", "1", "msg", "修改成功");
    }

    /** A multipart upload with the picture as part "pic": the member's avatar becomes a new file. */
    static JsonElement avatar(Api.Req r) {
        JsonObject m = r.member();
        String file = r.p("pic");
        if (m == null || file.isEmpty()) return obj("status", "0");
        String ext = file.lastIndexOf('.') > 0 ? file.substring(file.lastIndexOf('.')) : ".jpg";
        m.addProperty("member_avatar", "/data/upload/avatar/avatar_" + str(m, "member_id") + "_" + Api.now() + ext);
        return obj("status", "1", "avatar", AccountApi.avatar(m));
    }

    /** The state a voucher is in now: an unused voucher past its end date has expired. */
    static String voucherState(JsonObject v) {
        String state = str(v, "voucher_state");
        long end = Long.parseLong(str(v, "voucher_end_date"));
        return state.equals("1") && end < Long.parseLong(Api.now()) ? "3" : state;
    }

    /** The member's vouchers in voucher_state, latest first, page by page: {voucher_list, get_voucher_url}. */
    static JsonElement voucherList(Api.Req r) {
        String memberId = str(r.needMember(), "member_id");
        String state = r.p("voucher_state").isEmpty() ? "1" : r.p("voucher_state");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : State.list("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "voucher_owner_id").equals(memberId) && voucherState(v).equals(state)) mine.add(0, v);
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : r.page(mine)) {
            JsonObject row = Api.pick(v, "voucher_id", "voucher_price", "voucher_limit", "voucher_start_date",
                    "voucher_end_date", "voucher_store_id");
            row.addProperty("voucher_state", voucherState(v));
            row.addProperty("store_name", str(M6Api.store(str(v, "voucher_store_id")), "store_name"));
            list.add(row);
        }
        return obj("voucher_list", list, "get_voucher_url", str(State.db(), "get_voucher_url"));
    }

    /** The member's virtual (e-ticket) orders, latest first, page by page: {order_list}. */
    static JsonElement vrOrderList(Api.Req r) {
        String memberId = str(r.needMember(), "member_id");
        List<JsonObject> mine = State.latest("vr_orders", "buyer_id", memberId);
        JsonArray list = new JsonArray();
        for (JsonObject o : r.page(mine)) {
            JsonObject goods = M6Api.goods(str(o, "goods_id"));
            JsonObject row = Api.pick(o, "order_id", "order_sn", "goods_id", "goods_num", "order_amount",
                    "add_time", "order_state");
            row.addProperty("goods_name", str(goods, "goods_name"));
            row.addProperty("goods_image_url", Api.upload(str(goods, "goods_image")));
            list.add(row);
        }
        return obj("order_list", list);
    }
}
