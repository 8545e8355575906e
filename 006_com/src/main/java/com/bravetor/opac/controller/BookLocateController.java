/*
 * Handles a book-location request by fetching a location string from an external service and
 * redirecting the browser to a configured page that carries it. Three system options drive the
 * flow: the fetch URL (the barcode is appended to it), the redirect URL (the encoded location is
 * appended to it) and an optional charset for that encoding. Each failure writes a short HTML
 * message straight into the response, and the handler always returns null, so Spring renders no
 * view.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.HttpClientUtils;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/** 本类实现图书定位功能（实时前端调用定位库）
 *
 */
@Controller
public class BookLocateController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private SystemOptionService systemOptionService;

    @Autowired
    private HttpClient httpClient;

    /**
     * Only one provider value is handled. Any other or missing provider falls through to the final
     * return with nothing written to the response.
     */
    @RequestMapping(value = "/book/locate")
    public ModelAndView locateBook(HttpServletRequest request, HttpServletResponse response) {

        String provider = StringUtils.trimToEmpty(request.getParameter("provider")); // 指定使用哪个供应商的定位功能
        if (provider.equals("invengo")) {

            // 调用英望库获取位置信息
            // 英望定位库需要有一个获取位置信息的接口，拿到格式化后的位置信息字符串后，重定向到OPAC页面并传递这个位置信息字符串到页面
            String invengoBookLocateFetchUrl = systemOptionService.getOptionValue("invengoBookLocateFetchUrl"); // 获取位置信息的接口地址，条码号拼接在其后
            // A blank fetch URL or redirect URL stops the request before the barcode is read, so
            // configuration errors are reported first.
            String invengoBookLocateRdirectUrl = systemOptionService.getOptionValue("invengoBookLocateRdirectUrl"); // 重定向到OPAC（真实OPAC地址）
            // Optional. When blank, the location is URL-encoded with the platform default charset
            // further down.
            String invengoBookLocateEncodeCharset = systemOptionService.getOptionValue("invengoBookLocateEncodeCharset");
            if (StringUtils.isBlank(invengoBookLocateFetchUrl)) {
                ServletUtils.writeHTML(response, "没有设置图书定位服务接口调用地址！");
                return null;
            }
            if (StringUtils.isBlank(invengoBookLocateRdirectUrl)) {
                ServletUtils.writeHTML(response, "没有设置图书定位重定向地址！");
                return null;
            }
            String barcode = StringUtils.trimToEmpty(request.getParameter("barcode")); // 条码号
            if (barcode.equals("")) {
                ServletUtils.writeHTML(response, "请传递条码号进行查看。");
                return null;
            }
            String fetchUrl;
            try {
                // The encoded barcode is appended with no separator, so the fetch URL must end
                // where the barcode value belongs; for example "...?barcode=" with barcode "A 1"
                // gives "...?barcode=A+1". UTF-8 is a charset every JVM must support, so the catch
                // only rethrows.
                fetchUrl = invengoBookLocateFetchUrl + URLEncoder.encode(barcode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            // A blank or empty reply is taken to mean the book has no location data.
            String locationInfo = StringUtils.trimToEmpty(HttpClientUtils.getUrlPlainContent(httpClient, fetchUrl)); // 定位信息（可能含有换行）
            if (StringUtils.isBlank(locationInfo)) {
                ServletUtils.writeHTML(response, "非自助借还图书，无法定位。");
                return null;
            }
            // Only CRLF is treated as a line break. For the reply "A3-05\r\nextra" only "A3-05" is
            // sent on.
            String targetStr = locationInfo.split("\r\n")[0]; // 取第一行
            if (StringUtils.isBlank(targetStr)) {
                ServletUtils.writeHTML(response, "非自助借还图书，无法定位。");
                return null;
            }

            String encodedLocationInfo = null; // URL编码后的位置信息
            if (StringUtils.isBlank(invengoBookLocateEncodeCharset)) {
                // This single-argument URLEncoder.encode is deprecated and encodes with the JVM
                // default charset.
                encodedLocationInfo = URLEncoder.encode(targetStr);
            } else {
                try {
                    encodedLocationInfo = URLEncoder.encode(targetStr, invengoBookLocateEncodeCharset); // 按照指定的编码字符集进行编码
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset name ends up here. The full unsplit reply is logged
                    // together with the configured charset name.
                    log.error("encode url error, locationInfo: " + locationInfo + ", encode charset: " + invengoBookLocateEncodeCharset, e);
                    ServletUtils.writeHTML(response, "图书定位编码字符集设置有误！");
                    return null;
                }
            }
            // The redirect URL is joined to the encoded location with nothing in between, so the
            // configured value must already end with the parameter prefix.
            String redirectURL = invengoBookLocateRdirectUrl + encodedLocationInfo;

            // 重定向
            try {
                // A failed redirect is only logged, and the response is left as it is.
                response.sendRedirect(redirectURL);
            } catch (IOException e) {
                log.error("redirect error, redirect url: " + redirectURL, e);
            }

        }
        return null;
    }

}
