// Stand-in for the partner account services 3E calls (XiaoXinTong, ShanXi HuanShuo and ShengXueJiaoYu at
// <base>/student, /teacher, /sendMessage, /studentGoodslog, /teacherGoodslog; the Henan sign-in service at
// <base>/login and its pay callback at <base>/pay): checks a user name and password against the accounts it holds
// (errorCode 0 with the account's password, or errorCode 1), answers the Henan sign-in with code 200 and the
// account's data (or code 401), and keeps every message and callback it is sent.
package com.bravetor.stubs.threee;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PartnerStub extends LoopbackServer {

    /** user name -> {password, data JSON of the Henan sign-in} */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** Bodies of the messages, goods logs and pay callbacks received. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public PartnerStub(int port, String base) throws IOException {
        super(port);
        route(base + "/student", "application/json", (p, body) -> check(body, "username"));
        route(base + "/teacher", "application/json", (p, body) -> check(body, "username"));
        for (String path : new String[]{"/sendMessage", "/studentGoodslog", "/teacherGoodslog"}) {
            route(base + path, "application/json", (p, body) -> {
                received.add(body);
                return "{\"errorCode\":0,\"errorText\":\"\"}";
            });
        }
        route(base + "/login", "application/json", (p, body) -> {
            String[] a = accounts.get(field(body, "userId"));
            if (a == null || !a[0].equals(field(body, "password"))) {
                return "{\"code\":\"401\",\"msg\":\"用户名或密码错误\"}";
            }
            return "{\"code\":\"200\",\"msg\":\"ok\",\"data\":" + a[1] + "}";
        });
        route(base + "/pay", "application/json", (p, body) -> {
            received.add(body);
            return "{\"code\":\"200\",\"msg\":\"ok\"}";
        });
    }

    /** Adds an account; data is the JSON object the Henan sign-in answers with ("{}" for the others). */
    public PartnerStub account(String user, String password, String data) {
        accounts.put(user, new String[]{password, data});
        return this;
    }

    private String check(String body, String userField) {
        String[] a = accounts.get(field(body, userField));
        if (a == null || !a[0].equals(field(body, "password"))) {
            return "{\"errorCode\":1,\"errorText\":\"账号或密码不正确\"}";
        }
        return "{\"errorCode\":0,\"errorText\":\"\",\"password\":" + quote(a[0]) + "}";
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
