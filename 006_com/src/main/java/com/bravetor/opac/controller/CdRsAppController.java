/*
 * Handles logins arriving from an external app and a later jump to an outside service. auth checks
 * a signed, encrypted payload with the embedded public key and decrypts it. It then matches the ID
 * number in the payload to a valid reader, or registers a new reader when the cdrsAutoRegister
 * option is "1". On success it stores the reader in the session under "mobileReader". toAction
 * reads that session attribute, so it relies on auth having run first. It DES-encrypts the reader
 * id and library code into hex and redirects to the configured actionUrl.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.CdRsaUtil;
import com.bravetor.opac.common.Des;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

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

@Controller
@RequestMapping("/cdrs")
public class CdRsAppController {

    private static Logger log = LoggerFactory.getLogger(CdRsAppController.class);
    /**
     * Base64 key text handed to CdRsaUtil both to verify the signature and to decrypt the payload.
     */
    private final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCVyGD502AbvWDbi6p7+Jv3f01/gbSNAQ+HzJ/642PI/vPMExBvbYf6ez9GYbb1EbaqTj8ILwPXmiAZwzwE2Amoj+ys8juHUIE7nLsOnBjZSnoxBW4WAyCVjl4Vh+yMn/lubLJFOLSb7uuHcTe5/IyrIRKCL82Nnw0xwxB/QC0kfwIDAQAB";
    @Autowired
    public ReaderService readerService;

    @Autowired
    private SystemOptionService systemOptionService;

    @RequestMapping(value = "/auth")
    public ModelAndView auth(HttpServletRequest request){
        log.info("人社app对接...");
        // This redirect to the mobile index stays the result unless a reader ends up stored in the
        // session.
        ModelAndView mav = new ModelAndView("redirect:/m/index");
        String cdrc_security = request.getParameter("cdrc_security");//验签加密数据串
        String cdrc_sign = request.getParameter("cdrc_sign");//验签字符串
        log.info("cdrc_security:"+cdrc_security);
        log.info("cdrc_sign:"+cdrc_sign);
        Reader reader = null;
        try{
            // The payload is decrypted only after its signature over cdrc_security checks out.
            boolean verified = CdRsaUtil.verify(publicKey,cdrc_security,cdrc_sign);
            if (verified){
                String dataStr = CdRsaUtil.decryptByPublicKey(publicKey,cdrc_security);
                log.info("解密后数据："+dataStr);
                JSONObject object = JSON.parseObject(dataStr);
                String certNo = object.getString("aac002");//用户身份证号
                String rdName = object.getString("aac003");//用户姓名
                if( StringUtils.isNotBlank(certNo)){
                    List<Reader> list = readerService.getValidReadersByRdCertify(certNo);
                    // When several valid readers share the ID number, the first one returned is
                    // used.
                    if(list != null && list.size() > 0){
                        reader = list.get(0);
                    }
                }
                //已存在
                if(reader != null){
                    log.info("rdid:" + reader.getRdid());
                    // The "cdrs" flag set to "1" is stored alongside the reader for both the
                    // existing-reader and the new-reader paths.
                    HttpSession session = request.getSession();
                    session.setAttribute("mobileReader",reader);
                    session.setAttribute("cdrs", "1");
                    mav.setViewName("redirect:/m/reader/space");
                }else {//不存在
                    // The option must equal the string "1"; any other value, including null, skips
                    // registration.
                    if("1".equals(systemOptionService.getOptionValue("cdrsAutoRegister"))){
                        log.info("找不到对应读者，进行无感办证...");
                        reader = new Reader();
                        reader.setRdid(certNo);//身份证号
                        reader.setRdName(rdName);//读者姓名
                        reader.setRdType("IDcard");//证件类型 身份证号
                        reader.setGlobalType("IDcard");//证件类型 身份证号
                        reader.setRdGlobal(1);//全局读者
                        reader.setRegman("cdsrs");//证件制作者
                        reader.setRdLib("CD101");//所属馆
                        reader.setRdScore(300);//读者积分
                        reader.setRdCertify(certNo);
                        // A 15-character number gives a six-character password from positions 7 to
                        // 12. Any other length gives eight characters from positions 7 to 14.
                        boolean oldCert = certNo.length() == 15;
                        String password = oldCert ? certNo.substring(6,12) : certNo.substring(6,14);
                        reader.setRdPasswd(password);
                        // The sex digit is the 15th character of a 15-character number and the
                        // 17th otherwise; an odd digit gives 1 and an even digit gives 0. A
                        // non-digit or a number that is too short throws, and the catch block then
                        // leaves the default redirect in place.
                        int sexInt = Integer.parseInt(oldCert ? certNo.substring(14,15) : certNo.substring(16,17));
                        if(sexInt % 2 != 0){
                            reader.setRdSex(1);//男
                        }else {
                            reader.setRdSex(0);//女
                        }
                        // The second argument evaluates to -2048.
                        boolean success = readerService.addReader(reader, -1 << 11,null);
                        if(success){//如果添加成功
                            log.info("自动办证成功，rdid:" + reader.getRdid());
                            HttpSession session = request.getSession();
                            session.setAttribute("mobileReader",reader);
                            session.setAttribute("cdrs", "1");
                            mav.setViewName("redirect:/m/reader/space");
                        }else {
                            // When the add fails, the reader is not put in the session and the
                            // default redirect is returned.
                            log.info(certNo+"自动办证失败...");
                        }
                    }else{
                        log.info("找不到对应读者...");
                    }
                }
            }else{
                log.info("验签失败");
            }
        }catch (Exception e){
            log.info("验签或解密出错："+e.getMessage());
            e.printStackTrace();
        }
        return mav;
    }

    @RequestMapping("/action")
    public ModelAndView toAction(HttpServletRequest request, HttpSession session){
        ModelAndView mav = new ModelAndView();
        // With no reader in the session, an empty rdid is encrypted.
        Reader reader = (Reader)session.getAttribute("mobileReader");
        String rdidDes = "";
        if(reader != null){
            rdidDes = reader.getRdid();
        }
        String libcodeDes = "";
        libcodeDes = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        // The DES key is derived from the library code. The code is padded with eight zeros, cut
        // to eight characters, then doubled; for example "ABC" gives "ABC00000ABC00000". A null
        // option becomes "null0000null0000".
        String glc = libcodeDes + "00000000";
        if (glc.length() > 8) {
            glc = glc.substring(0, 8);
        }
        glc = glc + glc;
        try {
            // encrypt returns a String, and its bytes in the platform charset are what get
            // hex-encoded.
            rdidDes =  new Des().encrypt(rdidDes,glc);//加密
            rdidDes = Des.byteArrayToHexString(rdidDes.getBytes());
            // The library code is encrypted with its own fixed key, not the derived glc key.
            libcodeDes =  new Des().encrypt(libcodeDes,"DES_KEY_PLACEHOLDER");//加密
            libcodeDes = Des.byteArrayToHexString(libcodeDes.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.info(systemOptionService.getOptionValue("actionUrl")+"/mb/service?rdid="+rdidDes+"&libcode="+libcodeDes+"&returnUrl");
        // The URL ends with a bare "returnUrl" parameter that has no value.
        mav.setViewName("redirect:"+systemOptionService.getOptionValue("actionUrl")+"/mb/service?rdid="+rdidDes+"&libcode="+libcodeDes+"&returnUrl");
        return mav;
    }
}
