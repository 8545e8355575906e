/*
 * Calls a remote book-catalogue HTTP API and builds single-sign-on login links for the library
 * front end. Every request method builds a parameter set, signs it, posts the parameters plus the
 * sign as JSON through the shared RestTemplate, and returns the response body either as a string
 * or, in getEbookResources and getRelatedEbook, as EBookResources through transformResult. Most
 * signatures come from createSign over a key-sorted map, while GetSearchList uses SignatureUtil.
 * The base URL comes either from a caller argument or from the cxstarApiUrl system option. Four
 * methods are cached by Spring under keys built from only some of their arguments.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.SignatureUtil;
import com.bravetor.opac.domain.EBookResources;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.CxstarService;
import com.bravetor.opac.service.SystemOptionService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Description: Cxstar 服务接口实现
 */
@Controller
public class CxstarServiceImpl implements CxstarService {
    private static final Logger log = LoggerFactory.getLogger(CxstarServiceImpl.class);
    /**
     * App id and key used by getEbookResources and getRelatedEbook, which take no credentials from
     * the caller. The key only goes into the signature and is never sent in a request.
     */
    private static final String WZLIB_APPID = "YOUR_APP_ID";
    private static final String WZLIB_APPKEY = "YOUR_APP_KEY";

    @Autowired
    private CacheManager cacheManager;
    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private SystemOptionService systemOptionService;
    private static final String uri = "https://www.cxstar.com/CxstarLibApi/";

    /**
     * Searches via /api/Search/GetSearchList using the uri argument, not the class constant.
     * Results are cached in bookcoverinfoCache by search word, type, page and size only, so calls
     * that differ only in uri, appId, pinstRuid or key share one entry.
     */
    @Override
    @Cacheable(value = "bookcoverinfoCache", key = "'GetSearchList_' + #SearchWord +'_'+ #searchType +'_'+ #page +'_'+ #size")
    public String GetSearchList(String uri,String appId,String pinstRuid ,String key ,String searchType,String SearchWord,int page,int size) {
        String url = uri+"/api/Search/GetSearchList";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        JSONObject param = new JSONObject();
        param.put("AppId",appId);
        param.put("PinstRuid",pinstRuid);
        param.put("SearchType",searchType);
        param.put("SearchWord",SearchWord);
        // Page and Size go out as strings here, whereas getSearchListNew sends Page as a number.
        param.put("Page",String.valueOf(page));
        param.put("Size",String.valueOf(size));
        // The signature input is built from the parameters before Sign is added, so Sign never
        // signs itself.
        String signCheckContentV2 = SignatureUtil.getSignCheckContentV2(param);
        log.info("SignCheck:{}",signCheckContentV2);
        // Sign is the uppercase hex MD5 of that content followed by &key= and the key. The key is
        // signed but not sent.
        signCheckContentV2 = signCheckContentV2 +"&key="+key;
        param.put("Sign",DigestUtils.md5Hex(signCheckContentV2).toUpperCase());
        HttpEntity<JSONObject> request = new HttpEntity<JSONObject>(param, headers);
        log.info("GetSearchList request:{}",request.toString());
        ResponseEntity<String> Resu = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
        log.info("GetSearchList response:{}",Resu.getBody());
        // The body is converted through fastjson with String as the target type and returned
        // without further mapping.
        return (String)  JSONObject.parseObject(Resu.getBody(),String.class);
    }

