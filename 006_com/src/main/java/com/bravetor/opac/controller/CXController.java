/*
 * Handles single sign-on from a mobile portal. /cx/space sends the token to the portal's
 * personal-info API and looks up the reader by the returned cardNo. It stores that reader in the
 * session under "mobileReader" and renders spaceNew_cx with the reader id and library code, each
 * DES-encrypted and hex-encoded. An empty token, an empty reply, a code other than "200", an
 * unknown reader or any exception switches to the menu_hnwgy view with a message.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.Des;
import com.bravetor.opac.common.DesCX;
import com.bravetor.opac.common.HttpUtil;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/*
 *  Single sign-on from a mobile portal app
 */
@Controller
@RequestMapping("/cx")
public class CXController {

    private static final String LIBCODE="YOUR_LIBCODE";
    private static final String KEY ="YOUR_DES_KEY";
    private static final Logger log = LoggerFactory.getLogger(HNWGYController.class);
    @Autowired
    private ReaderService readerService;
    @Autowired
    private SystemOptionService systemOptionService;

    @RequestMapping("/space")
    private ModelAndView login(@RequestParam String token,HttpServletRequest request){
        ModelAndView mav = new ModelAndView("spaceNew_cx");
        Reader reader = null;
        try {
            // token is a required parameter, so only an empty value, not a missing one, reaches
            // this check.
            if ("".equals(token)){
                mav.setViewName("menu_hnwgy");
                mav.addObject("msg","未获取到token信息!");
                return mav;
            }
            Map<String, String> param = new HashMap<String, String>();
            String url = "https://app.mobile-portal.example/portal-api/api/getPersonalInfoByToken";
            param.put("token",token);
            String resultStr = HttpUtil.sendGet(url,param);//接口传参
            if("".equals(resultStr)){
                mav.setViewName("menu_hnwgy");
                mav.addObject("msg","调用接口获取返回信息失败!");
                return mav;
            }
            // The reply's result field is itself a JSON string, so it is parsed a second time to
            // reach cardNo.
            JSONObject jsonObject= JSONObject.parseObject(resultStr);
            String code =jsonObject.getString("code");
            if (!"200".equals(code)){
                mav.setViewName("menu_hnwgy");
                mav.addObject("msg","获取个人信息失败!"+jsonObject.getString("msg"));
                return mav;
            }
            String result =jsonObject.getString("result");
            JSONObject resultJson= JSONObject.parseObject(result);
            String rdid=resultJson.getString("cardNo");//读者返回的查询条件
            reader=readerService.getReaderByRdid(rdid);
            if(reader!=null) {
                log.info("rdid:" + rdid);
                HttpSession session = request.getSession();
                session.setAttribute("mobileReader", reader);
                // The reader id is encrypted with KEY, and the library code with its own key. Each
                // ciphertext string is turned into bytes with the platform default charset and
                // then hex-encoded for the view.
                String wjrdid = new DesCX().encrypt(rdid, KEY);
                wjrdid = DesCX.byteArrayToHexString(wjrdid.getBytes());
                String wjlibcode = new DesCX().encrypt(LIBCODE, "YOUR_LIBCODE_KEY");
                wjlibcode = DesCX.byteArrayToHexString(wjlibcode.getBytes());
                mav.addObject("wjrdid", wjrdid);
                mav.addObject("wjlibcode", wjlibcode);
                log.info("wj_rdid:" + wjrdid + ",wj_libcode:" + wjlibcode);
            }else{
                mav.addObject("msg","该账号未查询到读者证，请到馆办理");
                mav.setViewName("menu_hnwgy");
                return mav;
            }
            return mav;
        }catch (Exception e){
            log.error("示例县移动端对接单点登录报错"+e.toString());
            mav.setViewName("menu_hnwgy");
            mav.addObject("msg","获取个人信息失败!");
        }
        return mav;
    }

    /**
     * Prints the same pair of encoded values for a sample card number, using Des instead of DesCX.
     */
    public static void main(String[] args) {
        String rdid="100000200001010000";
        String libcode="YOUR_LIBCODE";
        String key="YOUR_DES_KEY";
        rdid=new Des().encrypt(rdid,key);
        rdid=Des.byteArrayToHexString(rdid.getBytes());
        System.out.println(rdid);

        libcode=new Des().encrypt(libcode,"YOUR_LIBCODE_KEY");
        libcode=Des.byteArrayToHexString(libcode.getBytes());
        System.out.println(libcode);

    }
}
