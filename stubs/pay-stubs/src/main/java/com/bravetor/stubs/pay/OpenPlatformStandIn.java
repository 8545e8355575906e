// Stand-in for the open platform that 022_api's SignServiceApi posts signed requests to (set its url to url("/open/api")).
package com.bravetor.stubs.pay;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Checks the SHA256withRSA sign of a flat JSON body (keys sorted, sign left out) against the app's public key. */
public class OpenPlatformStandIn extends LoopbackServer {

    public OpenPlatformStandIn(String appId, String publicKeyBase64) throws IOException {
        handle("/open/api", r -> {
            Map<String, String> body = new TreeMap<>();
            Matcher m = Pattern.compile("\"([^\"]+)\":\"?([^\",}]*)\"?").matcher(r.body);
            while (m.find()) body.put(m.group(1), m.group(2));
            if (!appId.equals(body.get("appId"))) return "{\"code\":\"403\",\"message\":\"unknown appId\"}";
            String sign = body.remove("sign");
            StringBuilder content = new StringBuilder();
            body.forEach((k, v) -> content.append(content.length() > 0 ? "&" : "").append(k).append('=').append(v));
            try {
                PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyBase64)));
                Signature s = Signature.getInstance("SHA256WithRSA");
                s.initVerify(key);
                s.update(content.toString().getBytes(StandardCharsets.UTF_8));
                if (sign == null || !s.verify(Base64.getDecoder().decode(sign)))
                    return "{\"code\":\"401\",\"message\":\"sign error\"}";
            } catch (Exception e) {
                return "{\"code\":\"401\",\"message\":\"sign error\"}";
            }
            return "{\"code\":\"200\",\"message\":\"success\",\"ability\":\"" + body.get("ability") + "\"}";
        });
    }
}
