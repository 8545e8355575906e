// Stand-in for the remote reader-card server ("yingfushen", namespace http://webservice.readercard.quarevia.com.cn/):
// its card port (/readercard/services/card, parts 002/020 and 006's hand-built registerUserinfoCard/updateCType posts)
// and its reader port (/readercard/services/reader, part 023 and 006's getUserInfoByVoucher post).
// Keeps an in-memory card/reader store; answers any sub-path and any content type, dispatching on the SOAP body element.
package com.bravetor.stubs.ws;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ReaderCardService {

    public static final String NS = "http://webservice.readercard.quarevia.com.cn/";
    public static final String CARD_PATH = "/readercard/services/card";
    public static final String READER_PATH = "/readercard/services/reader";

    /** Card state values of this store. */
    public static final String STATE_VALID = "1";
    public static final String STATE_LOST = "2";

    private static final String[] CARD_OPS = { "sayHello:arg0", "sayResp:arg0", "updatePwd:arg0", "lostCard:arg0,arg1",
            "reLostCard:arg0,arg1", "registerUserinfoCard:arg0", "registerUserinfoVoucher:arg0", "updateCType:arg0" };
    private static final String[] READER_OPS = { "getUserInfoByFullNme:arg0,arg1", "updateUserInfo:arg0",
            "getUserInfoByLoginId:arg0,arg1,arg2", "getValidateRegistCard:arg0,arg1", "updatePwd:arg0", "registerUserinfo:arg0" };

    /** cardNo to the card's fields (the element names of reqRegisterUserinfo, plus cardState). */
    private final Map<String, Map<String, String>> cards = new ConcurrentHashMap<>();

    void register(HttpServer server) {
        server.createContext(CARD_PATH, ex -> handle(ex, true));
        server.createContext(READER_PATH, ex -> handle(ex, false));
    }

    /** Registers a card; returns null on success, else the reason it was refused. */
    public synchronized String registerCard(Map<String, String> fields) {
        String cardNo = fields.get("cardNo");
        if (cardNo == null || cardNo.isEmpty()) {
            return "cardNo is required";
        }
        if (cards.containsKey(cardNo)) {
            return "card " + cardNo + " already registered";
        }
        String voucherNo = fields.get("voucherNo");
        if (voucherNo != null && !voucherNo.isEmpty()) {
            for (Map<String, String> c : cards.values()) {
                if (voucherNo.equals(c.get("voucherNo"))) {
                    return "voucher " + voucherNo + " already has card " + c.get("cardNo");
                }
            }
        }
        Map<String, String> card = new LinkedHashMap<>(fields);
        card.put("cardState", STATE_VALID);
        cards.put(cardNo, card);
        return null;
    }

    /** A copy of the stored card, or null. */
    public Map<String, String> card(String cardNo) {
        Map<String, String> c = cardNo == null ? null : cards.get(cardNo);
        return c == null ? null : new LinkedHashMap<>(c);
    }

    private void handle(HttpExchange ex, boolean cardPort) throws IOException {
        try {
            if (Soap.wantsWsdl(ex)) {
                String wsdl = cardPort
                        ? Soap.wsdl(NS, "ICardServiceService", "ICardServicePort", "ICardService", Soap.address(ex), CARD_OPS)
                        : Soap.wsdl(NS, "IReaderServiceService", "IReaderServicePort", "IReaderService", Soap.address(ex), READER_OPS);
                Soap.sendXml(ex, 200, wsdl);
                return;
            }
            Element op = Soap.operation(Soap.parse(Soap.read(ex.getRequestBody())));
            String name = op.getLocalName();
            String result = answer(name, op);
            if (result == null) {
                Soap.sendXml(ex, 500, Soap.fault("operation " + name + " is not served by this stand-in"));
                return;
            }
            Soap.sendXml(ex, 200, Soap.envelope("<ns2:" + name + "Response xmlns:ns2=\"" + NS + "\">" + result + "</ns2:" + name + "Response>"));
        } catch (IllegalArgumentException e) {
            Soap.sendXml(ex, 500, Soap.fault(e.getMessage()));
        }
    }

    private synchronized String answer(String op, Element req) {
        Element arg0 = Soap.firstChild(req, "arg0");
        String a0 = Soap.text(req, "arg0");
        String a1 = Soap.text(req, "arg1");
        switch (op) {
        case "sayHello":
            return ret("Hello " + (a0 == null ? "" : Soap.esc(a0)));
        case "registerUserinfoCard":
        case "registerUserinfoVoucher":
        case "registerUserinfo": {
            String refused = arg0 == null ? "arg0 is required" : registerCard(Soap.fields(arg0));
            return ret(resp(refused == null ? "200" : "500", refused));
        }
        case "updateCType": {
            Map<String, String> f = arg0 == null ? Map.of() : Soap.fields(arg0);
            Map<String, String> card = f.get("cardNo") == null ? null : cards.get(f.get("cardNo"));
            if (card == null) {
                return ret(resp("404", "unknown card " + f.get("cardNo")));
            }
            card.put("cardType", f.get("newCardTypeCode"));
            card.put("cardTypeName", f.get("newCardTypeName"));
            if (f.containsKey("deposit")) {
                card.put("deposit", f.get("deposit"));
            }
            return ret("<loginAccount>" + Soap.esc(card.get("cardNo")) + "</loginAccount>" + resp("200", null));
        }
        case "updatePwd": {
            Map<String, String> f = arg0 == null ? Map.of() : Soap.fields(arg0);
            Map<String, String> card = byLogin(f.get("loginAccount"));
            String code;
            String desc = null;
            if (card == null) {
                code = "404";
                desc = "unknown reader " + f.get("loginAccount");
            } else if (!eq(card.get("password"), f.get("oldPwd"))) {
                code = "401";
                desc = "old password does not match";
            } else {
                card.put("password", f.get("newPwd"));
                code = "200";
            }
            return ret("<loginAccount>" + Soap.esc(f.get("loginAccount")) + "</loginAccount>" + resp(code, desc));
        }
        case "updateUserInfo": {
            Map<String, String> f = arg0 == null ? Map.of() : Soap.fields(arg0);
            Map<String, String> card = byLogin(f.get("loginAccount") != null ? f.get("loginAccount") : f.get("cardNo"));
            if (card != null) {
                for (String k : new String[] { "address", "email", "mobile", "phone" }) {
                    if (f.containsKey(k)) {
                        card.put(k, f.get(k));
                    }
                }
            }
            return ret("<loginAccount>" + Soap.esc(f.get("loginAccount")) + "</loginAccount>"
                    + (card == null ? resp("404", "unknown reader") : resp("200", null)));
        }
        case "lostCard":
        case "reLostCard": {
            Map<String, String> card = a0 == null ? null : cards.get(a0);
            String code = "200";
            String desc = null;
            if (card == null) {
                code = "404";
                desc = "unknown card " + a0;
            } else if (op.equals("lostCard") == STATE_LOST.equals(card.get("cardState"))) {
                code = "409";
                desc = op.equals("lostCard") ? "card is already lost" : "card is not lost";
            } else {
                card.put("cardState", op.equals("lostCard") ? STATE_LOST : STATE_VALID);
            }
            return ret("<cardNo>" + Soap.esc(a0) + "</cardNo><clerk>" + Soap.esc(a1) + "</clerk>" + resp(code, desc));
        }
        case "getUserInfoByVoucher":
            return ret(userInfo(find("cardNo", a0, "voucherNo", a1)));
        case "getUserInfoByFullNme":
            return ret(userInfo(find("fullname", a0, "voucherNo", a1)));
        case "getUserInfoByLoginId": {
            Map<String, String> card = byLogin(a0);
            return ret(userInfo(card != null && eq(card.get("password"), a1) ? card : null));
        }
        default:
            return null;
        }
    }

    private Map<String, String> find(String k1, String v1, String k2, String v2) {
        if (v1 == null || v2 == null) {
            return null;
        }
        for (Map<String, String> c : cards.values()) {
            if (v1.equals(c.get(k1)) && v2.equalsIgnoreCase(c.get(k2))) {
                return c;
            }
        }
        return null;
    }

    private Map<String, String> byLogin(String login) {
        if (login == null) {
            return null;
        }
        Map<String, String> card = cards.get(login);
        return card != null ? card : find("loginId", login, "loginId", login);
    }

    private static String userInfo(Map<String, String> card) {
        if (card == null) {
            return resp("404", "no such reader");
        }
        StringBuilder sb = new StringBuilder();
        for (String k : new String[] { "cardNo", "cardState", "cardType", "deposit", "fullname", "loginId" }) {
            String v = card.get(k);
            if (k.equals("deposit") && (v == null || v.isEmpty())) {
                v = "0";
            }
            if (v != null) {
                sb.append('<').append(k).append('>').append(Soap.esc(v)).append("</").append(k).append('>');
            }
        }
        sb.append(resp("200", null));
        sb.append("<voucherNo>").append(Soap.esc(card.get("voucherNo"))).append("</voucherNo>");
        return sb.toString();
    }

    private static String resp(String code, String desc) {
        return "<respCode>" + code + "</respCode><respDesc>" + Soap.esc(desc) + "</respDesc>";
    }

    private static String ret(String inner) {
        return "<return>" + inner + "</return>";
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null || b.isEmpty() : a.equals(b);
    }
}
