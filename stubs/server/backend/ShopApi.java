// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import static backend.Api.obj;
import static backend.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The shop: the goods list by category, keyword and sort, the store vouchers of M6Api's checkout
 * steps and the virtual goods purchase.
 *
 * State: "goods" and "goods_class" (as M6Api and TypeApi), "orders" and "vr_orders" (their
 * goods_num make the sales count), "favorites" (their count per goods is its popularity),
 * "vouchers" (as MineApi: a voucher's voucher_id is the voucher_t_id the checkout sends back;
 * voucher_state "2" once used, with voucher_order_id), "vr_orders" (order_id, order_sn, buyer_id,
 * store_id, goods_id, goods_num, order_amount, add_time, order_state "10" unpaid, buyer_phone).
 */
final class ShopApi {
    private ShopApi() {}

    static void register(Map<String, Api.Handler> m) {
        m.put("goods/goods_list", ShopApi::goodsList);
        m.put("member_vr_buy/buy_step2", ShopApi::vrBuyStep2);
        m.put("member_vr_buy/buy_step3", ShopApi::vrBuyStep3);
    }

    // ---------------------------------------------------------------- goods list

    /** A param the app may send as the text "null" (an unset extra): "" then. */
    static String given(Api.Req r, String name) {
        String v = r.p(name).trim();
        return v.equals("null") ? "" : v;
    }

