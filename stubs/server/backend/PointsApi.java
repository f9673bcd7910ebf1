// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import static backend.Api.obj;
import static backend.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Points: the member's points log, the points mall (act=pointlist) and points orders
 * (act=member_index). State: "points_log" (pl_id, pl_memberid, pl_points, pl_addtime, pl_desc,
 * pl_stage), "points_goods" (pgoods_id, pgoods_name, pgoods_price, pgoods_points, pgoods_image,
 * pgoods_storage, pgoods_salenum, pgoods_summary, pgoods_body, pgoods_starttime: epoch seconds,
 * "0" for none), "points_orders" (point_orderid, point_ordersn, point_buyerid, point_buyername,
 * point_addtime, point_allpoint, point_orderstate "20" to ship / "30" shipped / "40" received /
 * "50" written off / "2" cancelled, point_ordermessage, point_shippingcode, e_name,
 * express_detail [{time, content}], address {true_name, area_info, address, mob_phone},
 * prod [{point_goodsid, point_goodsname, point_goodspoints, point_goodsnum, point_goodsimage}]),
 * over "members" (member_points) and "addresses".
 */
final class PointsApi {
    private PointsApi() {}

    static void register(Map<String, Api.Handler> m) {
        m.put("member_index/points_log", PointsApi::pointsLog);
        m.put("pointlist/plist", PointsApi::goodsList);
        m.put("pointlist/pinfo", PointsApi::goodsInfo);
        m.put("member_index/content", PointsApi::content);
        m.put("member_index/add", PointsApi::add);
        m.put("member_index/point_list", PointsApi::orderList);
        m.put("member_index/order_info", PointsApi::orderInfo);
        m.put("member_index/cancel_order", PointsApi::cancel);
        m.put("member_index/receiving_order", PointsApi::receive);
        m.put("member_index/verify_order", PointsApi::verify);
    }

    static int points(JsonObject member) {
        String p = str(member, "member_points");
        return p.isEmpty() ? 0 : Integer.parseInt(p);
    }

    /** Adds (or with a negative amount takes) points and writes the log line, which it returns. */
    static JsonObject addPoints(JsonObject member, int amount, String desc, String stage) {
        member.addProperty("member_points", String.valueOf(points(member) + amount));
        JsonObject line = obj("pl_id", State.nextId("points_log", "pl_id"),
                "pl_memberid", str(member, "member_id"), "pl_membername", str(member, "member_name"),
                "pl_points", String.valueOf(amount), "pl_addtime", Api.now(), "pl_desc", desc, "pl_stage", stage);
        State.list("points_log").add(line);
        return line;
    }

