// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import static backend.Api.obj;
import static backend.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The free-WiFi screens: the official SSID list, the "official network" check, the captive
 * portal's answer, and the speed-test records. State: "wifi_ssids" (ssid), "wifi_aps" (apmac,
 * nasid, ssid: the official access points), "wifi_clients" (client address, the apmac it last
 * reported), "wifi_tests" (id, member_id, the fields the speed test uploads, createtime
 * "yyyy-MM-dd HH:mm:ss", nasid, isdelete "N"/"Y").
 */
final class WifiApi {
    private WifiApi() {}

    static final String[] TEST_FIELDS = {"mobile", "locationX", "locationY", "lacationname", "signalstrength",
            "signalstrengthvalue", "wifinumber", "misspingrate", "pingdelay", "bandwidth", "userIP",
            "certificationduration", "isCalveRex", "redirectUrl", "apmac", "region"};

    static void register(Map<String, Api.Handler> m) {
        m.put("index/get_ssid", WifiApi::getSsid);
        m.put("app/get_client_ip", WifiApi::getClientIp);
        m.put("wifiinfo/wifiinfo_add", WifiApi::wifiinfoAdd);
        m.put("wifiinfo/wifiinfo_log", WifiApi::wifiinfoLog);
        m.put("wifiinfo/wifiinfo_delete", WifiApi::wifiinfoDelete);
    }

    /** {ssid_list:[{ssid}]}: the official network names. */
    static JsonElement getSsid(Api.Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : State.list("wifi_ssids")) list.add(obj("ssid", str(e.getAsJsonObject(), "ssid")));
        return obj("ssid_list", list);
    }

    /** The official access point with this MAC (any case), or null. */
    static JsonObject ap(String apmac) {
        for (JsonElement e : State.list("wifi_aps"))
            if (!apmac.isEmpty() && str(e.getAsJsonObject(), "apmac").equalsIgnoreCase(apmac)) return e.getAsJsonObject();
        return null;
    }

    /**
     * apmac → top-level {data:{flag}}: "1" when the client is behind an official access point, else
     * "0". Without apmac, the access point that the same client address last reported counts.
     */
    static JsonElement getClientIp(Api.Req r) {
        String apmac = r.p("apmac").trim();
        JsonObject seen = State.find("wifi_clients", "client", r.client);
        if (seen == null) State.list("wifi_clients").add(seen = obj("client", r.client, "apmac", ""));
        if (apmac.isEmpty()) apmac = str(seen, "apmac");
        else seen.addProperty("apmac", apmac);
        JsonObject data = obj("flag", ap(apmac) != null ? "1" : "0");
        r.put("data", data);
        return data;
    }

    /** key + one speed-test record → stored for the member, stamped with the time it arrives. */
    static JsonElement wifiinfoAdd(Api.Req r) {
        JsonObject member = r.needMember();
        JsonObject t = obj("id", State.nextId("wifi_tests", "id"), "member_id", str(member, "member_id"));
        for (String f : TEST_FIELDS) t.addProperty(f, r.p(f));
        JsonObject ap = ap(r.p("apmac").trim());
        t.addProperty("nasid", ap == null ? "" : str(ap, "nasid"));
        t.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        t.addProperty("isdelete", "N");
        State.list("wifi_tests").add(t);
        return obj("id", str(t, "id"));
    }

    /** key → {list:[...]}: the member's records that are not cleared, newest first. */
    static JsonElement wifiinfoLog(Api.Req r) {
        String memberId = str(r.needMember(), "member_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : State.list("wifi_tests")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "member_id").equals(memberId) && !str(t, "isdelete").equals("Y")) list.add(0, t.deepCopy());
        }
        return obj("list", list);
    }

    /** key → the member's records are all cleared: {msg}. */
    static JsonElement wifiinfoDelete(Api.Req r) {
        String memberId = str(r.needMember(), "member_id");
        int n = 0;
        for (JsonElement e : State.list("wifi_tests")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "member_id").equals(memberId) && !str(t, "isdelete").equals("Y")) {
                t.addProperty("isdelete", "Y");
                n++;
            }
        }
        return obj("msg", "已清空" + n + "条记录");
    }

    /**
     * The captive portal's page (any path under /portal): GET with ap_mac and nasid →
     * {result:"0"} when they name an official access point (the client is let online), else
     * {result:"1", errorMsg}.
     */
    static JsonObject portal(Map<String, String> q) {
        synchronized (State.class) {
            JsonObject ap = ap(q.getOrDefault("ap_mac", "").trim());
            if (ap != null && str(ap, "nasid").equals(q.getOrDefault("nasid", "").trim())) return obj("result", "0");
            return obj("result", "1", "errorMsg", "认证失败：未知热点");
        }
    }
}
