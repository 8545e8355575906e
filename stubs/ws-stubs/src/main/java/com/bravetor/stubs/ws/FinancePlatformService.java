// Stand-in for the finance platform's inner services (the OPAC's option financePayinnerUrl; 006's FinanceServiceImpl
// posts SOAP envelopes of http://account.webservice.quarevia.com.cn/): a reader's account log
// (/services/accounLog/findByAccountListLog, arg2 reader, arg5/arg6 page and rows) from its made-up records, and the
// WeChat and Alipay trade queries (/services/wx/findtradeQuery/, /services/ali/findtradeQuery/) and refunds
// (/services/wx/refund/, /services/ali/refundOrder/). A trade is opened the first time it is queried and, as this is a
// payment stand-in, never paid: queries answer unpaid, a refund of an opened trade is refused (not paid), of any other not found.
package com.bravetor.stubs.ws;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FinancePlatformService {

    public static final String NS = "http://account.webservice.quarevia.com.cn/";

    /** account log: reader, id, balance, business type, business date */
    private final List<String[]> accountLog = List.of(
            new String[] { "R0002", "AL202611010001", "100.00", "押金", "2026-11-01T09:30:00+08:00" },
            new String[] { "R0002", "AL202611200002", "1.20", "超期罚款", "2026-11-20T15:12:00+08:00" },
            new String[] { "R0001", "AL202610150003", "100.00", "押金", "2026-10-15T10:05:00+08:00" });
    /** opened (unpaid) trades: trade number to reader */
    private final Map<String, String> trades = new ConcurrentHashMap<>();

    void register(HttpServer server) {
        server.createContext("/services/", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Element op = Soap.operation(Soap.parse(Soap.read(ex.getRequestBody())));
            Map<String, String> arg = Soap.fields(op);
            Element arg0 = Soap.firstChild(op, "arg0");
            Map<String, String> f = arg0 == null ? Map.of() : Soap.fields(arg0);
            String wx = f.get("out_trade_no"), ali = f.get("trade_no"), reply;
            switch (ex.getRequestURI().getPath()) {
            case "/services/accounLog/findByAccountListLog":
                reply = accountLog(arg.get("arg2"), Integer.parseInt(arg.get("arg5")), Integer.parseInt(arg.get("arg6")));
                break;
            case "/services/wx/findtradeQuery/":
                trades.putIfAbsent(wx, String.valueOf(f.get("userCode")));
                reply = x("return_code", "SUCCESS", "result_code", "SUCCESS", "out_trade_no", wx, "trade_state", "NOTPAY",
                        "trade_state_desc", "订单未支付");
                break;
            case "/services/ali/findtradeQuery/":
                trades.putIfAbsent(ali, String.valueOf(f.get("userCode")));
                reply = x("code", "10000", "msg", "Success", "out_trade_no", ali, "trade_status", "WAIT_BUYER_PAY");
                break;
            case "/services/wx/refund/":
                reply = x("return_code", "SUCCESS", "result_code", "FAIL", "out_trade_no", wx, "err_code",
                        trades.containsKey(wx) ? "TRADE_STATE_ERROR" : "ORDERNOTEXIST", "err_code_des",
                        trades.containsKey(wx) ? "订单未支付" : "此交易订单号不存在");
                break;
            case "/services/ali/refundOrder/":
                reply = x("code", "40004", "msg", "Business Failed", "sub_code",
                        trades.containsKey(ali) ? "ACQ.TRADE_STATUS_ERROR" : "ACQ.TRADE_NOT_EXIST", "sub_msg",
                        trades.containsKey(ali) ? "交易未支付" : "交易不存在");
                break;
            default:
                Soap.sendXml(ex, 404, Soap.fault("no finance service at " + ex.getRequestURI().getPath()));
                return;
            }
            Soap.sendXml(ex, 200, Soap.envelope("<ns2:" + op.getLocalName() + "Response xmlns:ns2=\"" + NS + "\"><return>" + reply
                    + "</return></ns2:" + op.getLocalName() + "Response>"));
        } catch (RuntimeException e) {
            Soap.sendXml(ex, 500, Soap.fault(String.valueOf(e.getMessage())));
        }
    }

    private String accountLog(String rdid, int page, int rows) {
        StringBuilder sb = new StringBuilder();
        accountLog.stream().filter(r -> r[0].equals(rdid)).skip((long) (page - 1) * rows).limit(rows).forEach(r -> sb.append("<listAccountLog>")
                .append(x("id", r[1], "balance", r[2], "businessType", r[3], "businessDate", r[4])).append("</listAccountLog>"));
        return sb.toString();
    }

    /** name/value pairs as unqualified elements */
    private static String x(String... nv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nv.length; i += 2) {
            sb.append('<').append(nv[i]).append('>').append(Soap.esc(nv[i + 1])).append("</").append(nv[i]).append('>');
        }
        return sb.toString();
    }
}
