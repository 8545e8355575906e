// Stand-in for the ITS (讯联) payment front (its-pg-app/request) used by 010_com's ITSPay: form field reqMsg carries the
// base64 request xml; the <ENVELOPE>..</ENVELOPE> part is signed with MD5 over it plus <KEY>key</KEY>. Scan-pay orders are
// created with a QR code and stay unpaid (query answers 100000, in process).
package com.bravetor.stubs.pay;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItsGatewayStandIn extends LoopbackServer {

    private final String key;
    /** Orders by trace number: the QR content given out. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();

    public ItsGatewayStandIn(String key) throws IOException {
        this.key = key;
        handle("/its-pg-app/request", r -> {
            String xml = new String(Base64.getDecoder().decode(r.form().get("reqMsg")), StandardCharsets.UTF_8);
            String envelope = between(xml, "<ENVELOPE>", "<SIGNATURE>");
            if (envelope == null || !md5(envelope + "<KEY>" + key + "</KEY>").equals(tag(xml, "SIGN_MSG")))
                return encode("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ERROR><ERROR_CODE>900001</ERROR_CODE><ERROR_MSG>签名错误</ERROR_MSG></ERROR>");
            String transCode = tag(xml, "TRANS_CODE"), trace = tag(xml, "TRACE_NO");
            String head = "<HEAD><TRANS_CODE>" + transCode + "</TRANS_CODE><TRACE_NO>" + trace + "</TRACE_NO>";
            String body;
            if ("2003".equals(transCode)) {
                String qr = "https://qr.its.example/" + Integer.toHexString(trace.hashCode());
                orders.put(trace, qr);
                body = head + "<RET_CODE>000000</RET_CODE><RET_MSG>0#" + qr + "</RET_MSG></HEAD>";
            } else if ("4001".equals(transCode)) {
                String ori = tag(xml, "ORI_TRACE_NUM");
                body = head + "<RET_CODE>000000</RET_CODE><RET_MSG>查询成功</RET_MSG></HEAD><TX_INFO>"
                        + (orders.containsKey(ori) ? "<RET_CODE>100000</RET_CODE><RET_MSG>交易处理中，用户未支付</RET_MSG>"
                        : "<RET_CODE>359000</RET_CODE><RET_MSG>原交易不存在</RET_MSG>") + "</TX_INFO>";
            } else {
                body = head + "<RET_CODE>359000</RET_CODE><RET_MSG>不支持的交易码</RET_MSG></HEAD>";
            }
            String env = "<ENVELOPE>" + body + "</ENVELOPE>";
            return encode("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESPONSE>" + env + "<SIGNATURE><SIGN_TYPE>0</SIGN_TYPE><SIGN_MSG>"
                    + md5(env + "<KEY>" + key + "</KEY>") + "</SIGN_MSG></SIGNATURE></RESPONSE>");
        });
    }

    private static String encode(String xml) {
        return Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String between(String s, String a, String b) {
        int i = s.indexOf(a), j = s.indexOf(b);
        return i < 0 || j < i ? null : s.substring(i, j);
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
