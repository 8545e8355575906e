// Stand-in for the ixvito host framework (host of 005_pay): HTTP form posts, request bodies and XML replies.
package cn.ixvito.helper.http;

import cn.ixvito.helper.BeanHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpHelper {

    /** Posts the map as a url-encoded form; returns the reply's lines. */
    public static List<String> URLPost(HttpRequestEntity entity) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> e : entity.getRequestMap().entrySet()) {
            if (e.getValue() == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(entity.getHttp_url()).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) lines.add(line);
        }
        return lines;
    }

    /** Posts the form and maps the "k=v&amp;k=v" reply onto clazz. */
    public static <T> T httpRequest(HttpRequestEntity entity, Class<T> clazz) {
        try {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String p : String.join("", URLPost(entity)).split("&")) {
                int i = p.indexOf('=');
                if (i > 0) map.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
            return BeanHelper.fromMap(map, clazz);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String getRequestString(HttpServletRequest request) {
        try {
            return new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeXmlString(HttpServletResponse response, Object entity) {
        try {
            Marshaller m = JAXBContext.newInstance(entity.getClass()).createMarshaller();
            m.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
            response.setContentType("text/xml;charset=utf-8");
            m.marshal(entity, response.getOutputStream());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
