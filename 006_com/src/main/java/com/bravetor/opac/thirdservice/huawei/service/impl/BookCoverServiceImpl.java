/*
 * Fetches cover metadata and cover images over HTTP for the controller. Both results are cached in
 * one cache whose keys are prefixed with the method name, so they cannot collide. The metadata URL
 * is built from the GLOBAL_LIBRARY_CODE option and the ISBN string, and image URLs must first pass
 * isPublicHttpUrl. Both calls use a proxy only when that option equals one fixed code and the
 * isUseProxy property was not "false". IOExceptions are logged and returned as null.
 */
package com.bravetor.opac.thirdservice.huawei.service.impl;

import com.bravetor.opac.common.HttpUtils;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.thirdservice.huawei.service.BookCoverService;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class BookCoverServiceImpl implements BookCoverService {
    private static final Logger log = LoggerFactory.getLogger(BookCoverServiceImpl.class);
    @Autowired
    private SystemOptionService systemOptionService;
    /**
     * Read once at class load. Only the value "false", in any case, turns it off, and any other or
     * absent value keeps it true, so a change needs a restart.
     */
    private static boolean isUseProxy = true;
    static {
        String isUserProxyStr = System.getProperty("isUseProxy");
        log.info("System arg isUseProxy is {}", isUserProxyStr);
        if (StringUtils.isNotBlank(isUserProxyStr) && "false".equalsIgnoreCase(isUserProxyStr)) {
            isUseProxy = false;
        }
    }

    @Override
    @Cacheable(value = "bookcoverinfoCache", key = "'getBookCoverLinkInfo' + #isbns")
    public String getBookCoverLinkInfo(String isbns) {
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        // 拼装url
        StringBuilder sb = new StringBuilder();
        String pre_url = "https://book-resource.dataesb.com/websearch/metares?glc=";
        // glc and isbns are appended without URL encoding, so characters such as & or spaces in
        // them change the query as sent.
        sb.append(pre_url).append(glc).append("&cmdACT=getImages&type=0&isbns=").append(isbns); // type=0
        String url = sb.toString();
        String imgObjStr = null;
        boolean isOpenProxy = false;
        try {
            // 是否使用代理服务器访问
            if ("EGD0755036".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
                isOpenProxy = true;
            }
            if (!isUseProxy) isOpenProxy = false;
            imgObjStr = HttpUtils.doGet(url, null, null, isOpenProxy);
        } catch (IOException e) {
            log.error("获取图书封面图片列表出错, ", e);
        }
        // Null comes back only on IOException; runtime exceptions from the option lookup or
        // HttpUtils propagate to the controller.
        return imgObjStr;
    }

    @Override
    @Cacheable(value = "bookcoverinfoCache", key = "'getBookCoverImgStream' + #picUrl")
    public byte[] getBookCoverImgStream(String picUrl) {
        boolean isOpenProxy = false;
        // The check runs before the proxy decision, so a rejected URL causes no request beyond the
        // DNS lookup inside the check.
        if (!isPublicHttpUrl(picUrl)) {
            log.warn("封面图片地址不可访问: {}", picUrl);
            return null;
        }
        try {
            //是否使用代理服务器访问
            if ("EGD0755036".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) isOpenProxy = true;
            if (!isUseProxy) isOpenProxy = false;
            Map<String, String> headerMap = new HashMap<>();
            return HttpUtils.doGetByteArray(picUrl, headerMap, null, isOpenProxy);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return null;
        }

    }

    private static boolean isPublicHttpUrl(String picUrl) {
        if (StringUtils.isBlank(picUrl)) return false;
        try {
            URL url = new URL(picUrl.trim());
            String protocol = url.getProtocol();
            String host = url.getHost();
            if (StringUtils.isBlank(host)
                    || !("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))) {
                return false;
            }
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address.isAnyLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress()
                        || address.isSiteLocalAddress() || address.isMulticastAddress()) {
                    return false;
                }
                byte[] raw = address.getAddress();
                // IPv6 unique local addresses (fc00::/7) are not flagged by isSiteLocalAddress, so
                // the first byte is masked: 0xfc and 0xfd both give 0xfc.
                if (address instanceof Inet6Address && (raw[0] & 0xfe) == 0xfc) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            // MalformedURLException and UnknownHostException are both IOExceptions, so a bad URL
            // or an unresolvable host yields false.
            return false;
        }
    }
}
