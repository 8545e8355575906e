/*
 * Forwards catalogue searches and reservation-order requests to an external service, using an API
 * key, a tenant code and two base URLs taken from system options. search first fetches a
 * tenant-to-location map from the order URL, then posts the query to the search URL and strips
 * copies whose tenant or location is not in that map. The reader methods take the Reader from the
 * session, sign its details into a token with getJwt and send it as a query parameter. Without a
 * session reader they return a redirect view instead of calling out. Failures in search yield an
 * empty map, while the reader calls wrap them in RuntimeException.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.dto.SDSearchDTO;
import com.bravetor.opac.service.SDSearchService;
import com.bravetor.opac.service.SystemOptionService;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class SDSearchServiceImpl implements SDSearchService {

    private static final Logger log = LoggerFactory.getLogger(SDSearchServiceImpl.class);

    @Autowired
    RestTemplate restTemplate;

    /**
     * These are read once in the Spring constructor, so changing the system options takes effect
     * only when the bean is created again.
     */
    private final String apiKey;
    private final String tenantCode;
    private final String searchUrl;
    private final String orderUrl;

    @Autowired
    public SDSearchServiceImpl(SystemOptionService systemOptionService, RestTemplate restTemplate) {
        this.apiKey = systemOptionService.getOptionValue("borrowingAllianceApiKey");
        this.tenantCode = systemOptionService.getOptionValue("borrowingAllianceTenantCode");
        this.searchUrl = systemOptionService.getOptionValue("borrowingAllianceSearchUrl");
        this.orderUrl = systemOptionService.getOptionValue("borrowingAllianceOrderUrl");
    }
    /**
     * Takes the four settings directly instead of reading system options.
     */
    public SDSearchServiceImpl(String apiKey, String tenantCode, String searchUrl, String orderUrl) {
        this.apiKey = apiKey;
        this.tenantCode = tenantCode;
        this.searchUrl = searchUrl;
        this.orderUrl = orderUrl;
    }

    /**
     * 查询
     */
    @Override
    public Object search(SDSearchDTO request) {
        // Returns an empty map when the location map cannot be fetched, has no body or has no data
        // map, and likewise when the search call fails or returns no body. If the search reply
        // lacks a data map or a list inside it, the reply is returned unfiltered.
        ObjectMapper mapper = new ObjectMapper();

        // 地点映射查询
        String locationUrl = orderUrl + "/api/common/getTenantMap";
        ResponseEntity<Object> location;
        try {
            location = restTemplate.exchange(
                    locationUrl,
                    HttpMethod.GET,
                    null,
                    Object.class
            );
        } catch (Exception e) {
            log.error("获取地点映射失败", e);
            return Collections.emptyMap();
        }
        Object body = location.getBody();
        if (body == null) {
            log.warn("地点映射接口返回空体");
            return Collections.emptyMap();
        }
        // The data map must be keyed by tenant code, and each value must be a map holding a
        // "locationMap" whose keys are the accepted location codes.
        Map<String, Object> locationRes = mapper.convertValue(body, Map.class);
        Object dataObj = locationRes.get("data");
        if (!(dataObj instanceof Map)) {
            log.warn("地点映射返回的 data 字段格式异常: {}", dataObj);
            return Collections.emptyMap();
        }
        Map<String, Object> validTenantMap = (Map<String, Object>) dataObj;

        // 图书查询
        String interfaceUrl = searchUrl + "/api/search/listByQuery";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The DTO is serialized as the JSON body of the POST.
        HttpEntity<SDSearchDTO> entity = new HttpEntity<>(request, headers);

        log.info("请求url: {}", interfaceUrl);
        log.info("请求参数: {}", request);
        ResponseEntity<Object> exchange;
        try {
            exchange = restTemplate.exchange(
                    interfaceUrl,
                    HttpMethod.POST,
                    entity,
                    Object.class
            );
        } catch (Exception e) {
            log.error("图书查询接口调用失败", e);
            return Collections.emptyMap();
        }

        Object responseBody = exchange.getBody();
        if (responseBody == null) {
            log.warn("图书查询接口返回空体");
            return Collections.emptyMap();
        }

        // 图书信息列表处理
        Map<String, Object> resultMap = mapper.convertValue(responseBody, Map.class);
        Object data = resultMap.get("data");
        if (!(data instanceof Map)) {
            log.warn("返回结果 data 字段格式异常: {}", data);
            return resultMap;
        }
        Map<String, Object> dataMap = (Map<String, Object>) data;
        Object listObj = dataMap.get("list");
        if (!(listObj instanceof List)) {
            log.warn("返回结果 list 字段格式异常: {}", listObj);
            return resultMap;
        }
        List<Map<String, Object>> resultList = (List<Map<String, Object>>) listObj;
        // Copies are filtered in place inside resultMap, so the returned object is the search
        // reply minus the rejected copies. Items without a copiesList list are left untouched.
        for (Map<String, Object> item : resultList) {
            Object copiesListObj = item.get("copiesList");
            if (!(copiesListObj instanceof List)) {
                continue;
            }
            List<Map<String, Object>> copiesList = (List<Map<String, Object>>) copiesListObj;
            // 使用迭代器安全删除元素
            Iterator<Map<String, Object>> iterator = copiesList.iterator();
            // Example: with data {"T1": {"locationMap": {"L1": ...}}}, a copy T1/L1 stays. T1/L2
            // is removed for its location, T2/L1 for its tenant, and a copy with no tenantCode is
            // removed before either check.
            while (iterator.hasNext()) {
                Map<String, Object> copy = iterator.next();
                Object tenantCodeObj = copy.get("tenantCode");
                Object locationCode = copy.get("locationCode");
                if (tenantCodeObj == null) {
                    iterator.remove();
                    continue;
                }
                String tenantCode = tenantCodeObj.toString();
                // 检查 tenantCode 是否有效
                if (!validTenantMap.containsKey(tenantCode)) {
                    iterator.remove();
                    continue;
                }
                // 安全获取 locationMap
                Map<String, Object> libLocation = (Map<String, Object>) validTenantMap.get(tenantCode);
                // A tenant whose value is null, or which has no locationMap, causes every copy of
                // that tenant to be removed.
                if (libLocation == null) {
                    iterator.remove();
                    continue;
                }
                Map<String, Object> locationMap = (Map<String, Object>) libLocation.get("locationMap");
                // 检查 locationCode 是否在有效映射中
                if (locationMap == null || !locationMap.containsKey(locationCode)) {
                    iterator.remove();
                }
            }
        }
        return resultMap;
    }

    /**
     * 获取指定图书自由分馆馆藏
     */
    @Override
    public Object getLocation(String id, String tenantCode) {
        // Returns the whole ResponseEntity with status and headers, unlike the other calls that
        // return only the body. Exceptions from the call propagate to the caller.
        String url = UriComponentsBuilder
                .fromHttpUrl(searchUrl + "/api/search/listTenantCopies")
                .queryParam("id", id)
                .queryParam("tenantCode", tenantCode)
                .toUriString();
        log.info("请求url{}", url);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<Void> requestEntity = new HttpEntity<>(headers);

        return restTemplate.exchange(
                url,
                HttpMethod.GET,
                requestEntity,
                Object.class
        );
    }

    /**
     * 查询所有自由分馆
     */
    @Override
    public Object getAllLocation() {
        // There is no try/catch here, so a connection or HTTP error reaches the caller as a
        // RestTemplate exception.
        String url = orderUrl + "/system/listAllLocation";
        ResponseEntity<Object> response = restTemplate.getForEntity(
                url,
                Object.class
        );
        return response.getBody();
    }

    /**
     * 读者登录
     */
    @Override
    public Object getBookPickupPlace(HttpServletRequest req) {
        // A request with no "reader" session attribute gets a redirect to the reader space page
        // instead of an outbound call.
        Reader readerLogin = (Reader) req.getSession().getAttribute("reader");
        if (readerLogin == null) {
            return new ModelAndView("redirect:/reader/space");
        }

        try {
            String jwt = getJwt(readerLogin);
            // Logs the reader in on the order service with the signed token as the jwt parameter,
            // and returns the whole response entity.
            String url = orderUrl + "/reader/login?jwt=" + jwt;
            return restTemplate.exchange(
                    url,
                    HttpMethod.GET,
                    null,
                    Object.class
            );
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 创建预约订单
     */
    @Override
    public Object placeOrder(HttpServletRequest request, String req) {
        // req is passed through as the caller supplied it, unlike listTransaction, which builds
        // its own. build().encode() percent-encodes it and the token before the GET.
        Reader readerLogin = (Reader) request.getSession().getAttribute("reader");
        if (readerLogin == null) {
            return new ModelAndView("redirect:/reader/space");
        }

        try {
            String jwt = getJwt(readerLogin);
            URI url = UriComponentsBuilder
                    .fromUriString(orderUrl + "/reader/addTransaction")
                    .queryParam("tk", jwt)
                    .queryParam("req", req)
                    .build()
                    .encode()
                    .toUri();
            // 令牌不写入日志
            log.info("请求url{}", orderUrl + "/reader/addTransaction?req=" + req);
            ResponseEntity<Object> exchange = restTemplate.exchange(
                    url,
                    HttpMethod.GET,
                    null,
                    Object.class
            );
            return exchange.getBody();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The token is the 40-character lowercase hex SHA-1 of "<Base64 payload>|<apiKey>", followed
     * directly by the Base64 payload itself. Each call signs a fresh payload that carries the
     * current time in milliseconds.
     */
    public String getJwt(Reader reader) throws Exception {
        // 构建JSON payload，手动拼接
        long timestamp = System.currentTimeMillis();
        // tenantCode comes from configuration and is inserted unchanged, while reader fields pass
        // through jsonEscape. A null reader field becomes the text "null" inside quotes, and
        // timestamp is the only unquoted value.
        String json = "{" +
                "\"tenantCode\":\"" + tenantCode + "\"," +
                "\"readerNo\":\"" + jsonEscape(reader.getRdid()) + "\"," +
                "\"name\":\"" + jsonEscape(reader.getRdName()) + "\"," +
                "\"sex\":\"" + jsonEscape(reader.getRdSex()) + "\"," +
                "\"email\":\"" + jsonEscape(reader.getRdEmail()) + "\"," +
                "\"department\":\"" + jsonEscape(reader.getRdDepartment()) + "\"," +
                "\"phone\":\"" + jsonEscape(reader.getRdLoginId()) + "\"," +
                "\"enabled\":\"true\"," +
                "\"typeCode\":\"" + jsonEscape(reader.getRdType()) + "\"," +
                "\"timestamp\":" + timestamp +
                "}";

        // Base64编码
        String jsonBase = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));

        // 准备签名数据
        String toSign = jsonBase + "|" + apiKey;

        // 计算SHA-1哈希
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // SHA-1 always yields 20 bytes, which is why the builder below is sized for 40 characters.
        byte[] hashBytes = md.digest(toSign.getBytes(StandardCharsets.UTF_8));

        // 转换为十六进制字符串
        StringBuilder sb = new StringBuilder(40);
        for (byte b : hashBytes) {
            // %02x keeps leading zeros and prints a negative byte such as -1 as "ff", because
            // Formatter treats a Byte argument as unsigned for hex.
            sb.append(String.format("%02x", b));
        }
        String signature = sb.toString();

        // 返回拼接后的令牌
        return signature + jsonBase;
    }

    // 转义读者字段中的反斜杠和双引号，防止篡改JSON字段
    private static String jsonEscape(Object value) {
        // Backslashes are doubled before quotes are escaped. In the other order the backslash
        // added for a quote would be doubled too, turning a"b into a\\"b instead of a\"b.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * 获取订单流水列表
     */
    @Override
    public Object listTransaction(HttpServletRequest request) {
        Reader readerLogin = (Reader) request.getSession().getAttribute("reader");
        if (readerLogin == null) {
            return new ModelAndView("redirect:/reader/space");
        }

        try {
            // This always asks for the first page of 20 transactions with borrowedOnly false.
            // HashMap gives no fixed key order, so the JSON key order may vary.
            Map<String, Object> obj = new HashMap<>();
            obj.put("borrowedOnly", false);
            obj.put("current", 1);
            obj.put("pageSize", 20);
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(obj);
            // The JSON is URL-encoded first and the result is then Base64-encoded, so req holds
            // only Base64 characters. The token is appended to the URL string after it.
            String req = Base64.getEncoder().encodeToString(URLEncoder.encode(json, StandardCharsets.UTF_8.toString()).getBytes(StandardCharsets.UTF_8));
            String jwt = getJwt(readerLogin);
            String url = orderUrl + "/reader/listTransaction?req=" + req + "&tk=" + jwt;
            ResponseEntity<Object> exchange = restTemplate.exchange(
                    url,
                    HttpMethod.GET,
                    null,
                    Object.class
            );
            return exchange.getBody();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * 获取指定订单详情
     */
    @Override
    public Object getTransDetail(String transCode, HttpServletRequest request) {
        // Uses the same session check and token as the other reader calls, and UriComponents
        // encodes transCode and the token into the query.
        Reader readerLogin = (Reader) request.getSession().getAttribute("reader");
        if (readerLogin == null) {
            return new ModelAndView("redirect:/reader/space");
        }

        try {
            String jwt = getJwt(readerLogin);
            URI url = UriComponentsBuilder
                    .fromUriString(orderUrl + "/reader/getTransDetail")
                    .queryParam("transCode", transCode)
                    .queryParam("tk", jwt)
                    .build()
                    .encode()
                    .toUri();
            ResponseEntity<Object> exchange = restTemplate.exchange(
                    url,
                    HttpMethod.GET,
                    null,
                    Object.class
            );
            return exchange.getBody();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 主动取消预约
     */
    @Override
    public Object cancelTrans(String transCode, HttpServletRequest request) {
        // Cancels a transaction on the order service with the same token scheme as getTransDetail
        // and returns the response body. Any exception is rethrown wrapped in RuntimeException.
        Reader readerLogin = (Reader) request.getSession().getAttribute("reader");
        if (readerLogin == null) {
            return new ModelAndView("redirect:/reader/space");
        }

        try {
            String jwt = getJwt(readerLogin);
            URI url = UriComponentsBuilder
                    .fromUriString(orderUrl + "/reader/cancelTrans")
                    .queryParam("transCode", transCode)
                    .queryParam("tk", jwt)
                    .build()
                    .encode()
                    .toUri();
            ResponseEntity<Object> exchange = restTemplate.exchange(
                    url,
                    HttpMethod.GET,
                    null,
                    Object.class
            );
            return exchange.getBody();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
