/*
 * Serves book cover data under "cover". One endpoint asks BookCoverService for cover records by
 * ISBN and rewrites each cover link to point back at this controller. The other endpoint streams
 * the image bytes for such a link. A client first calls img/list, then loads each returned
 * coverlink, which arrives at img/url, where the service fetches the remote image. Both endpoints
 * leave the outbound HTTP and its caching to the service.
 */
package com.bravetor.opac.thirdservice.huawei.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.thirdservice.huawei.domain.vo.BookCoverVO;
import com.bravetor.opac.thirdservice.huawei.service.BookCoverService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("cover")
public class BookCoverController {
    private static final Logger log = LoggerFactory.getLogger(BookCoverController.class);
    @Autowired
    private BookCoverService bookCoverService;

    /**
     * 通过图片地址， 返回字节流
     * @param picUrl
     * @param response
     */
    @RequestMapping("img/url")
    public void getBookCoverByImgurl(@RequestParam String picUrl, HttpServletResponse response){
        // A blank picUrl ends the request with nothing written and the default status.
        if (StringUtils.isBlank(picUrl)) return;

        try {
            response.setContentType("image/jpeg");
            // The stream is obtained before the fetch. A null result from the service becomes a
            // 404 with an empty body; that includes a URL rejected by the service's host check.
            ServletOutputStream sos = response.getOutputStream();
            // 获取图片字节输出流
            byte[] bytes = bookCoverService.getBookCoverImgStream(picUrl);
            if (bytes == null) {
                // 图片未找到
                response.setStatus(404);
            }else {
                sos.write(bytes);
            }
        }catch(Exception e) {
            // Any failure, including an IOException while writing, is only logged, so the client
            // gets whatever status and bytes were already sent.
            log.error("获取图片：{}, 出错。", picUrl, e);
        }
    }

    /**
     * 通过图书ISBN码，查询封面图片信息
     * @param isbns isbn码
     * @return 图片列表信息
     */
    @RequestMapping("img/list")
    @ResponseBody
    public Object getBookCoverUrlList(String isbns, HttpServletRequest request){
        // Blank isbns returns null, while a blank service reply returns an empty map, so callers
        // see two different empty results.
        if (StringUtils.isBlank(isbns)) return null;
        Map<String, Object> rsMap = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        String preUrl = sb.append(request.getScheme()).append("://").append(request.getServerName()).append(":").append(request.getServerPort())
                .append(request.getContextPath()).toString();
        String imgObjStr = bookCoverService.getBookCoverLinkInfo(isbns);
        if (StringUtils.isNotBlank(imgObjStr)) {
            // 去除字符串首尾各一个字符
            imgObjStr = imgObjStr.substring(1, imgObjStr.length() - 1);
            // After the strip, a body such as [{"result":[...]}] parses as {"result":[...]}. Its
            // "result" array is then mapped field by field onto BookCoverVO.
            JSONObject jo = JSON.parseObject(imgObjStr);
            JSONArray ja = jo.getJSONArray("result");
            List<BookCoverVO> bookCoverVOList = JSON.parseObject(ja.toJSONString(), new TypeReference<List<BookCoverVO>>(){});
            // 对图片地址重新处理，以能够方便代理访问。
            bookCoverVOList = bookCoverVOList.stream().map(bookCoverVO -> {
                String coverlink = bookCoverVO.getCoverlink();
                // coverlink is URL-encoded and appended as the picUrl query value of this
                // controller's image endpoint.
                bookCoverVO.setCoverlink(preUrl + "/cover/img/url?picUrl=" + CommonUtils.encode2UTF8(coverlink));
                return bookCoverVO;
            }).collect(Collectors.toList());
            rsMap.put("result", bookCoverVOList);
        }

        return rsMap;
    }
}
