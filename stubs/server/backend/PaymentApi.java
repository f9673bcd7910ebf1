// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import static backend.Api.obj;
import static backend.Api.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * act=member_payment, the Alipay part: the order string AliPay hands to the Alipay SDK.
 * State: "pd_recharge" (balance recharges: pdr_sn, pdr_member_id, pdr_amount), the list the
 * recharge request (member_pay&op=add_pd) writes.
 */
final class PaymentApi {
    private PaymentApi() {}

    static void register(Map<String, Api.Handler> m) {
        m.put("member_payment/alipay_app_pay3", PaymentApi::alipayAppPay);
    }

    /** key, pay_sn, pay_type ("pd_order": a recharge of the member's) → {order_string}. */
    static JsonElement alipayAppPay(Api.Req r) {
        JsonObject member = r.needMember();
        String paySn = r.need("pay_sn");
        if (!r.p("pay_type").equals("pd_order")) throw Api.fail("不支持的支付类型");
        JsonObject recharge = M6Api.ownRecharge(member, paySn);
        if (recharge == null) throw Api.fail("支付单不存在");
        String order = "out_trade_no=" + paySn
                + "&subject=" + URLEncoder.encode("预存款充值", StandardCharsets.UTF_8)
                + "&total_amount=" + str(recharge, "pdr_amount");
        return obj("order_string", order);
    }
}