    /**
     * Searches /api/Books/Search by ISBN and title with the caller's uri, app id and key. Results
     * are cached by isbn, title, page and size.
     */
    @Override
    @Cacheable(value = "bookcoverinfoCache", key = "'GetSearchList_' + #isbn +'_'+ #title +'_'+ #page +'_'+ #size")
    public String getSearchListNew(String uri,String appId, String key, String isbn, String title, int page, int size) {
        // TreeMap orders keys case-sensitively, so for appId a, isbn i, page p, title t and key K
        // the signed string is AppId=a&ISBN=i&Page=p&Size=Twenty&Title=t&key=K.
        SortedMap<String, Object> parameters = new TreeMap<String, Object>();
        parameters.put("ISBN", isbn);
        parameters.put("Title", title);
        parameters.put("AppId", appId);
        // Page is stored as an Integer, and createSign appends it through toString. Page 3
        // therefore signs as Page=3 and is sent as the JSON number 3.
        parameters.put("Page", page);
        parameters.put("Size", "Twenty");
        String characterEncoding = "UTF-8";
        String sign = createSign(characterEncoding, parameters, key);
        System.out.println(sign);
        String url = uri + "/api/Books/Search";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The body repeats the five signed values. A change to one must be made in both the map
        // and the body, or Sign no longer matches what is sent.
        JSONObject param = new JSONObject();
        param.put("ISBN",isbn);
        param.put("AppId",appId);
        param.put("Sign",sign);
        param.put("Page",page);
        param.put("Size","Twenty");
        param.put("Title",title);
        HttpEntity<JSONObject> request = new HttpEntity<JSONObject>(param, headers);
        log.info("GetSearchList request:{}",request.toString());
        ResponseEntity<String> Resu = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
        log.info("GetSearchList response:{}",Resu.getBody());
        return (String)  JSONObject.parseObject(Resu.getBody(),String.class);
    }

    /**
     * 获取电子资源数据
     */
    @Override
    @Cacheable(value = "ebookResourcesCacheByCX", key = "'CxGetEbookList_' + #title +'_'+ #isbn ")
    public List<EBookResources> getEbookResources(String title, String isbn) {
        List<EBookResources> eBookResources = new ArrayList<>();
        // The page is fixed at 1 and the built-in app id and key replace caller credentials.
        // Results are cached in ebookResourcesCacheByCX by title and isbn.
        SortedMap<String, Object> parameters = new TreeMap<String, Object>();
        parameters.put("ISBN", isbn);
        parameters.put("Title", title);
        parameters.put("AppId", WZLIB_APPID);
        parameters.put("Page", 1);
        parameters.put("Size", "Twenty");
        String characterEncoding = "UTF-8";
        String sign = createSign(characterEncoding, parameters, WZLIB_APPKEY);
        System.out.println(sign);
        // The base URL is read from the cxstarApiUrl system option on every call that misses the
        // cache.
        String url = systemOptionService.getOptionValue("cxstarApiUrl") + "/api/Books/Search";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        JSONObject param = new JSONObject();
        param.put("ISBN", isbn);
        param.put("AppId", WZLIB_APPID);
        param.put("Sign", sign);
        param.put("Page", 1);
        param.put("Size", "Twenty");
        param.put("Title", title);
        HttpEntity<JSONObject> request = new HttpEntity<JSONObject>(param, headers);
        log.info("GetSearchList request:{}", request.toString());
        ResponseEntity<String> Resu = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
        log.info("GetSearchList response:{}", Resu.getBody());
        return transformResult((String) JSONObject.parseObject(Resu.getBody(), String.class));
    }

    /**
     * 获取相关电子资源数据
     */
    @Override
    public List<EBookResources> getRelatedEbook(String title){
        // Does what getEbookResources does, but without ISBN, posting to /api/Books/Suggest, with
        // no caching. The signed map omits ISBN because the body does too.
        SortedMap<String, Object> parameters = new TreeMap<String, Object>();
        parameters.put("Title", title);
        parameters.put("AppId", WZLIB_APPID);
        parameters.put("Page", 1);
        parameters.put("Size", "Twenty");
        String characterEncoding = "UTF-8";
        String sign = createSign(characterEncoding, parameters, WZLIB_APPKEY);
        String url = systemOptionService.getOptionValue("cxstarApiUrl") + "/api/Books/Suggest";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        JSONObject param = new JSONObject();
        param.put("AppId", WZLIB_APPID);
        param.put("Sign", sign);
        param.put("Page", 1);
        param.put("Size", "Twenty");
        param.put("Title", title);
        HttpEntity<JSONObject> request = new HttpEntity<JSONObject>(param, headers);
        log.info("GetSearchList request:{}", request.toString());
        ResponseEntity<String> Resu = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
        log.info("GetSearchList response:{}", Resu.getBody());
        return transformResult((String) JSONObject.parseObject(Resu.getBody(), String.class));
    }

