// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import static backend.Api.obj;
import static backend.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

/**
 * act=member_address: the member's delivery addresses. State: "addresses" (address_id,
 * member_id, true_name, mob_phone, tel_phone, address_type "0" home delivery / "1" locker /
 * "2" store, area_id, city_id, area_info, address, is_default, dlyp_id).
 */
final class AddressApi {
    private AddressApi() {}

    static final String[] FIELDS = {"address_id", "member_id", "true_name", "mob_phone", "tel_phone",
            "address_type", "area_id", "city_id", "area_info", "address", "is_default", "dlyp_id"};

    static void register(Map<String, Api.Handler> m) {
        m.put("member_address/address_list", AddressApi::addressList);
    }

    /** The member's addresses, of one address_type when the param is given: {address_list:[...]}. */
    static JsonElement addressList(Api.Req r) {
        String memberId = str(r.needMember(), "member_id");
        String type = r.p("address_type");
        JsonArray list = new JsonArray();
        for (JsonElement e : State.list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "member_id").equals(memberId)) continue;
            if (!type.isEmpty() && !str(a, "address_type").equals(type)) continue;
            list.add(Api.pick(a, FIELDS));
        }
        return obj("address_list", list);
    }
}
