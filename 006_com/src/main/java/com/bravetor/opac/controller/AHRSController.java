/*
 * Handles a single sign-on request whose encrypted params string is decrypted with the key stored
 * as the ahrsSecret option. The person's fields are then copied into the session. From the
 * certificate number it derives a sex flag and, via parse and getAge, an age-band code, then looks
 * up a valid reader with that number. When a reader is found, it is kept in the session, and its
 * rdid plus a fixed library code are DES-encrypted and hex-encoded for the spaceNew_ahrs view.
 * Otherwise, or on any error in the outer block, the menu_ahrs view is shown.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.Des;
import com.bravetor.opac.common.ahrs.DesTool;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description 安徽人社单点登录
 */
@Controller
@RequestMapping("/ahrs")
public class AHRSController {
    private final static Logger log = LoggerFactory.getLogger(AHRSController.class);

    @Autowired
    private ReaderService readerService;

    @Autowired
    private SystemOptionService systemOptionService;


    /**
     * 安徽人社单点登录
     * @param params
     * @param request
     * @return
     */
    @RequestMapping("/space")
    public ModelAndView login(String params, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView("spaceNew_ahrs");
        try {
            // params may not be bound to the method argument, so it is read from the request
            // parameter as a fallback.
            if (StringUtils.isBlank(params)) {
                params = request.getParameter("params");
            }
            log.info("安徽人社单点参数params:" + params);
            // 获取秘钥
            String secret = systemOptionService.getOptionValue("ahrsSecret");
            // 参数解密
            String paramJsonStr = DesTool.decrypt(secret, params);
            log.info("paramJson:" + paramJsonStr);
            // The decrypted text must be a JSON object. Its keys aac002, aae004, aae005 and aae006
            // are read as the certificate number, name, mobile and address.
            JSONObject jsonObject = JSON.parseObject(paramJsonStr);
            String credentNo = jsonObject.getString("aac002");
            String name = jsonObject.getString("aae004");
            String mobile = jsonObject.getString("aae005");
            String address = jsonObject.getString("aae006");
            log.info("credentNo:" + credentNo);
            // These session attributes are written whether or not a reader is found below, and
            // even when a field is null.
            request.getSession().setAttribute("ahrs_certNo", credentNo);
            request.getSession().setAttribute("ahrs_name", name);
            request.getSession().setAttribute("ahrs_mobile", mobile);
            request.getSession().setAttribute("ahrs_address", address);
            if (StringUtils.isNotBlank(credentNo)) {
                // 性别 0：女，1：男
                int sexIndex = credentNo.length() == 15 ? 14 : 16;
                // The sex digit sits at index 14 for a 15-character number and at index 16
                // otherwise. An odd digit sets ahrs_sex to "1", an even one to "0". For an
                // 18-character number ending "...0213X", index 16 holds 3, so the flag is "1".
                int sexInt = Integer.parseInt(credentNo.substring(sexIndex, sexIndex + 1));
                if (sexInt % 2 != 0) {
                    request.getSession().setAttribute("ahrs_sex", "1");
                } else {
                    request.getSession().setAttribute("ahrs_sex", "0");
                }

                // 根据生日判断用户类型，设置到session中
                String birth = credentNo.substring(6, 14);
                try {
                    // Characters 6 to 13 are read as yyyyMMdd. A date that fails to parse or lies
                    // in the future throws, and the catch below skips only ahrs_rdType, so sign-on
                    // continues.
                    int age = getAge(parse(birth));
                    String rdType = "";
                    // Ages 1 to 6 map to 034, 7 to 14 to 033, and above 14 to 032. An age of 0
                    // leaves the type as an empty string.
                    if (age > 0 && age <= 6) {
                        // 034，六岁以下
                        rdType = "034";
                    } else if (age > 6 && age <= 14) {
                        // 033，六岁以上，14岁以下
                        rdType = "033";
                    } else if (age > 14) {
                        // 032 十四岁以上 读者证
                        rdType = "032";
                    }
                    request.getSession().setAttribute("ahrs_rdType", rdType);
                    log.info("出生日期：" + birth + "，年龄：" + age +"，对应类型：" + rdType);
                } catch (Exception e) {
                    log.error("根据年龄获取证类型出错", e);
                }
            }
            // 参数存session里重新登录时备用
            request.getSession().setAttribute("ahrs_params", params);

            // When several valid readers share the certificate number, only the first in the
            // returned list is used.
            Reader reader = null;
            if (StringUtils.isNotBlank(credentNo)) {
                List<Reader> list = readerService.getValidReadersByRdCertify(credentNo);
                if (list != null && list.size() > 0) {
                    reader = list.get(0);
                }
            }
            //--------------对接网借单点------------
            if (reader != null) {
                String rdid = reader.getRdid();
                log.info("rdid:" + rdid);
                HttpSession session = request.getSession();
                session.setAttribute("mobileReader", reader);
                //处理与网借 验证登陆
                try {
                    String libcode = "P1AH0551031";
                    String key = "PLACEHOLDERKEY01";
                    // The reader id and the library code are each DES-encrypted with their own
                    // key. The bytes of each resulting string are then hex-encoded before being
                    // passed to the view as wj_rdid and wj_libcode.
                    rdid = new Des().encrypt(rdid, key);
                    rdid = Des.byteArrayToHexString(rdid.getBytes());

                    libcode = new Des().encrypt(libcode, "PLACEHOLDERKEY02");
                    libcode = Des.byteArrayToHexString(libcode.getBytes());

                    mav.addObject("wj_rdid", rdid);
                    mav.addObject("wj_libcode", libcode);
                    log.info("wj_rdid:" + rdid + ",wj_libcode:" + libcode);
                    // A matched reader always gets the spaceNew_ahrs view. If encryption fails,
                    // the catch below returns the same view with the two model values simply
                    // absent.
                    return mav;
                } catch (Exception e) {
                    log.error("对接网借单点出错！", e);
                    return mav;
                }

            }

            // No reader matched, so the menu view is shown instead.
            mav.setViewName("menu_ahrs");
            return mav;
        } catch (Exception e) {
            // Any failure in decryption, JSON parsing or the reader lookup falls back to the menu
            // view rather than an error page.
            log.error("安徽人社单点登录出错！", e);
            mav.setViewName("menu_ahrs");
            return mav;
        }
    }