    /** "2016-3-1" as epoch seconds at the start of that day here. */
    static long day(String ymd) {
        String[] p = ymd.trim().split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                    .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        } catch (RuntimeException e) {
            throw Api.fail("时间格式错误");
        }
    }

    static String format(String pattern, String epochSeconds) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(epochSeconds) * 1000));
    }

    /**
     * The member's points and log, latest first, within [stime, etime) when given, page by page:
     * {user:{member_points}, first_time:"yyyy年MM月" of the first log line, points_list:{points:[...]}}.
     */
    static JsonElement pointsLog(Api.Req r) {
        JsonObject m = r.needMember();
        long from = r.p("stime").isEmpty() ? Long.MIN_VALUE : day(r.p("stime"));
        long to = r.p("etime").isEmpty() ? Long.MAX_VALUE : day(r.p("etime"));
        String first = Api.now();
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : State.list("points_log")) {
            JsonObject l = e.getAsJsonObject();
            if (!str(l, "pl_memberid").equals(str(m, "member_id"))) continue;
            long t = Long.parseLong(str(l, "pl_addtime"));
            if (t < Long.parseLong(first)) first = str(l, "pl_addtime");
            if (t >= from && t < to) lines.add(l);
        }
        lines.sort((a, b) -> Long.compare(Long.parseLong(str(b, "pl_addtime")), Long.parseLong(str(a, "pl_addtime"))));
        JsonArray list = new JsonArray();
        for (JsonObject l : r.page(lines)) {
            JsonObject row = Api.pick(l, "pl_id", "pl_memberid", "pl_membername", "pl_desc", "pl_stage", "pl_addtime");
            row.addProperty("pl_points", Integer.parseInt(str(l, "pl_points")));
            row.addProperty("date", format("yyyy-MM-dd HH:mm", str(l, "pl_addtime")));
            list.add(row);
        }
        return obj("user", obj("member_id", str(m, "member_id"), "member_name", str(m, "member_name"),
                        "member_points", String.valueOf(points(m))),
                "first_time", format("yyyy年MM月", first), "points_list", obj("points", list));
    }

    /** "willbe" before the exchange starts, else "going". */
    static String exState(JsonObject g) {
        String start = str(g, "pgoods_starttime");
        return !start.isEmpty() && Long.parseLong(start) > Long.parseLong(Api.now()) ? "willbe" : "going";
    }

    static JsonObject goods(String id) {
        JsonObject g = State.find("points_goods", "pgoods_id", id);
        if (g == null) throw Api.fail("礼品不存在");
        return g;
    }

    /** The member's points, or "-1" without a session. */
    static String memberPoints(Api.Req r) {
        JsonObject m = r.member();
        return m == null ? "-1" : String.valueOf(points(m));
    }

    /** The points goods, page by page: {member_points, pointprod_list}. */
    static JsonElement goodsList(Api.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject g : r.page(State.rows("points_goods"))) {
            JsonObject row = Api.pick(g, "pgoods_id", "pgoods_name", "pgoods_price", "pgoods_points",
                    "pgoods_storage", "pgoods_salenum");
            row.addProperty("pgoods_image", Api.upload(str(g, "pgoods_image")));
            row.addProperty("ex_state", exState(g));
            list.add(row);
        }
        return obj("member_points", memberPoints(r), "pointprod_list", list);
    }

    /** One points goods: {member_points, prodinfo}. */
    static JsonElement goodsInfo(Api.Req r) {
        JsonObject g = goods(r.need("id"));
        JsonObject info = Api.pick(g, "pgoods_id", "pgoods_name", "pgoods_price", "pgoods_points",
                "pgoods_storage", "pgoods_salenum", "pgoods_summary", "pgoods_body");
        info.addProperty("pgoods_image_max", Api.upload(str(g, "pgoods_image")));
        info.addProperty("ex_state", exState(g));
        return obj("member_points", memberPoints(r), "prodinfo", info);
    }

    /** What the confirm page shows for goods pgid: {order_content:{pgoods_..., member_info, address_info}}. */
    static JsonElement content(Api.Req r) {
        JsonObject m = r.needMember();
        JsonObject g = goods(r.need("pgid"));
        JsonObject c = Api.pick(g, "pgoods_id", "pgoods_name", "pgoods_price", "pgoods_points", "pgoods_storage");
        c.addProperty("pgoods_image_small", Api.upload(str(g, "pgoods_image")));
        c.add("member_info", obj("member_id", str(m, "member_id"), "member_name", str(m, "member_name"),
                "member_points", String.valueOf(points(m))));
        JsonObject a = M6Api.defaultAddress(str(m, "member_id"), "0"); // home delivery
        if (a != null) c.add("address_info", Api.pick(a, AddressApi.FIELDS));
        return obj("order_content", c);
    }

    /** Exchanges quantity of goods pgid for points, sent to address_id: a new order to ship. */
    static JsonElement add(Api.Req r) {
        JsonObject m = r.needMember();
        JsonObject g = goods(r.need("pgid"));
        int qty = r.num("quantity", 0);
        if (qty < 1) throw Api.fail("兑换数量错误");
        JsonObject a = M6Api.ownAddress(m, r.p("address_id"));
        if (a == null) throw Api.fail("请选择收货地址");
        if (exState(g).equals("willbe")) throw Api.fail("兑换尚未开始");
        int storage = Integer.parseInt(str(g, "pgoods_storage"));
        if (storage < qty) throw Api.fail("库存不足");
        int cost = Integer.parseInt(str(g, "pgoods_points")) * qty;
        if (points(m) < cost) throw Api.fail("积分不足");
        g.addProperty("pgoods_storage", String.valueOf(storage - qty));
        g.addProperty("pgoods_salenum", String.valueOf(Integer.parseInt(str(g, "pgoods_salenum")) + qty));
        String id = State.nextId("points_orders", "point_orderid");
        JsonObject order = obj("point_orderid", id, "point_ordersn", "PO" + Api.now() + id,
                "point_buyerid", str(m, "member_id"), "point_buyername", str(m, "member_name"),
                "point_addtime", Api.now(), "point_allpoint", String.valueOf(cost), "point_orderstate", "20",
                "point_ordermessage", r.p("pcart_message"), "point_shippingcode", "", "e_name", "",
                "express_detail", new JsonArray(),
                "address", Api.pick(a, "true_name", "area_info", "address", "mob_phone"),
                "prod", List.of(obj("point_goodsid", str(g, "pgoods_id"), "point_goodsname", str(g, "pgoods_name"),
                        "point_goodspoints", str(g, "pgoods_points"), "point_goodsnum", String.valueOf(qty),
                        "point_goodsimage", str(g, "pgoods_image"))));
        State.list("points_orders").add(order);
        addPoints(m, -cost, "积分兑换礼品：" + str(g, "pgoods_name"), "pointorder");
        return obj("state", "1", "msg", "兑换成功", "order_id", id);
    }

    static String stateText(String state) {
        switch (state) {
            case "20": return "待发货";
            case "30": return "已发货";
            case "40": return "已收货";
            case "50": return "已核销";
            case "2": return "已取消";
            default: return "";
        }
    }

    static JsonObject order(Api.Req r, JsonObject member) {
        JsonObject o = State.find("points_orders", "point_orderid", r.p("order_id"));
        if (o == null || !str(o, "point_buyerid").equals(str(member, "member_id"))) throw Api.fail("订单不存在");
        return o;
    }

    /** The order's goods as the screens read them: the order id on each line, pictures as URLs. */
    static JsonArray prods(JsonObject o) {
        JsonArray list = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("prod")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("point_orderid", str(o, "point_orderid"));
            p.addProperty("point_goodsimage", Api.upload(str(p, "point_goodsimage")));
            list.add(p);
        }
        return list;
    }

    /** The member's points orders in state (all when empty), latest first, page by page: {points_order_list}. */
    static JsonElement orderList(Api.Req r) {
        String memberId = str(r.needMember(), "member_id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : State.list("points_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "point_buyerid").equals(memberId)
                    && (r.p("state").isEmpty() || str(o, "point_orderstate").equals(r.p("state")))) mine.add(0, o);
        }
        JsonArray list = new JsonArray();
        int size = Math.max(1, r.num("page", 10));
        for (JsonObject o : r.page(mine)) {
            String state = str(o, "point_orderstate");
            JsonObject row = Api.pick(o, "point_orderid", "point_ordersn", "point_buyerid", "point_buyername",
                    "point_addtime", "point_allpoint", "point_ordermessage", "point_orderstate");
            row.addProperty("point_orderstatetext", stateText(state));
            row.addProperty("point_orderallowcancel", state.equals("20"));
            row.addProperty("point_orderallowreceiving", state.equals("30"));
            row.add("prodlist", prods(o));
            list.add(row);
        }
        r.put("page_total", (mine.size() + size - 1) / size);
        return obj("points_order_list", list);
    }

    /** One order with its goods, delivery and the write-off flag: {order_info}. */
    static JsonElement orderInfo(Api.Req r) {
        JsonObject o = order(r, r.needMember());
        String state = str(o, "point_orderstate");
        JsonObject info = Api.pick(o, "point_orderid", "point_ordersn", "point_buyerid", "point_buyername",
                "point_addtime", "point_allpoint", "point_ordermessage", "point_orderstate", "point_shippingcode");
        info.addProperty("point_orderstatetext", stateText(state));
        info.addProperty("point_orderallowVerify", String.valueOf(state.equals("20")));
        info.addProperty("point_orderallowreceiving", String.valueOf(state.equals("30")));
        info.add("prod_list", prods(o));
        info.add("express_info", obj("e_name", str(o, "e_name"), "detail", o.get("express_detail").deepCopy()));
        JsonObject a = o.getAsJsonObject("address");
        info.add("orderaddress_info", obj("point_truename", str(a, "true_name"), "point_areainfo", str(a, "area_info"),
                "point_address", str(a, "address"), "point_mobphone", str(a, "mob_phone")));
        return obj("order_info", info);
    }

    /** An order still to ship is cancelled and its points and stock come back: {state:"1"}, else {state:"0", msg}. */
    static JsonElement cancel(Api.Req r) {
        JsonObject m = r.needMember();
        JsonObject o = order(r, m);
        if (!str(o, "point_orderstate").equals("20")) return obj("state", "0", "msg", "该订单不能取消");
        o.addProperty("point_orderstate", "2");
        for (JsonElement e : o.getAsJsonArray("prod")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject g = State.find("points_goods", "pgoods_id", str(p, "point_goodsid"));
            int n = Integer.parseInt(str(p, "point_goodsnum"));
            if (g == null) continue;
            g.addProperty("pgoods_storage", String.valueOf(Integer.parseInt(str(g, "pgoods_storage")) + n));
            g.addProperty("pgoods_salenum", String.valueOf(Integer.parseInt(str(g, "pgoods_salenum")) - n));
        }
        addPoints(m, Integer.parseInt(str(o, "point_allpoint")), "取消积分兑换，返还积分", "pointorder");
        return obj("state", "1", "msg", "订单已取消");
    }

    /** A shipped order is received: {state:"1", msg}, else {state:"0", msg}. */
    static JsonElement receive(Api.Req r) {
        JsonObject o = order(r, r.needMember());
        if (!str(o, "point_orderstate").equals("30")) return obj("state", "0", "msg", "该订单不能确认收货");
        o.addProperty("point_orderstate", "40");
        return obj("state", "1", "msg", "确认收货成功");
    }

    /** An order still to ship is written off (handed over in person): {state:1, msg}, else {state:0, msg}. */
    static JsonElement verify(Api.Req r) {
        JsonObject o = order(r, r.needMember());
        if (!str(o, "point_orderstate").equals("20")) return obj("state", 0, "msg", "该订单不能核销");
        o.addProperty("point_orderstate", "50");
        return obj("state", 1, "msg", "核销成功");
    }
}
