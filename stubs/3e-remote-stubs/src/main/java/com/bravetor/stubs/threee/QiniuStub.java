// Stand-in for Qiniu private downloads (QINIU.URL = http://127.0.0.1:8090/qiniu): serves the files of a folder as
// <base>/<key>, only to URLs signed the way Qiniu's Auth.privateDownloadUrl signs them (e = expiry in seconds,
// token = accessKey:urlsafe-Base64(HMAC-SHA1(secretKey, url?e=...))) and not yet expired.
package com.bravetor.stubs.threee;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuStub extends LoopbackServer {

    public QiniuStub(int port, Path dir, String accessKey, String secretKey) throws IOException {
        super(port);
        String base = "/qiniu/";
        files(base, dir.toAbsolutePath().normalize(), (name, query) -> {
            var q = parse(query);
            if (q.get("e") == null || q.get("token") == null || Long.parseLong(q.get("e")) < System.currentTimeMillis() / 1000) {
                return false;
            }
            String url = "http://127.0.0.1:" + port() + base + name + "?e=" + q.get("e");
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(url.getBytes(StandardCharsets.UTF_8)));
                return (accessKey + ":" + sign).equals(q.get("token"));
            } catch (Exception e) {
                return false;
            }
        });
    }
}
