// Stand-in for the Fanyigou dictionary API (dict/search) and Baidu text-to-speech (OAuth token, synthesis):
// looks words up in the small word list it holds (part of speech, meanings, US/UK phonetics), answering code 100
// with the data.dict.base tree the SDK reads for a known word and code 404 otherwise; hands out an access token for
// the client credentials it is given; answers a synthesis request with an empty MP3.
package com.bravetor.stubs.threee;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class WebToolsStub extends LoopbackServer {

    /** word -> {part, meanings, US phonetic, UK phonetic} */
    private static final Map<String, String[]> WORDS = Map.of(
            "apple", new String[]{"n.", "苹果", "ˈæpl", "ˈæpl"},
            "book", new String[]{"n.", "书,书籍", "bʊk", "bʊk"},
            "read", new String[]{"v.", "读,阅读", "riːd", "riːd"},
            "teacher", new String[]{"n.", "教师,老师", "ˈtiːtʃər", "ˈtiːtʃə(r)"},
            "happy", new String[]{"adj.", "快乐的,幸福的", "ˈhæpi", "ˈhæpi"});

    public WebToolsStub(int port) throws IOException {
        super(port);
        route("/dict/search", "application/json", (p, body) -> {
            String[] w = WORDS.get(String.valueOf(p.get("word")).toLowerCase());
            if (w == null) {
                return "{\"code\":404,\"msg\":\"word not found\"}";
            }
            StringBuilder means = new StringBuilder();
            for (String m : w[1].split(",")) {
                means.append(means.length() == 0 ? "" : ",").append(quote(m));
            }
            return "{\"code\":100,\"msg\":\"success\",\"data\":{\"dict\":{\"base\":{"
                    + "\"explain\":{\"word_means\":[{\"part\":" + quote(w[0]) + ",\"means\":[" + means + "]}]},"
                    + "\"pron_am\":{\"text\":" + quote(w[2]) + "},\"pron_en\":{\"text\":" + quote(w[3]) + "}}}}}";
        });
        route("/baidu/oauth", "application/json", (p, body) -> {
            if (!"client_credentials".equals(p.get("grant_type"))) {
                return "{\"error\":\"unsupported_grant_type\"}";
            }
            return "{\"access_token\":\"" + UUID.randomUUID() + "\",\"expires_in\":2592000}";
        });
        route("/baidu/tts", "audio/mp3", (p, body) -> "");
    }
}