    /**
     * Appends k=v& for each entry in the map's sorted order, then key=<key>, encodes the whole
     * string with MD5Utils in the given charset and uppercases the result. A null value is written
     * as the text null and an empty one as k=. For example, {AppId=A, ClassId=, Page=1} with key K
     * signs AppId=A&ClassId=&Page=1&key=K. Only entries placed in the map are signed, so Sign, and
     * the Key sent by the list methods, stay out of the signature.
     */
    public String createSign(String characterEncoding, SortedMap<String, Object> parameters, String key) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbkey = new StringBuilder();
        Set es = parameters.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            sb.append(k).append("=").append(v).append("&");
            sbkey.append(k).append("=").append(v).append("&");
        }
        sbkey.append("key=").append(key);
        return MD5Utils.MD5Encode(sbkey.toString(), characterEncoding).toUpperCase();
    }

    /**
     * Parses the body as an object, reads its Data field as an array and turns each element into
     * an EBookResources. Each item gets its Cover, Title, Url and QRcode values and the source id
     * cx. An empty Data array yields an empty list.
     */
    public List<EBookResources> transformResult(String result) {
        System.out.println(result);
        List<EBookResources> eBookList = new ArrayList<>();
        JSONObject jsonObject = JSONObject.parseObject(result);
        JSONArray jsonArray = JSONArray.parseArray(jsonObject.getString("Data"));
        for (Object o : jsonArray) {
            EBookResources eBook = new EBookResources();
            JSONObject jsonObject1 = JSONObject.parseObject(String.valueOf(o));
            eBook.setCover(jsonObject1.getString("Cover"));
            eBook.setTitle(jsonObject1.getString("Title"));
            eBook.setUrl(jsonObject1.getString("Url"));
            eBook.setQrCode(jsonObject1.getString("QRcode"));
            eBook.setSourceID("cx");
            eBookList.add(eBook);
        }
        return eBookList;
    }
    /**
     * Turns a target url into a login url for the reader in the current session. When
     * cxStartConfig is blank or an empty JSON object, it returns the url unchanged. The request is
     * taken from RequestContextHolder, so this must run on a servlet request thread.
     */
    @Override
    public String getRedirectUrl(String url) {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String cxStartConfig = systemOptionService.getOptionValue("cxStartConfig");
        if (StringUtils.isNotBlank(cxStartConfig) && !JSONObject.parseObject(cxStartConfig).isEmpty()) {
            JSONObject cxStart = JSONObject.parseObject(cxStartConfig);
            try {
                //用户名
                String rdid = ((Reader) request.getSession().getAttribute("reader")).getRdid();
                //在系统参数上面返回
                String LibID = cxStart.getString("pinstRuid");
                // Makes a fresh nonce on each call: a UUID with its four dashes removed, leaving
                // 32 hex characters. Every generated login url therefore differs.
                String nonce = UUID.randomUUID().toString().replace("-", "");
                //用户名_LibID_LibCode_nonce
                String key = DigestUtils.md5Hex(String.format("%s_%s_%s_%s", rdid, LibID, cxStart.getString("libcode"), nonce));
                // Only returnurl is URL-encoded, as UTF-8; LibID, id, nonce and key are inserted
                // verbatim.
                String format = String.format("https://ua.cxstar.com/uniauth/dxValLogin/las2CXStar?LibID=%s&id=%s&nonce=%s&key=%s&returnurl=%s", LibID, rdid, nonce, key, URLEncoder.encode(url, StandardCharsets.UTF_8.toString()));
                log.info("请求信息{}", format);
                return format;
            } catch (Exception e) {
                log.info("报错了", e);
                return url;
            }
        } else {
            return url;
        }
    }
    /**
     * Lists books from /api/Books/List. An empty keyword returns null before any request, while a
     * null keyword is still sent. Results are cached by book type, search type, keyword and page.
     */
    @Override
    @Cacheable(value = "bookcoverinfoCache", key = "'getApiBookList' + #bookType +'_'+ #searchType +'_'+ #keyword +'_'+ #page")
    public String getApiBookList(String uri,String appId, String key, String bookType,String searchType, String keyword, String page) {
        if (Objects.equals(keyword,"")){
            return null;
        }
        // The sorted signing order is AppId, BookType, ClassId, Keyword, Page, SearchType, Size.
        // The empty ClassId still signs as ClassId=.
        SortedMap<String, Object> parameters = new TreeMap<String, Object>();
        parameters.put("Page", page);
        parameters.put("Size", "Twenty");
        parameters.put("AppId", appId);
        parameters.put("BookType", bookType);
        parameters.put("SearchType", searchType);
        parameters.put("Keyword", keyword);
        parameters.put("ClassId", "");
        String characterEncoding = "UTF-8";
        String sign = createSign(characterEncoding, parameters, key);
        System.out.println(sign);
        String url = uri + "/api/Books/List";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        JSONObject param = new JSONObject();
        param.put("Page", page);
        param.put("Size", "Twenty");
        param.put("AppId", appId);
        param.put("BookType", bookType);
        param.put("SearchType", searchType);
        param.put("Keyword", keyword);
        param.put("Sign", sign);
        param.put("ClassId", "");
        // Key is sent in the body but is not in the signed map, so it does not affect Sign.
        param.put("Key", key);
        HttpEntity<JSONObject> request = new HttpEntity<JSONObject>(param, headers);
        // log a copy without the API key
        JSONObject logParam = (JSONObject) param.clone();
        logParam.remove("Key");
        log.info("getApiBookList request:{}", new HttpEntity<JSONObject>(logParam, headers).toString());
        ResponseEntity<String> Resu = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
        log.info("getApiBookList response:{}", Resu.getBody());
        return (String) JSONObject.parseObject(Resu.getBody(), String.class);
    }

    /**
     * Follows the same steps as getApiBookList against /api/Package/Books with an extra PackageId,
     * but is not cached. It logs under the getApiBookList labels.
     */
    @Override
    public String getApiBookPackageList(String uri, String appId, String key, String bookType,
                                        String searchType, String keyword, String page, String packageId) {
        if (Objects.equals(keyword, "")) {
            return null;
        }
        // With PackageId the signing order becomes AppId, BookType, ClassId, Keyword, PackageId,
        // Page, SearchType, Size, because c sorts before g when PackageId is compared with Page.
        SortedMap<String, Object> parameters = new TreeMap<String, Object>();
        parameters.put("Page", page);
        parameters.put("Size", "Twenty");
        parameters.put("AppId", appId);
        parameters.put("BookType", bookType);
        parameters.put("SearchType", searchType);
        parameters.put("Keyword", keyword);
        parameters.put("ClassId", "");
        parameters.put("PackageId", packageId);
        String characterEncoding = "UTF-8";
        String sign = createSign(characterEncoding, parameters, key);
        System.out.println(sign);
        String url = uri + "/api/Package/Books";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        JSONObject param = new JSONObject();
        param.put("Page", page);
        param.put("Size", "Twenty");
        param.put("AppId", appId);
        param.put("BookType", bookType);
        param.put("SearchType", searchType);
        param.put("Keyword", keyword);
        param.put("Sign", sign);
        param.put("ClassId", "");
        param.put("Key", key);
        param.put("PackageId", packageId);
        HttpEntity<JSONObject> request = new HttpEntity<JSONObject>(param, headers);
        // log a copy without the API key
        JSONObject logParam = (JSONObject) param.clone();
        logParam.remove("Key");
        log.info("getApiBookList request:{}", new HttpEntity<JSONObject>(logParam, headers).toString());
        ResponseEntity<String> Resu = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
        log.info("getApiBookList response:{}", Resu.getBody());
        return (String) JSONObject.parseObject(Resu.getBody(), String.class);
    }
}
