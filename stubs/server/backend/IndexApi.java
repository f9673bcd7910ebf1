// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import static backend.Api.obj;
import static backend.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

/** act=index: ad slides and the update notice. State: "adv" (slides), "app" (versions), "site". */
final class IndexApi {
    private IndexApi() {}

    static void register(Map<String, Api.Handler> m) {
        m.put("index/adv_setting", r -> advSetting(false));
        m.put("index/adv_multiply_setting", r -> advSetting(true));
    }

    /** {adv_setting:{item|items:[...]}, update_notic:{ios, android}}; "items" carry pic_id and time too. */
    static JsonObject advSetting(boolean multiply) {
        JsonArray slides = new JsonArray();
        for (JsonElement e : State.list("adv")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject s = obj("data", str(a, "data"), "title", str(a, "title"), "type", str(a, "type"));
            if (multiply) {
                s.addProperty("pic_id", str(a, "pic_id"));
                s.addProperty("time", str(a, "time"));
            }
            s.addProperty("img_name", Api.upload(str(a, "img")));
            s.addProperty("width", str(a, "width"));
            s.addProperty("height", str(a, "height"));
            slides.add(s);
        }
        return obj("adv_setting", obj(multiply ? "items" : "item", slides), "update_notic", updateNotice());
    }

    static JsonObject updateNotice() {
        JsonObject app = State.db().getAsJsonObject("app");
        JsonObject android = app.getAsJsonObject("android"), ios = app.getAsJsonObject("ios");
        return obj("ios", obj("ios_version", str(ios, "version"), "ios_url", str(ios, "url"),
                        "msg", str(ios, "msg"), "ios_update", str(ios, "update")),
                "android", obj("mobile_apk", State.site() + str(android, "apk"),
                        "mobile_apk_version", str(android, "version"),
                        "msg", str(android, "msg"), "android_update", str(android, "update")));
    }
}
