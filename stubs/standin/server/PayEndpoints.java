// Stand-in for the service's payment server (README "Stand-in server"): dealControl.php makes
// orders and reports them unpaid; no order is paid here.
package standin.server;

import com.lornelia.dlbaselib.util.CryptoUtil;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import static standin.server.Reply.obj;

/**
 * api/dealControl.php answers by "event":
 * <ul>
 * <li>pay (uname, pay_type 29 QQ wallet / 31 WeChat / 32 Alipay, and the web page's order_id or the
 * order's type): makes the order, or takes the page's one, and answers it signed for the channel
 * ({@code PayData});</li>
 * <li>payStatus (order_id): a known order is reported unpaid (104).</li>
 * </ul>
 */
final class PayEndpoints {

    private final Memory memory;
    /** The ids of the orders made, none of them paid. */
    private final Set<String> orders = new LinkedHashSet<>();

    PayEndpoints(Memory memory) {
        this.memory = memory;
    }

    void register(Routes routes) {
        routes.add("api/dealControl.php", this::dealControl);
    }

    private Reply dealControl(ApiRequest r) {
        synchronized (memory) {
            if (memory.user(r.get("uname")) == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            switch (r.get("event")) {
                case "pay":
                    return pay(r);
                case "payStatus":
                    return orders.contains(r.get("order_id")) ? Reply.fail(104, "Order not paid")
                            : Reply.fail(104, "No such order");
                default:
                    return Reply.fail(104, "Unknown event: " + r.get("event"));
            }
        }
    }

    private Reply pay(ApiRequest r) {
        String payType = r.get("pay_type");
        if (!payType.equals("29") && !payType.equals("31") && !payType.equals("32")) {
            return Reply.fail(104, "Unknown payment method: " + payType);
        }
        String orderId = r.has("order_id") ? r.get("order_id") : "DL" + (orders.size() + 1);
        orders.add(orderId);
        String prepayId = UUID.randomUUID().toString().replace("-", "");
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = CryptoUtil.digest(orderId + prepayId + nonce + timestamp);
        return Reply.ok(obj("order_id", orderId, "appid", "standin", "partnerid", "1000",
                "prepayid", prepayId, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp,
                "sign", sign, "order_info", "out_trade_no=" + orderId + "&pay_type=" + payType + "&sign=" + sign));
    }
}