    /**
     * 将身份证中8位数字的生日yyyyMMdd转化为Date
     * @param strDate
     * @return
     * @throws ParseException
     */
    private Date parse(String strDate) throws ParseException {
        // A new SimpleDateFormat is made per call because that class is not thread-safe and this
        // controller serves concurrent requests.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.parse(strDate);
    }

    /**
     * 根据出生生日，获取用户年龄
     * @param birthDay
     * @return
     * @throws Exception
     */
    private int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();

        // A birth date later than the current time is rejected with IllegalArgumentException,
        // which login catches.
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // The calendar-year difference drops by one when this year's birthday has not arrived. For
        // example, born on the 15th of a month and checked on the 10th of the same month 14 years
        // later gives 14 - 1 = 13.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth){
                    age--;
                }
            } else{
                age--;
            }
        }

        return age;
    }

    /**
     * Prints the encrypted, hex-encoded form of a sample reader id and of the library code, using
     * the same steps as login.
     */
    public static void main(String[] args) {

        String rdid ="000000190001010000";
        String libcode = "P1AH0551031";
        String key = "PLACEHOLDERKEY01";
        rdid = new Des().encrypt(rdid,key);
        rdid = Des.byteArrayToHexString(rdid.getBytes());
        System.out.println(rdid);

        libcode = new Des().encrypt(libcode, "PLACEHOLDERKEY02");
        libcode = Des.byteArrayToHexString(libcode.getBytes());
        System.out.println(libcode);
    }
}
