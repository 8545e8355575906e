// Stand-in for Aliyun OSS (ALIOSS.ENDPOINT = http://127.0.0.1:8094, path-style /<bucket>/<key> as the OSS SDK sends
// it to an IP endpoint): PUT stores an object in memory, GET reads it, HEAD tells whether it exists (404 NoSuchKey
// otherwise; also as ?objectMeta). Each request must be signed with the configured key the way the SDK signs (signature V1):
// header "Authorization: OSS <accessKey>:<Base64 HMAC-SHA1>" or a presigned URL (OSSAccessKeyId, Expires, Signature).
package com.bravetor.stubs.threee;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OssStub implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public OssStub(int port, String accessKey, String secretKey) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String key = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!signed(ex, key, accessKey, secretKey)) {
                error(ex, 403, "SignatureDoesNotMatch");
            } else if ("PUT".equals(ex.getRequestMethod())) {
                // Objects are keyed by the whole decoded path, bucket included, and only the bytes
                // are kept: any bucket is accepted, and Content-Type and x-oss-meta headers are
                // neither stored nor returned, unlike OSS.
                objects.put(key, body);
                // The ETag is the hex of Arrays.hashCode, not the MD5 of the content that OSS
                // gives for a simple upload.
                ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                ex.sendResponseHeaders(200, -1);
            } else if (!objects.containsKey(key)) {
                error(ex, 404, "NoSuchKey");
            } else if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(objects.get(key).length));
                ex.sendResponseHeaders(200, -1);
            } else {
                ex.sendResponseHeaders(200, objects.get(key).length);
                ex.getResponseBody().write(objects.get(key));
            }
            ex.close();
        });
    }

    private static boolean signed(HttpExchange ex, String resource, String accessKey, String secretKey) {
        Map<String, String> q = LoopbackServer.parse(ex.getRequestURI().getRawQuery());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String date = ex.getRequestHeaders().getFirst("Date");
        String given;
        if (q.containsKey("Signature")) {
            // An expired URL fails here as SignatureDoesNotMatch, where OSS answers AccessDenied.
            if (!accessKey.equals(q.get("OSSAccessKeyId")) || Long.parseLong(q.get("Expires")) < System.currentTimeMillis() / 1000) {
                return false;
            }
            date = q.get("Expires");
            given = q.get("Signature");
        } else if (auth != null && auth.startsWith("OSS " + accessKey + ":")) {
            given = auth.substring(auth.indexOf(':') + 1);
        } else {
            return false;
        }
        StringBuilder s = new StringBuilder(ex.getRequestMethod()).append('\n');
        s.append(header(ex, "Content-MD5")).append('\n').append(header(ex, "Content-Type")).append('\n').append(date).append('\n');
        Map<String, String> oss = new TreeMap<>();
        ex.getRequestHeaders().forEach((k, v) -> {
            if (k.toLowerCase().startsWith("x-oss-")) {
                oss.put(k.toLowerCase(), v.get(0).trim());
            }
        });
        oss.forEach((k, v) -> s.append(k).append(':').append(v).append('\n'));
        s.append(resource);
        q.keySet().removeAll(java.util.List.of("OSSAccessKeyId", "Expires", "Signature"));
        StringBuilder sub = new StringBuilder();
        new TreeMap<>(q).forEach((k, v) -> sub.append(sub.length() == 0 ? '?' : '&').append(k).append(v.isEmpty() ? "" : "=" + v));
        s.append(sub);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8))).equals(given);
        } catch (Exception e) {
            return false;
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    private static void error(HttpExchange ex, int status, String code) throws IOException {
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>local</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.getResponseHeaders().set("x-oss-request-id", "local");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        }
    }

    public OssStub start() {
        server.start();
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
