// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import static backend.Api.obj;
import static backend.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

/**
 * act=goods_class: the goods categories. State: "goods_class" (gc_id, gc_name, gc_parent_id;
 * "0" for a root category).
 */
final class TypeApi {
    private TypeApi() {}

    static void register(Map<String, Api.Handler> m) {
        m.put("goods_class/", TypeApi::goodsClass);
    }

    /** The children of gc_id, or the root categories without one: {class_list:[{gc_id, gc_name}]}. */
    static JsonElement goodsClass(Api.Req r) {
        String parent = r.p("gc_id").isEmpty() ? "0" : r.p("gc_id");
        JsonArray list = new JsonArray();
        for (JsonElement e : State.list("goods_class")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "gc_parent_id").equals(parent)) list.add(Api.pick(c, "gc_id", "gc_name"));
        }
        return obj("class_list", list);
    }
}
