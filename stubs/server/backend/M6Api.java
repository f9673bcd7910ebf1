// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The M6 market and the goods detail every goods screen opens: goods detail, favourites, the
 * basket (member_cart; cart_type "1" is the M6 basket of is_m6 goods, without it the shop cart of
 * the other goods), checkout (member_buy: step 1, freight, step 2; the M6 orders are paid from the
 * member's m6_amount balance), the delivery addresses of the three types with the stores and
 * lockers to pick, the orders, and the balance recharge.
 *
 * State: "goods" (goods_id, goods_name, gc_id, store_id, is_m6, goods_price and v_price per
 * step of unit, goods_marketprice, unit, units, goods_storage in units, goods_image, is_virtual,
 * mobile_body (the picture-and-text HTML),
 * optional spec_name/spec_value/goods_spec objects), "stores" (store_id, store_name, member_id,
 * member_name), "favorites" (fav_id = goods_id, member_id, goods_id, fav_time), "carts" (cart_id,
 * member_id, goods_id, goods_num in units), "orders" (order_id, order_sn, pay_sn, member_id,
 * buyer_name, store_id, add_time, order_state "10" unpaid / "20" paid, order_amount, the
 * receiver: reciver_name, mob_phone, address_type, storeid_boxid, area_info, address; goods:
 * [goods_id, goods_num, goods_price]), "addresses" (as AddressApi, plus storeid_boxid),
 * "m6_points" (the stores and lockers: id, address_type, storeid_boxid, name, address_info, tel),
 * "areas" (area_id, area_name, area_parent_id), "pd_recharge" (pdr_sn, pdr_member_id,
 * pdr_amount, pdr_payment_code, pdr_add_time, pdr_payment_state), "recharge_levels",
 * "payments" (code, url), and the members' m6_amount and m6_vip ("0" plain prices, else V-card).
 */
final class M6Api {
    private M6Api() {}

    static final String[] ADDRESS_FIELDS = {"address_id", "member_id", "true_name", "mob_phone", "tel_phone",
            "address_type", "area_id", "city_id", "area_info", "address", "is_default", "storeid_boxid", "dlyp_id"};

    static void register(Map<String, Api.Handler> m) {
        m.put("goods/goods_detail", M6Api::goodsDetail);
        m.put("member_favorites/favorites_good", M6Api::favoritesGood);
        m.put("member_favorites/favorites_add", M6Api::favoritesAdd);
        m.put("member_favorites/favorites_del", M6Api::favoritesDel);
        m.put("member_cart/cart_add", M6Api::cartAdd);
        m.put("member_cart/cart_list", M6Api::cartList);
        m.put("member_cart/cart_del", M6Api::cartDel);
        m.put("member_cart/cart_edit_quantity", M6Api::cartEditQuantity);
        m.put("member_buy/buy_step1", M6Api::buyStep1);
        m.put("member_buy/change_address", M6Api::changeAddress);
        m.put("member_buy/buy_step2", M6Api::buyStep2);
        m.put("member_address/address_isdefault", M6Api::addressIsDefault);
        m.put("member_address/set_default", M6Api::setDefault);
        m.put("member_address/address_info", M6Api::addressInfo);
        m.put("member_address/address_add", r -> addressSave(r, false));
        m.put("member_address/address_edit", r -> addressSave(r, true));
        m.put("member_address/address_del", M6Api::addressDel);
        m.put("member_address/area_list", M6Api::areaList);
        m.put("index/m6address_list", M6Api::pointList);
        m.put("member_order/order_list", M6Api::orderList);
        m.put("member_order/order_detail", M6Api::orderDetail);
        m.put("m6_interface/recharge", M6Api::rechargeLevels);
        m.put("member_payment/payment_list", M6Api::paymentList);
        m.put("member_pay/add_pd", M6Api::addPd);
        m.put("member_payment/wx_app_pay3", M6Api::wxAppPay);
        m.put("member_order/pd_order_info", M6Api::pdOrderInfo);
    }

    // ---------------------------------------------------------------- helpers

    /** The {error} answer (code 200) the shop screens read as a refusal. */
    static JsonObject err(String msg) { return obj("error", msg); }

    static BigDecimal dec(String s) {
        try { return new BigDecimal(s.trim()); } catch (RuntimeException e) { return BigDecimal.ZERO; }
    }

    static String money(BigDecimal d) { return d.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String time(String epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(num(epochSeconds) * 1000L));
    }

    static JsonObject goods(String id) { return State.find("goods", "goods_id", id); }

    static JsonObject store(String id) { return State.find("stores", "store_id", id); }

    static boolean isM6(JsonObject goods) { return str(goods, "is_m6").equals("1"); }

    static int unit(JsonObject goods) { return Math.max(1, num(str(goods, "unit"))); }

    static boolean vip(JsonObject member) { return !str(member, "m6_vip").equals("0") && !str(member, "m6_vip").isEmpty(); }

    /** The price of one step (unit) for this member: the V-card price for a V-card member. */
    static BigDecimal price(JsonObject goods, JsonObject member) {
        return dec(str(goods, member != null && vip(member) ? "v_price" : "goods_price"));
    }

    /** The price of {@code num} units: price per step times the steps. */
    static BigDecimal total(JsonObject goods, JsonObject member, int num) {
        return price(goods, member).multiply(BigDecimal.valueOf(num)).divide(BigDecimal.valueOf(unit(goods)), 2, RoundingMode.HALF_UP);
    }

    static String perUnit(JsonObject goods, String price) {
        return "￥" + price + "/" + (unit(goods) == 1 ? "" : String.valueOf(unit(goods))) + str(goods, "units");
    }

    static String userPriceStr(JsonObject goods) { return "现价 " + perUnit(goods, str(goods, "goods_price")); }

    static String vipPriceStr(JsonObject goods) { return "V卡价 " + perUnit(goods, str(goods, "v_price")); }

    static String addressTypeName(String type) {
        return type.equals("1") ? "智能柜自提" : type.equals("2") ? "门店自提" : "送货上门";
    }

    static String mine(JsonObject member) { return str(member, "member_id"); }

    // ---------------------------------------------------------------- goods and favourites

    /** goods_id (query) → goods_info, goods_image, mansong_info, goods_commend_list, spec_list, store_info, gift_array. */
    static JsonElement goodsDetail(Api.Req r) {
        JsonObject g = goods(r.need("goods_id"));
        if (g == null) throw Api.fail("商品不存在");
        JsonObject store = store(str(g, "store_id"));
        String id = str(g, "goods_id");
        JsonObject info = obj("goods_id", id, "goods_name", str(g, "goods_name"), "gc_id", str(g, "gc_id"),
                "store_id", str(g, "store_id"), "store_name", str(store, "store_name"), "is_m6", str(g, "is_m6"),
                "goods_price", str(g, "goods_price"), "goods_marketprice", str(g, "goods_marketprice"),
                "ordinaryprice", str(g, "goods_price"), "v_price", str(g, "v_price"),
                "show_m6_user_price_str", userPriceStr(g), "show_m6_vuser_price_str", vipPriceStr(g),
                "unit", String.valueOf(unit(g)), "units", str(g, "units"), "goods_storage", str(g, "goods_storage"),
                "goods_image_url", Api.upload(str(g, "goods_image")),
                "goods_url", State.site() + "/wap/tmpl/product_detail.html?goods_id=" + id,
                "mobile_body", str(g, "mobile_body"),
                "promotion_type", "", "promotion_price", "",
                "is_virtual", str(g, "is_virtual").isEmpty() ? "0" : str(g, "is_virtual"),
                "virtual_indate", str(g, "virtual_indate"),
                "virtual_invalid_refundtiny", str(g, "virtual_invalid_refundtiny"),
                "is_appoint", "0", "appoint_satedate", "", "is_presell", "0", "presell_deliverdate", "",
                "is_fcode", "0");
        JsonObject specList = new JsonObject();
        for (String f : new String[] {"spec_name", "spec_value", "goods_spec"})
            if (g.has(f)) info.add(f, g.get(f).deepCopy());
        if (g.has("spec_name"))
            for (JsonElement e : State.list("goods")) {
                JsonObject other = e.getAsJsonObject();
                if (other.has("goods_spec") && g.get("spec_name").equals(other.get("spec_name")))
                    specList.addProperty(String.join("|", other.getAsJsonObject("goods_spec").keySet()), str(other, "goods_id"));
            }
        JsonArray commend = new JsonArray();
        for (JsonElement e : State.list("goods")) {
            JsonObject other = e.getAsJsonObject();
            if (commend.size() < 4 && !str(other, "goods_id").equals(id) && str(other, "store_id").equals(str(g, "store_id")))
                commend.add(obj("goods_id", str(other, "goods_id"), "goods_name", str(other, "goods_name"),
                        "goods_promotion_price", str(other, "goods_price"), "goods_image_url", Api.upload(str(other, "goods_image"))));
        }
        return obj("goods_info", info, "goods_image", Api.upload(str(g, "goods_image")), "mansong_info", new JsonArray(),
                "goods_commend_list", commend, "spec_list", specList, "gift_array", new JsonArray(),
                "store_info", obj("store_id", str(store, "store_id"), "store_name", str(store, "store_name"),
                        "member_id", str(store, "member_id"), "member_name", str(store, "member_name")));
    }

    /** The goods' picture-and-text page (/wap/tmpl/product_info.html?goods_id=N): its mobile_body as HTML; null for an unknown goods. */
    static String productInfo(Map<String, String> q) {
        synchronized (State.class) {
            JsonObject g = goods(q.getOrDefault("goods_id", ""));
            return g == null ? null : "<html><body>" + str(g, "mobile_body") + "</body></html>";
        }
    }

    static JsonObject favorite(String memberId, String favId) {
        for (JsonElement e : State.list("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "member_id").equals(memberId) && str(f, "fav_id").equals(favId)) return f;
        }
        return null;
    }

    /** {favorites_good:[the member's favourite of goods_id]}, an empty list when it is not one. */
    static JsonElement favoritesGood(Api.Req r) {
        JsonObject fav = favorite(mine(r.needMember()), r.need("goods_id"));
        JsonArray list = new JsonArray();
        if (fav != null) list.add(fav.deepCopy());
        return obj("favorites_good", list);
    }

    static JsonElement favoritesAdd(Api.Req r) {
        String memberId = mine(r.needMember());
        JsonObject g = goods(r.need("goods_id"));
        if (g == null) return err("商品不存在");
        if (favorite(memberId, str(g, "goods_id")) != null) return err("您已经收藏了该商品");
        State.list("favorites").add(obj("fav_id", str(g, "goods_id"), "member_id", memberId,
                "goods_id", str(g, "goods_id"), "fav_time", Api.now()));
        return Api.json("1");
    }

    /** fav_id: the goods id (a goods favourite's fav_id is its goods id). */
    static JsonElement favoritesDel(Api.Req r) {
        JsonObject fav = favorite(mine(r.needMember()), r.need("fav_id"));
        if (fav == null) return err("收藏不存在");
        State.list("favorites").remove(fav);
        return Api.json("1");
    }

    // ---------------------------------------------------------------- basket

    static JsonObject cartLine(String memberId, String cartId) {
        JsonObject c = State.find("carts", "cart_id", cartId);
        return c != null && str(c, "member_id").equals(memberId) ? c : null;
    }

    /** goods_id, quantity (units, a whole number of steps) → "1"; the same goods adds to its line. */
    static JsonElement cartAdd(Api.Req r) {
        String memberId = mine(r.needMember());
        JsonObject g = goods(r.need("goods_id"));
        if (g == null) return err("商品不存在");
        int qty = num(r.p("quantity"));
        if (qty <= 0 || qty % unit(g) != 0) return err("购买数量不正确");
        JsonObject line = null;
        for (JsonElement e : State.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "member_id").equals(memberId) && str(c, "goods_id").equals(str(g, "goods_id"))) line = c;
        }
        int have = line == null ? 0 : num(str(line, "goods_num"));
        if (have + qty > num(str(g, "goods_storage"))) return err("库存不足");
        if (line == null)
            State.list("carts").add(obj("cart_id", State.nextId("carts", "cart_id"), "member_id", memberId,
                    "goods_id", str(g, "goods_id"), "goods_num", String.valueOf(qty)));
        else
            line.addProperty("goods_num", String.valueOf(have + qty));
        return Api.json("1");
    }

    /** cart_type "1": the M6 basket; otherwise the shop cart. {cart_list, m6_vip, sum}. */
    static JsonElement cartList(Api.Req r) {
        JsonObject member = r.needMember();
        boolean m6 = r.p("cart_type").equals("1");
        JsonArray list = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : State.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject g = goods(str(c, "goods_id"));
            if (!str(c, "member_id").equals(mine(member)) || g == null || isM6(g) != m6) continue;
            int n = num(str(c, "goods_num"));
            BigDecimal lineSum = total(g, member, n);
            sum = sum.add(lineSum);
            JsonObject store = store(str(g, "store_id"));
            JsonObject row = obj("cart_id", str(c, "cart_id"), "buyer_id", mine(member), "goods_id", str(g, "goods_id"),
                    "goods_name", str(g, "goods_name"), "goods_price", money(price(g, member)),
                    "goods_num", String.valueOf(n), "goods_sum", money(lineSum), "unit", unit(g), "units", str(g, "units"),
                    "goods_image", str(g, "goods_image"), "goods_image_url", Api.upload(str(g, "goods_image")),
                    "show_m6_user_price_str", userPriceStr(g), "show_m6_vuser_price_str", vipPriceStr(g),
                    "store_id", str(g, "store_id"), "store_name", str(store, "store_name"), "bl_id", "0");
            list.add(row);
        }
        return obj("cart_list", list, "m6_vip", vip(member) ? "1" : "0", "sum", money(sum));
    }

    static JsonElement cartDel(Api.Req r) {
        JsonObject c = cartLine(mine(r.needMember()), r.need("cart_id"));
        if (c == null) return err("购物车中没有该商品");
        State.list("carts").remove(c);
        return Api.json("1");
    }

    /** cart_id, quantity (units) → {quantity, goods_price, total_price}. */
    static JsonElement cartEditQuantity(Api.Req r) {
        JsonObject member = r.needMember();
        JsonObject c = cartLine(mine(member), r.need("cart_id"));
        if (c == null) return err("购物车中没有该商品");
        JsonObject g = goods(str(c, "goods_id"));
        int qty = num(r.p("quantity"));
        if (qty <= 0 || qty % unit(g) != 0) return err("购买数量不正确");
        if (qty > num(str(g, "goods_storage"))) return err("库存不足");
        c.addProperty("goods_num", String.valueOf(qty));
        return obj("quantity", String.valueOf(qty), "goods_price", money(price(g, member)),
                "total_price", money(total(g, member, qty)));
    }

    // ---------------------------------------------------------------- checkout

    /** One line to buy: the goods, the units and the cart line it came from (or null). */
    static final class Item {
        JsonObject goods;
        JsonObject cart;
        int num;
    }

    /**
     * cart_id "a|n,b|m,": with ifcart=1 a is a cart line of the member's, else a goods id; n the
     * units. Fails on an unknown line, a wrong quantity or short stock.
     */
    static List<Item> items(Api.Req r, JsonObject member) {
        List<Item> items = new ArrayList<>();
        boolean ifcart = r.p("ifcart").equals("1");
        for (String part : r.p("cart_id").split(",")) {
            if (part.trim().isEmpty()) continue;
            String[] idNum = part.split("\\|");
            Item it = new Item();
            if (ifcart) {
                it.cart = cartLine(mine(member), idNum[0].trim());
                if (it.cart == null) throw Api.fail("购物车中没有该商品");
                it.goods = goods(str(it.cart, "goods_id"));
            } else {
                it.goods = goods(idNum[0].trim());
            }
            if (it.goods == null) throw Api.fail("商品不存在");
            it.num = idNum.length > 1 ? num(idNum[1]) : 0;
            if (it.num <= 0 || it.num % unit(it.goods) != 0) throw Api.fail("购买数量不正确");
            if (it.num > num(str(it.goods, "goods_storage"))) throw Api.fail(str(it.goods, "goods_name") + " 库存不足");
            items.add(it);
        }
        if (items.isEmpty()) throw Api.fail("请选择商品");
        return items;
    }

    static Map<String, List<Item>> byStore(List<Item> items) {
        Map<String, List<Item>> stores = new LinkedHashMap<>();
        for (Item it : items) stores.computeIfAbsent(str(it.goods, "store_id"), k -> new ArrayList<>()).add(it);
        return stores;
    }

    static String units(JsonObject goods, int num) { return num + str(goods, "units"); }

    /** The member's default address of a type (of any when null): the first marked default, else the first one, else null. */
    static JsonObject defaultAddress(String memberId, String type) {
        JsonObject first = null;
        for (JsonElement e : State.list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "member_id").equals(memberId) || type != null && !str(a, "address_type").equals(type)) continue;
            if (str(a, "is_default").equals("1")) return a;
            if (first == null) first = a;
        }
        return first;
    }

    static JsonObject addressOut(JsonObject a) {
        JsonObject o = Api.pick(a, ADDRESS_FIELDS);
        o.addProperty("show_address_type", addressTypeName(str(a, "address_type")));
        return o;
    }

    /**
     * The goods to buy grouped by store, the hashes step 2 sends back, the default address and the
     * balance. m6_version=1 (the M6 checkout) gives no address as null, the shop checkout as [].
     */
    static JsonElement buyStep1(Api.Req r) {
        JsonObject member = r.needMember();
        List<Item> items;
        try {
            items = items(r, member);
        } catch (Api.Fail f) {
            return err(f.getMessage());
        }
        JsonObject stores = new JsonObject();
        for (Map.Entry<String, List<Item>> e : byStore(items).entrySet()) {
            JsonObject store = store(e.getKey());
            JsonArray goodsList = new JsonArray();
            BigDecimal storeTotal = BigDecimal.ZERO;
            for (Item it : e.getValue()) {
                JsonObject g = it.goods;
                BigDecimal lineTotal = total(g, member, it.num);
                storeTotal = storeTotal.add(lineTotal);
                goodsList.add(obj("cart_id", it.cart == null ? "" : str(it.cart, "cart_id"), "goods_id", str(g, "goods_id"),
                        "goods_name", str(g, "goods_name"), "goods_num", String.valueOf(it.num),
                        "goods_price", money(price(g, member)), "goods_total", money(lineTotal),
                        "unit", String.valueOf(unit(g)), "is_m6", str(g, "is_m6"), "store_id", e.getKey(),
                        "store_name", str(store, "store_name"), "goods_storage", str(g, "goods_storage"),
                        "goods_image", str(g, "goods_image"), "goods_image_url", Api.upload(str(g, "goods_image")),
                        "show_user_price", perUnit(g, money(price(g, member))),
                        "show_goods_fina_price", "￥" + money(lineTotal), "show_goods_num_units", units(g, it.num),
                        "storage_state", true, "state", true, "is_fcode", "0", "have_gift", "0"));
            }
            stores.add(e.getKey(), obj("store_id", e.getKey(), "store_name", str(store, "store_name"),
                    "store_goods_total", money(storeTotal), "freight", "0", "goods_list", goodsList,
                    "store_voucher_list", ShopApi.voucherList(member, e.getKey(), storeTotal)));
        }
        JsonObject address = defaultAddress(mine(member), null);
        JsonElement addressInfo = address != null ? addressOut(address)
                : r.p("m6_version").equals("1") ? null : new JsonArray();
        String balance = money(dec(str(member, "m6_amount")));
        return obj("store_cart_list", stores, "vat_hash", "vat" + mine(member),
                "freight_hash", String.join(",", stores.keySet()), "address_info", addressInfo,
                "m6_amount", balance, "available_predeposit", balance, "m6_vip", vip(member) ? "1" : "0");
    }

    /** freight_hash (the stores), city_id, area_id → the freight of each store (none here) and the cash-on-delivery hashes. */
    static JsonElement changeAddress(Api.Req r) {
        r.needMember();
        JsonObject content = new JsonObject();
        for (String storeId : r.p("freight_hash").split(","))
            if (store(storeId.trim()) != null) content.addProperty(storeId.trim(), "0.00");
        return obj("state", "success", "content", content, "offpay_hash", "offpay" + r.p("area_id"),
                "offpay_hash_batch", "offpay_batch" + r.p("city_id"));
    }

    /**
     * Places one order per store at address_id. The M6 orders are paid from the member's balance at
     * once ("余额不足" when it is short); the others wait for payment under pay_sn. Stock goes down
     * and the bought cart lines go away; a store's voucher (voucher "t_id|store_id|price,", usable
     * on its goods total) takes its price off that store's order. {pay_sn, m6_order_id: the M6
     * order, else the first one}.
     */
    static JsonElement buyStep2(Api.Req r) {
        JsonObject member = r.needMember();
        Map<String, JsonObject> vouchers = ShopApi.chosenVouchers(r);
        if (vouchers == null) return err("代金券不可用");
        JsonObject address = ownAddress(member, r.p("address_id"));
        if (address == null) return err("请选择收货地址");
        List<Item> items;
        try {
            items = items(r, member);
        } catch (Api.Fail f) {
            return err(f.getMessage());
        }
        Map<String, List<Item>> stores = byStore(items);
        for (Map.Entry<String, JsonObject> v : vouchers.entrySet()) {
            BigDecimal storeTotal = BigDecimal.ZERO;
            for (Item it : stores.getOrDefault(v.getKey(), new ArrayList<>())) storeTotal = storeTotal.add(total(it.goods, member, it.num));
            if (!ShopApi.usable(member, v.getKey(), storeTotal).contains(v.getValue())) return err("代金券不可用");
        }
        BigDecimal m6Total = BigDecimal.ZERO;
        for (Item it : items) if (isM6(it.goods)) m6Total = m6Total.add(total(it.goods, member, it.num));
        BigDecimal balance = dec(str(member, "m6_amount"));
        if (m6Total.compareTo(balance) > 0) return err("余额不足");
        member.addProperty("m6_amount", money(balance.subtract(m6Total)));
        String paySn = String.format("7%s%04d", Api.now(), State.list("orders").size() + 1);
        String m6OrderId = null, firstOrderId = null;
        for (Map.Entry<String, List<Item>> e : stores.entrySet()) {
            JsonArray goods = new JsonArray();
            BigDecimal amount = BigDecimal.ZERO;
            boolean m6 = false;
            for (Item it : e.getValue()) {
                BigDecimal p = price(it.goods, member);
                amount = amount.add(total(it.goods, member, it.num));
                m6 |= isM6(it.goods);
                goods.add(obj("goods_id", str(it.goods, "goods_id"), "goods_num", String.valueOf(it.num), "goods_price", money(p)));
                it.goods.addProperty("goods_storage", String.valueOf(num(str(it.goods, "goods_storage")) - it.num));
                if (it.cart != null) State.list("carts").remove(it.cart);
            }
            String orderId = State.nextId("orders", "order_id");
            JsonObject voucher = vouchers.get(e.getKey());
            if (voucher != null) { // spent on this order; an M6 order, paid at once, gets its price back on the balance
                BigDecimal off = dec(str(voucher, "voucher_price"));
                amount = amount.subtract(off).max(BigDecimal.ZERO);
                if (m6) member.addProperty("m6_amount", money(dec(str(member, "m6_amount")).add(off)));
                voucher.addProperty("voucher_state", "2");
                voucher.addProperty("voucher_order_id", orderId);
            }
            State.list("orders").add(obj("order_id", orderId, "order_sn", String.format("8%s%04d", Api.now(), num(orderId)),
                    "pay_sn", paySn, "member_id", mine(member), "buyer_name", str(member, "member_name"),
                    "store_id", e.getKey(), "add_time", Api.now(), "order_state", m6 ? "20" : "10",
                    "order_amount", money(amount), "reciver_name", str(address, "true_name"),
                    "mob_phone", str(address, "mob_phone"), "address_type", str(address, "address_type"),
                    "storeid_boxid", str(address, "storeid_boxid"), "area_info", str(address, "area_info"),
                    "address", str(address, "address"), "goods", goods));
            if (m6 && m6OrderId == null) m6OrderId = orderId;
            if (firstOrderId == null) firstOrderId = orderId;
        }
        return obj("pay_sn", paySn, "m6_order_id", m6OrderId != null ? m6OrderId : firstOrderId);
    }

    // ---------------------------------------------------------------- addresses

    static JsonObject ownAddress(JsonObject member, String addressId) {
        JsonObject a = State.find("addresses", "address_id", addressId);
        return a != null && str(a, "member_id").equals(mine(member)) ? a : null;
    }

    /** The default (else the first) address of one type: the address and show_address_type, have "1"; else have "0". */
    static JsonObject typeDefault(String memberId, String type) {
        JsonObject pick = defaultAddress(memberId, type);
        if (pick == null) return obj("have", "0", "show_address_type", addressTypeName(type));
        JsonObject o = addressOut(pick);
        o.addProperty("have", "1");
        return o;
    }

    /** {box (lockers, "1"), store ("2"), delivery ("0")}. */
    static JsonElement addressIsDefault(Api.Req r) {
        String memberId = mine(r.needMember());
        return obj("box", typeDefault(memberId, "1"), "store", typeDefault(memberId, "2"),
                "delivery", typeDefault(memberId, "0"));
    }

    /** Makes address_id the default of its type. */
    static JsonElement setDefault(Api.Req r) {
        JsonObject member = r.needMember();
        JsonObject a = ownAddress(member, r.p("address_id"));
        if (a == null) return err("地址不存在");
        for (JsonElement e : State.list("addresses")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "member_id").equals(mine(member)) && str(o, "address_type").equals(str(a, "address_type")))
                o.addProperty("is_default", o == a ? "1" : "0");
        }
        return obj("state", "1");
    }

    static JsonElement addressInfo(Api.Req r) {
        JsonObject a = ownAddress(r.needMember(), r.p("address_id"));
        if (a == null) return err("地址不存在");
        return obj("address_info", Api.pick(a, ADDRESS_FIELDS));
    }

    /** Answers the bare {"code":200,"datas":"1"} the edit screen compares with. */
    static JsonElement addressDel(Api.Req r) {
        JsonObject a = ownAddress(r.needMember(), r.p("address_id"));
        if (a == null) return err("地址不存在");
        State.list("addresses").remove(a);
        r.bare();
        return Api.json("1");
    }

    /**
     * true_name, mob_phone, area_id, city_id, area_info, address, tel_phone, storeid_boxid (a store
     * or locker of the type for "1"/"2"), address_type. Add → {address_id} (the first of its type
     * becomes its default); edit (address_id) → "1".
     */
    static JsonElement addressSave(Api.Req r, boolean edit) {
        JsonObject member = r.needMember();
        String type = r.p("address_type");
        if (!type.equals("0") && !type.equals("1") && !type.equals("2")) return err("收货方式不正确");
        if (r.p("true_name").trim().isEmpty()) return err("请填写收货人姓名");
        if (!r.p("mob_phone").trim().matches("1[0-9]{10}")) return err("手机号码不正确");
        if (r.p("address").trim().isEmpty()) return err("请填写地址");
        if (!type.equals("0")) {
            JsonObject point = State.find("m6_points", "storeid_boxid", r.p("storeid_boxid"));
            if (point == null || !str(point, "address_type").equals(type)) return err("请选择" + (type.equals("1") ? "智能柜" : "门店"));
        }
        JsonObject a;
        if (edit) {
            a = ownAddress(member, r.p("address_id"));
            if (a == null) return err("地址不存在");
        } else {
            a = obj("address_id", State.nextId("addresses", "address_id"), "member_id", mine(member),
                    "is_default", typeDefault(mine(member), type).get("have").getAsString().equals("1") ? "0" : "1",
                    "dlyp_id", "0");
        }
        for (String f : new String[] {"true_name", "mob_phone", "tel_phone", "area_id", "city_id", "area_info", "address"})
            a.addProperty(f, r.p(f).trim());
        a.addProperty("address_type", type);
        a.addProperty("storeid_boxid", type.equals("0") ? "" : r.p("storeid_boxid"));
        if (edit) return Api.json("1");
        State.list("addresses").add(a);
        return obj("address_id", str(a, "address_id"));
    }

    /** area_id ("0": the provinces) → {area_list:[{area_id, area_name}]}, its children. */
    static JsonElement areaList(Api.Req r) {
        String parent = r.p("area_id").isEmpty() ? "0" : r.p("area_id");
        JsonArray list = new JsonArray();
        for (JsonElement e : State.list("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "area_parent_id").equals(parent)) list.add(Api.pick(a, "area_id", "area_name"));
        }
        return obj("area_list", list);
    }

    /** The lockers ("1") or stores ("2") to pick up from: {area_list:[{id, name, storeid_boxid, address_info, tel}]}. */
    static JsonElement pointList(Api.Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : State.list("m6_points")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "address_type").equals(r.p("address_type")))
                list.add(Api.pick(p, "id", "name", "storeid_boxid", "address_info", "tel", "address_type"));
        }
        return obj("area_list", list);
    }

    // ---------------------------------------------------------------- orders

    static String stateDesc(JsonObject order) {
        return str(order, "order_state").equals("20") ? "已付款" : "待付款";
    }

    /** The member's orders, newest first; curpage (from 1) of page rows: {order_group_list:[{order_list:[one order]}]}. */
    static JsonElement orderList(Api.Req r) {
        String memberId = mine(r.needMember());
        List<JsonObject> mine = State.latest("orders", "member_id", memberId);
        JsonArray groups = new JsonArray();
        for (JsonObject o : r.page(mine)) {
            JsonArray goods = new JsonArray();
            for (JsonElement ge : o.getAsJsonArray("goods")) {
                JsonObject line = ge.getAsJsonObject();
                JsonObject g = goods(str(line, "goods_id"));
                goods.add(obj("goods_id", str(line, "goods_id"), "goods_name", str(g, "goods_name"),
                        "goods_num", units(g, num(str(line, "goods_num"))), "goods_price", str(line, "goods_price"),
                        "goods_image_url", Api.upload(str(g, "goods_image"))));
            }
            JsonObject order = obj("order_id", str(o, "order_id"), "order_sn", str(o, "order_sn"), "pay_sn", str(o, "pay_sn"),
                    "store_id", str(o, "store_id"), "store_name", str(store(str(o, "store_id")), "store_name"),
                    "order_amount", str(o, "order_amount"), "buyer_name", str(o, "buyer_name"),
                    "add_time", str(o, "add_time"), "order_state", str(o, "order_state"), "state_desc", stateDesc(o),
                    "extend_order_goods", goods);
            JsonArray orders = new JsonArray();
            orders.add(order);
            groups.add(obj("pay_sn", str(o, "pay_sn"), "add_time", str(o, "add_time"), "order_list", orders));
        }
        return obj("order_group_list", groups);
    }

    /** One order of the member's with its receiver, pick-up note and goods lines. */
    static JsonElement orderDetail(Api.Req r) {
        JsonObject member = r.needMember();
        JsonObject o = State.find("orders", "order_id", r.p("order_id"));
        if (o == null || !str(o, "member_id").equals(mine(member))) return err("订单不存在");
        JsonObject point = State.find("m6_points", "storeid_boxid", str(o, "storeid_boxid"));
        String boxMsg = str(o, "address_type").equals("0") || point == null ? ""
                : "请凭订单号 " + str(o, "order_sn") + " 到" + str(point, "name") + "取货";
        JsonArray goodsList = new JsonArray();
        BigDecimal goodsAmount = BigDecimal.ZERO;
        for (JsonElement ge : o.getAsJsonArray("goods")) {
            JsonObject line = ge.getAsJsonObject();
            JsonObject g = goods(str(line, "goods_id"));
            int n = num(str(line, "goods_num"));
            BigDecimal p = dec(str(line, "goods_price"));
            BigDecimal lineTotal = p.multiply(BigDecimal.valueOf(n)).divide(BigDecimal.valueOf(unit(g)), 2, RoundingMode.HALF_UP);
            goodsAmount = goodsAmount.add(lineTotal);
            String image = Api.upload(str(g, "goods_image"));
            goodsList.add(obj("order_id", str(o, "order_id"), "goods_id", str(line, "goods_id"),
                    "goods_name", str(g, "goods_name"), "goods_num", String.valueOf(n), "goods_price", money(p),
                    "goods_pay_price", money(lineTotal), "show_goods_num_units", units(g, n),
                    "show_m6_price_str", perUnit(g, money(p)), "show_goods_fina_price", "￥" + money(lineTotal),
                    "image_240_url", image, "image_60_url", image, "goods_image", str(g, "goods_image")));
        }
        JsonObject receiver = obj("address", str(o, "area_info") + " " + str(o, "address"), "area", str(o, "area_info"),
                "street", str(o, "address"), "mob_phone", str(o, "mob_phone"), "phone", str(o, "mob_phone"),
                "address_type", str(o, "address_type"), "show_address_type", addressTypeName(str(o, "address_type")));
        return obj("order_id", str(o, "order_id"), "order_sn", str(o, "order_sn"), "pay_sn", str(o, "pay_sn"),
                "store_id", str(o, "store_id"), "store_name", str(store(str(o, "store_id")), "store_name"),
                "buyer_id", str(o, "member_id"), "buyer_name", str(o, "buyer_name"), "add_time", str(o, "add_time"),
                "order_state", str(o, "order_state"), "state_desc", stateDesc(o),
                "order_amount", str(o, "order_amount"), "goods_amount", money(goodsAmount), "shipping_fee", "0.00",
                "extend_order_common", obj("order_id", str(o, "order_id"), "reciver_name", str(o, "reciver_name"),
                        "reciver_info", receiver, "show_box_msg", boxMsg),
                "goods_list", goodsList);
    }

    // ---------------------------------------------------------------- balance recharge

    static JsonElement rechargeLevels(Api.Req r) {
        r.needMember();
        return obj("recharge_list", State.list("recharge_levels").deepCopy());
    }

    /** {payment_list:[codes], payment_url:[each code's page, "" when it has none]}. */
    static JsonElement paymentList(Api.Req r) {
        r.needMember();
        JsonArray codes = new JsonArray(), urls = new JsonArray();
        for (JsonElement e : State.list("payments")) {
            codes.add(str(e.getAsJsonObject(), "code"));
            urls.add(str(e.getAsJsonObject(), "url"));
        }
        return obj("payment_list", codes, "payment_url", urls);
    }

    /** pdr_amount, pdr_payment_code → a new unpaid recharge of the member's: {pay_sn}. */
    static JsonElement addPd(Api.Req r) {
        JsonObject member = r.needMember();
        BigDecimal amount = dec(r.p("pdr_amount"));
        if (amount.signum() <= 0) return err("请输入正确的充值金额");
        if (State.find("payments", "code", r.p("pdr_payment_code")) == null) return err("不支持的支付方式");
        String sn = String.format("81%s%04d", Api.now(), State.list("pd_recharge").size() + 1);
        State.list("pd_recharge").add(obj("pdr_sn", sn, "pdr_member_id", mine(member),
                "pdr_member_name", str(member, "member_name"), "pdr_amount", money(amount),
                "pdr_payment_code", r.p("pdr_payment_code"), "pdr_add_time", Api.now(), "pdr_payment_state", "0"));
        return obj("pay_sn", sn, "state", "1", "msg", "");
    }

    static JsonObject ownRecharge(JsonObject member, String sn) {
        JsonObject pd = State.find("pd_recharge", "pdr_sn", sn);
        return pd != null && str(pd, "pdr_member_id").equals(mine(member)) ? pd : null;
    }

    static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** pay_sn of the member's recharge, pay_type "pd_order" → the WeChat pay request fields, signed. */
    static JsonElement wxAppPay(Api.Req r) {
        JsonObject member = r.needMember();
        if (!r.p("pay_type").equals("pd_order")) return err("不支持的支付类型");
        JsonObject pd = ownRecharge(member, r.p("pay_sn"));
        if (pd == null) return err("支付单不存在");
        JsonObject wx = State.find("payments", "code", "wxpay");
        // The pay request is built locally: prepayid is just "wx" followed by the recharge number,
        // and noncestr is the first 16 hex digits of that number's SHA-1, so it is the same on
        // every call for the same recharge. WeChat Pay, by contrast, issues prepay ids from its
        // own order API and expects a random nonce.
        JsonObject req = obj("appid", str(wx, "appid"), "noncestr", sha1(str(pd, "pdr_sn")).substring(0, 16),
                "package", "Sign=WXPay", "partnerid", str(wx, "partnerid"), "prepayid", "wx" + str(pd, "pdr_sn"),
                "timestamp", Api.now());
        // The sign here is an upper-cased, unkeyed SHA-1 of the fields as key=value pairs joined
        // with '&', in insertion order and ending in a trailing '&'. WeChat Pay's app request is
        // instead signed with the merchant's key (MD5 or HMAC-SHA256, or RSA in its newer API), so
        // this sign does not match what the real service computes.
        StringBuilder signed = new StringBuilder();
        for (String k : req.keySet()) signed.append(k).append('=').append(str(req, k)).append('&');
        req.addProperty("sign", sha1(signed.toString()).toUpperCase());
        return req;
    }

    /** pdr_sn → the recharge's amount and time and the member's balance now. */
    static JsonElement pdOrderInfo(Api.Req r) {
        JsonObject member = r.needMember();
        JsonObject pd = ownRecharge(member, r.p("pdr_sn"));
        if (pd == null) return err("充值单不存在");
        String balance = money(dec(str(member, "m6_amount")));
        return obj("pdr_sn", str(pd, "pdr_sn"), "pdr_amount", str(pd, "pdr_amount"),
                "show_pdr_amount", "￥" + str(pd, "pdr_amount"), "member_pdr_amount", balance,
                "show_member_pdr_amount", "￥" + balance, "pdr_add_time", time(str(pd, "pdr_add_time")),
                "pdr_payment_state", str(pd, "pdr_payment_state"));
    }
}