    /** gc_id and every category under it. */
    static Set<String> classTree(String gcId) {
        Set<String> ids = new HashSet<>();
        ids.add(gcId);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonElement e : State.list("goods_class")) {
                JsonObject c = e.getAsJsonObject();
                if (ids.contains(str(c, "gc_parent_id")) && ids.add(str(c, "gc_id"))) grew = true;
            }
        }
        return ids;
    }

    /** Units sold: the goods' lines in the orders and the virtual orders. */
    static int sales(String goodsId) {
        int n = 0;
        for (JsonElement e : State.list("orders"))
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goods"))
                if (str(g.getAsJsonObject(), "goods_id").equals(goodsId)) n += Api.num(str(g.getAsJsonObject(), "goods_num"));
        for (JsonElement e : State.list("vr_orders"))
            if (str(e.getAsJsonObject(), "goods_id").equals(goodsId)) n += Api.num(str(e.getAsJsonObject(), "goods_num"));
        return n;
    }

    /** Members who keep the goods among their favourites. */
    static int popularity(String goodsId) {
        int n = 0;
        for (JsonElement e : State.list("favorites"))
            if (str(e.getAsJsonObject(), "goods_id").equals(goodsId)) n++;
        return n;
    }

    static String firstImage(JsonObject goods) {
        return Api.upload(str(goods, "goods_image").split(",")[0].trim());
    }

    /**
     * keyword (in the name) or gc_id (the category and those under it; none or "null": all),
     * key the sort ("1" sales, "2" popularity, "3" price, else newest first), order "1" ascending
     * (else descending), page rows of curpage: {goods_list:[{goods_id, goods_name, goods_price,
     * goods_image_url, is_m6, show_m6_user_price_str, show_m6_vuser_price_str}]}, hasmore.
     */
    static JsonElement goodsList(Api.Req r) {
        String keyword = given(r, "keyword").toLowerCase(Locale.ROOT);
        String gcId = given(r, "gc_id");
        Set<String> classes = keyword.isEmpty() && !gcId.isEmpty() ? classTree(gcId) : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : State.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!keyword.isEmpty() && !str(g, "goods_name").toLowerCase(Locale.ROOT).contains(keyword)) continue;
            if (classes != null && !classes.contains(str(g, "gc_id"))) continue;
            rows.add(g);
        }
        Comparator<JsonObject> newest = Comparator.comparingLong(g -> -Long.parseLong(str(g, "goods_id")));
        Comparator<JsonObject> by;
        switch (given(r, "key")) {
            case "1": by = Comparator.comparingInt(g -> sales(str(g, "goods_id"))); break;
            case "2": by = Comparator.comparingInt(g -> popularity(str(g, "goods_id"))); break;
            case "3": by = Comparator.comparing(g -> M6Api.dec(str(g, "goods_price"))); break;
            default: by = null;
        }
        if (by != null && !given(r, "order").equals("1")) by = by.reversed();
        rows.sort(by == null ? newest : by.thenComparing(newest));
        JsonArray list = new JsonArray();
        for (JsonObject g : r.page(rows))
            list.add(obj("goods_id", str(g, "goods_id"), "goods_name", str(g, "goods_name"),
                    "goods_price", str(g, "goods_price"), "goods_image_url", firstImage(g), "is_m6", str(g, "is_m6"),
                    "show_m6_user_price_str", M6Api.userPriceStr(g), "show_m6_vuser_price_str", M6Api.vipPriceStr(g)));
        return obj("goods_list", list);
    }

    // ---------------------------------------------------------------- vouchers at the checkout

    /** The member's vouchers of the store usable on {@code total}: unused, not expired, its limit reached. */
    static List<JsonObject> usable(JsonObject member, String storeId, BigDecimal total) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : State.list("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "voucher_owner_id").equals(M6Api.mine(member)) && str(v, "voucher_store_id").equals(storeId)
                    && MineApi.voucherState(v).equals("1") && M6Api.dec(str(v, "voucher_limit")).compareTo(total) <= 0)
                out.add(v);
        }
        return out;
    }

    /**
     * A store's store_voucher_list at checkout step 1: {voucher_id: {voucher_t_id, voucher_id,
     * voucher_store_id, voucher_price, voucher_limit, voucher_end_date, desc}}, or [] when the
     * member has none for the store's total.
     */
    static JsonElement voucherList(JsonObject member, String storeId, BigDecimal total) {
        List<JsonObject> vouchers = usable(member, storeId, total);
        if (vouchers.isEmpty()) return new JsonArray();
        JsonObject list = new JsonObject();
        for (JsonObject v : vouchers)
            list.add(str(v, "voucher_id"), obj("voucher_t_id", str(v, "voucher_id"), "voucher_id", str(v, "voucher_id"),
                    "voucher_store_id", str(v, "voucher_store_id"), "voucher_price", str(v, "voucher_price"),
                    "voucher_limit", str(v, "voucher_limit"), "voucher_end_date", str(v, "voucher_end_date"),
                    "desc", "满" + str(v, "voucher_limit") + "元减" + str(v, "voucher_price") + "元"));
        return list;
    }

    /** Step 2's voucher param "t_id|store_id|price," → the voucher of each store, or null when one is no voucher of that store. */
    static Map<String, JsonObject> chosenVouchers(Api.Req r) {
        Map<String, JsonObject> byStore = new LinkedHashMap<>();
        for (String part : r.p("voucher").split(",")) {
            if (part.trim().isEmpty()) continue;
            String[] f = part.split("\\|");
            JsonObject v = State.find("vouchers", "voucher_id", f[0].trim());
            String storeId = f.length > 1 ? f[1].trim() : "";
            if (v == null || !str(v, "voucher_store_id").equals(storeId) || byStore.containsKey(storeId)) return null;
            byStore.put(storeId, v);
        }
        return byStore;
    }

    // ---------------------------------------------------------------- virtual goods

    /** Why {@code qty} of goods {@code g} can't be bought as a virtual goods, or null when it can. */
    static String vrRefusal(JsonObject g, int qty) {
        if (g == null || !str(g, "is_virtual").equals("1")) return "商品不存在";
        if (qty <= 0) return "购买数量不正确";
        if (qty > Api.num(str(g, "goods_storage"))) return "库存不足";
        return null;
    }

    static String vrTotal(JsonObject g, int qty) {
        return M6Api.money(M6Api.dec(str(g, "goods_price")).multiply(BigDecimal.valueOf(qty)));
    }

    /**
     * goods_id (a virtual goods), quantity: what the confirm screen shows, {goods_info:{store_name,
     * goods_image_url, goods_price, quantity, goods_total}, member_info:{available_predeposit,
     * available_rc_balance}}; {error} (code 200) when refused. Places no order.
     */
    static JsonElement vrBuyStep2(Api.Req r) {
        JsonObject member = r.needMember();
        JsonObject g = M6Api.goods(r.p("goods_id"));
        int qty = Api.num(r.p("quantity"));
        String refusal = vrRefusal(g, qty);
        if (refusal != null) return M6Api.err(refusal);
        return obj("goods_info", obj("store_name", str(M6Api.store(str(g, "store_id")), "store_name"),
                        "goods_image_url", firstImage(g), "goods_price", str(g, "goods_price"),
                        "quantity", String.valueOf(qty), "goods_total", vrTotal(g, qty)),
                "member_info", obj("available_predeposit", MineApi.money(member, "available_predeposit"),
                        "available_rc_balance", MineApi.money(member, "available_rc_balance")));
    }

    /**
     * goods_id (a virtual goods), quantity, buyer_phone (gets the redeem code): a new unpaid
     * virtual order of the member's, stock goes down: {order_id, order_sn}; {error} (code 200)
     * when refused.
     */
    static JsonElement vrBuyStep3(Api.Req r) {
        JsonObject member = r.needMember();
        JsonObject g = M6Api.goods(r.p("goods_id"));
        int qty = Api.num(r.p("quantity"));
        String refusal = vrRefusal(g, qty);
        if (refusal != null) return M6Api.err(refusal);
        if (!r.p("buyer_phone").trim().matches("1[0-9]{10}")) return M6Api.err("请输入正确的手机号码");
        String orderId = State.nextId("vr_orders", "order_id");
        String sn = String.format("9%s%04d", Api.now(), Api.num(orderId));
        State.list("vr_orders").add(obj("order_id", orderId, "order_sn", sn, "buyer_id", M6Api.mine(member),
                "store_id", str(g, "store_id"), "goods_id", str(g, "goods_id"), "goods_num", String.valueOf(qty),
                "order_amount", vrTotal(g, qty),
                "add_time", Api.now(), "order_state", "10", "buyer_phone", r.p("buyer_phone").trim()));
        g.addProperty("goods_storage", String.valueOf(Api.num(str(g, "goods_storage")) - qty));
        return obj("order_id", orderId, "order_sn", sn);
    }
}
