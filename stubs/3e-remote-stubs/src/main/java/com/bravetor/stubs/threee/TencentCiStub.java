// Stand-in for Tencent Cloud COS 数据万象 text auditing (POST /text/auditing): decodes the Base64 text of the
// request's Input/Content and answers the Response/JobsDetail the caller reads, Result 1 with the label of the first
// listed word the text holds (gambling, porn, violence), Result 0 otherwise.
package com.bravetor.stubs.threee;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TencentCiStub extends LoopbackServer {

    private static final Map<String, String> BLOCKED = Map.of("赌博", "Gamble", "色情", "Porn", "暴力", "Terrorism");
    private static final Pattern CONTENT = Pattern.compile("<Content>([^<]*)</Content>");

    public TencentCiStub(int port) throws IOException {
        super(port);
        route("/text/auditing", "application/xml", (p, body) -> {
            Matcher m = CONTENT.matcher(body);
            if (!m.find()) {
                throw new IllegalArgumentException("InvalidArgument: Input.Content missing");
            }
            String text = new String(Base64.getDecoder().decode(m.group(1).trim()), StandardCharsets.UTF_8);
            String label = BLOCKED.entrySet().stream().filter(e -> text.contains(e.getKey()))
                    .map(Map.Entry::getValue).findFirst().orElse("Normal");
            return "<Response><JobsDetail><State>Success</State><Result>" + ("Normal".equals(label) ? 0 : 1)
                    + "</Result><Label>" + label + "</Label></JobsDetail></Response>";
        });
    }
}
