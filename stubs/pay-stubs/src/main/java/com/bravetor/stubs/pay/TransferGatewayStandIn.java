// Stand-in for the agent fund-transfer interface (QS_wallet index.php, act=service_transfer_accounts / query_transfer_result)
// used by 010_com's TransferAction: checks the MD5 sign, accepts a transfer as pending and never completes it.
package com.bravetor.stubs.pay;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransferGatewayStandIn extends LoopbackServer {

    private static final String[] TRANSFER_FIELDS = {"version", "trade_type", "serialNum", "cardholder", "bankaccount", "accountType",
            "phone_num", "bank_num", "bank_name", "payprice", "CardType", "Track35", "Track55", "ExpireDate", "password",
            "receive_cardholder", "receive_bankaccount", "receive_bank_num", "receive_bank_name", "receive_phone_num", "remark",
            "need_to_resend", "original_pay_id"};
    /** Transfers by serial number (all pending). */
    public final Map<String, String> transfers = new ConcurrentHashMap<>();

    public TransferGatewayStandIn(String key) throws IOException {
        handle("/QS_wallet/index.php", r -> {
            Map<String, String> f = r.form();
            boolean transfer = "service_transfer_accounts".equals(f.get("act"));
            String[] fields = transfer ? TRANSFER_FIELDS : new String[]{"version", "query_transferNo"};
            StringBuilder src = new StringBuilder();
            for (String name : fields) src.append(f.getOrDefault(name, ""));
            String sign = ItsGatewayStandIn.md5(URLEncoder.encode(src.toString(), StandardCharsets.UTF_8)
                    + f.getOrDefault("merchant_id", "") + ItsGatewayStandIn.md5(key)).toUpperCase();
            if (!sign.equals(f.get("sign"))) return "{\"status\":\"99\",\"result\":\"签名错误\"}";
            if (transfer) {
                transfers.put(f.get("serialNum"), f.get("payprice"));
                return "{\"status\":\"00\",\"result\":\"受理成功，处理中\",\"transferNo\":\"" + f.get("serialNum") + "\"}";
            }
            return transfers.containsKey(f.get("query_transferNo"))
                    ? "{\"status\":\"00\",\"result\":\"处理中\",\"transferNo\":\"" + f.get("query_transferNo") + "\"}"
                    : "{\"status\":\"98\",\"result\":\"转账记录不存在\"}";
        });
    }
}
