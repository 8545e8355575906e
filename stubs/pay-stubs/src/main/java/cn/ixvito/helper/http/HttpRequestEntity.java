// Stand-in for the ixvito host framework (host of 005_pay): an outgoing form request.
package cn.ixvito.helper.http;

import java.util.Map;

public class HttpRequestEntity {
    private String http_url;
    private Map<String, Object> requestMap;

    public String getHttp_url() { return http_url; }

    public void setHttp_url(String http_url) { this.http_url = http_url; }

    public Map<String, Object> getRequestMap() { return requestMap; }

    public void setRequestMap(Map<String, Object> requestMap) { this.requestMap = requestMap; }
}
