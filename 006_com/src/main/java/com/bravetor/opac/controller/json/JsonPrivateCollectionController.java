/*
 * Lets a reader add a book record to a personal collection and read that collection back as JSON.
 * Adding a book checks the reader's password with ReaderService.login before calling
 * PrivateCollectionService. Reading needs an interface licence and a time-limited key built from
 * the rdid, a shared static key and a time string. When a branch or class filter is given, the
 * reply also carries the lists and maps needed for filtering.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PrivateCollection;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BookStatCategoryService;
import com.bravetor.opac.service.PrivateCollectionService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JsonPrivateCollectionController {

    @Autowired
    private PrivateCollectionService privateCollectionService;

    @Autowired
    ReaderService readerService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    @Autowired
    private CommonDataService commonDataService;

    @Autowired
    public BookStatCategoryService bookStatCategoryService;

    @Autowired
    private SystemOptionService systemOptionService;

    /**
     * 收藏图书
     *
     * @param rdid 读者编号
     * @param password 读者密码
     * @param bookrecno 书目记录号
     * @return Map<String, Object> status_code ： 0 ，status ：成功 status_code
     * ： 400X ，status ：失败
     */
    @RequestMapping(value = "/api/privateCollection/add/{bookrecno}")
    public @ResponseBody
    Map<String, Object> addPrivateCollection(HttpSession session, HttpServletResponse response,
            @RequestParam String rdid, @RequestParam String password, @PathVariable("bookrecno") Long bookrecno) {

        // The reply uses status_code 0 for success, 4000 for a failed login and 4001 when the
        // service does not add the book.
        Map<String, Object> resmes = new HashMap<String, Object>();
        List<String> messages = new ArrayList<String>();

        //读者登录
        Reader reader = new Reader();
        reader.setRdid(rdid);
        reader.setRdPasswd(password);
        // On failure the first message that login added becomes "status", so login is expected to
        // add at least one message when it rejects a reader.
        if (!readerService.login(reader, messages, true)) {
            resmes.put("status_code", 4000);
            resmes.put("status", messages.get(0));
            return resmes;
        }

        //收藏图书
        boolean added = privateCollectionService.addPrivateCollection(rdid, bookrecno, messages);
        if (added) {
            resmes.put("status_code", 0);
            resmes.put("status",
                    messageSourceAccessor.getMessage("privateCollection.addPrivateCollectionSuccess", new Object[]{String.valueOf(bookrecno)}));
            return resmes;
        } else {
            resmes.put("status_code", 4001);
            resmes.put("status",
                    messageSourceAccessor.getMessage("privateCollection.addPrivateCollectionFail", new Object[]{String.valueOf(bookrecno)}));
        }
        return resmes;
    }

    /**
     * @param rdid 读者编号
     * @param time 密钥时效时间（yyyyMMddHH 开头，与服务器相差不超过1小时）
     * @param key 读者通用登录静态密钥生成方式：MD5（rdid(读者证号)+commonReaderLoginStaticKey(读者证号通用登陆静态密钥)
     * +time（时效时间））
     * @param libcode 书目列表中的馆藏分馆
     * @param classno 书目列表中的图书分类
     */
    @RequestMapping(value = "/api/privateCollection/getPrivateCollectionByParam")
    public @ResponseBody
    Map<String, Object> getPrivateCollectionByParam(HttpSession session, HttpServletResponse response, @RequestParam String rdid, @RequestParam String time, @RequestParam String key,
            @ModelAttribute Paginator paginator, @RequestParam(value = "specificLibcode", required = false) String libcode, @RequestParam(value = "specificClassno", required = false) String classno) {
        Map<String, Object> map = new HashMap<String, Object>();
        // All replies from this endpoint use these two keys: "flag" with "0" or "1", and
        // "message".
        String resultFlat = "flag";
        String resultMessage = "message";
        try {
            // A RuntimeException from the licence check is taken to mean the interface is not
            // licensed, and the request stops there.
            ServiceLicenseUtil.validInterface("infcode063");
        } catch (RuntimeException e) {
            map.put(resultFlat, "0");
            map.put(resultMessage, "没相应接口授权：infcode063");
            return map;
        }

        try {
            String staticKey = this.systemOptionService.getOptionValue("commonReaderLoginStaticKey");
            // The expected key is MD5(rdid + commonReaderLoginStaticKey + time), compared without
            // regard to letter case. Only the first ten characters of time, the yyyyMMddHH part,
            // are passed to the time check.
            String md5 = MD5Utils.encode(rdid + staticKey + time);
            if (!md5.equalsIgnoreCase(key) || !JsonCommonReaderLogin.isTimeRight(StringUtils.left(time, 10))) {
                map.put(resultFlat, "0");
                map.put(resultMessage, "密钥不正确：" + key);
                return map;
            }

            List<PrivateCollection> privateCollectionList = privateCollectionService.getPrivateCollectionList(rdid, true, paginator);
            if (privateCollectionList != null && privateCollectionList.size() > 0) {
                /*
                 * 如果馆藏分馆跟图书分类都缺省了，就不用查了。。
                 * 只要有一个有值，就去数据库里查询。。
                 */
                if (StringUtils.isNotBlank(libcode) || StringUtils.isNotBlank(classno)) {
                    // The ModelAndView serves only as a holder: commonDataService fills in
                    // libcodeMap, and the whole object is returned under "dependData".
                    ModelAndView mav = new ModelAndView();
                    map.put("libcodeList", privateCollectionService.getLibcodeList(rdid, classno));//馆藏分馆
                    map.put("classnoList", privateCollectionService.getClassnoList(rdid, libcode)); // 图书分类
                    map.put("classnoMap", bookStatCategoryService.getName2CategorydescMap());
                    map.put("specificLibcode", libcode);
                    map.put("specificClassno", classno);
                    commonDataService.processWithModelAndView(mav, "libcodeMap");
                    map.put("dependData", mav);
                }
            }

            // The list and the paginator are returned even when the list is empty or null.
            map.put("privateCollectionList", privateCollectionList);//查询列表
            map.put("paginator", paginator);//分页
            map.put(resultFlat, "1");
            map.put(resultMessage, "ok");
        } catch (Exception e) {
            map.put(resultFlat, "0");
            map.put(resultMessage, "出现异常：" + e.getMessage());
            e.printStackTrace();
        }
        return map;
    }
}
