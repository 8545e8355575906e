// Stand-in for the finance platform's WeChat payment real-time query
// (financePayUrl + /service/bodPay/WxOfficialAcPaymentRealTimeQuery), called by 006 through part 027's HttpsUtil.
// As a payment stand-in it never reports a payment: every well-formed query answers "unpaid" (paystatus 0).
package com.bravetor.stubs.ws;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FinanceQueryService {

    public static final String PATH = "/service/bodPay/WxOfficialAcPaymentRealTimeQuery";
    private static final Pattern PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

    void register(HttpServer server) {
        server.createContext(PATH, this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> req = new HashMap<>();
        Matcher m = PAIR.matcher(new String(Soap.read(ex.getRequestBody()), StandardCharsets.UTF_8));
        while (m.find()) {
            req.put(m.group(1), m.group(2));
        }
        String reply;
        if (!"POST".equals(ex.getRequestMethod()) || isEmpty(req.get("originorderid")) || isEmpty(req.get("timestamp"))
                || isEmpty(req.get("checkinfo"))) {
            reply = "{\"returnCode\":\"10000001\",\"returnMsg\":\"originorderid, timestamp and checkinfo are required\"}";
        } else {
            Date now = new Date();
            reply = "{\"returnCode\":\"00000000\",\"returnMsg\":\"query ok\",\"originorderid\":\"" + req.get("originorderid")
                    + "\",\"paystatus\":\"0\",\"tradedate\":\"" + new SimpleDateFormat("yyyyMMdd").format(now)
                    + "\",\"tradetime\":\"" + new SimpleDateFormat("HHmmss").format(now) + "\",\"openid\":\"\"}";
        }
        Soap.send(ex, 200, "application/json;charset=utf-8", reply);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
