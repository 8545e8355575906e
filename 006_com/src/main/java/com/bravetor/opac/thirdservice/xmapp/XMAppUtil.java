/*
 * Builds a platform Reader from a registration record. wrapReader copies the trimmed registration
 * fields and the client IP. readerWapper then derives password, sex and birth date from the
 * certificate number and sets fixed card state, registrar and library values. It must run after
 * rdCertify is set, since the derivation reads it.
 */
package com.bravetor.opac.thirdservice.xmapp;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.thirdservice.xmapp.po.RegisterInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMAppUtil {

    private static final Logger log = LoggerFactory.getLogger(XMAppUtil.class);

    /**
     * 平台reader补充字段
     * @param reader
     * @return
     */
    public static Reader readerWapper(Reader reader) {
        // rdCertify must have at least 17 characters with a digit at index 16 (a 15-digit one: at
        // index 14). A shorter value throws StringIndexOutOfBoundsException, and a non-digit throws
        // NumberFormatException.
        String  rdCertify = reader.getRdCertify();

        //密码应该是身份证的出生日期
        reader.setRdPasswd(rdCertify.substring(6,14));
        //根据身份证判断性别
        int sexIndex = rdCertify.length() == 15 ? 14 : 16;
        // Example: an 18-character value with "19900101" at positions 6–13 and '3' at index 16
        // gives password "19900101", sex 1 (odd digit) and born date 1 January 1990. An even digit
        // gives sex 0.
        int sexInteger = Integer.parseInt(rdCertify.substring(sexIndex,sexIndex+1));
        reader.setRdSex(sexInteger%2==0?0:1);
        //出生日期
        String borthdayStr = rdCertify.substring(6,14);
        Date borthDay = null;
        try {
            // A ParseException is only logged and leaves the born date null. The parser is lenient
            // by default, so an out-of-range date such as month 13 rolls over instead of failing.
            borthDay = new SimpleDateFormat("yyyyMMdd").parse(borthdayStr);
        } catch (ParseException e) {
            log.error(e.getMessage());
        }
        reader.setRdBornDate(borthDay);
        //读者卡状态：1
        reader.setRdcfstate(1);
        reader.setRegman("smk");
        reader.setRdLib("XM");

        return reader;
    }

    /**
     * 包装需要的读者
     * @param registerInfo
     * @param request
     * @return
     */
    public static Reader wrapReader(RegisterInfo registerInfo,HttpServletRequest  request){
        // Null fields become "", so a missing certificate number reaches readerWapper as an empty
        // string and throws there.
        String rdCertify = StringUtils.trimToEmpty(registerInfo.getRdcentify());
        String rdid = StringUtils.trimToEmpty(registerInfo.getRdid());
        String rdtype = StringUtils.trimToEmpty(registerInfo.getRdtype());
        String rdName = StringUtils.trimToEmpty(registerInfo.getRdname());
        String rdDeposit = String.valueOf(registerInfo.getDeposit());
        String rdPhone = StringUtils.trimToEmpty(registerInfo.getRdphone());
        String rdAddress = StringUtils.trimToEmpty(registerInfo.getRdaddress());
        //注册读者
        Reader reader = new Reader();
        reader.setRdid(rdid);//读者ID
        reader.setRdCertify(rdCertify);//证件号
        reader.setRdName(rdName);//读者姓名
        reader.setRdType(rdtype);//读者类型
        reader.setRdLoginId(rdPhone);//手机号
        reader.setRdDeposit(Double.parseDouble(rdDeposit));//保证金或押金
        reader.setRdAddress(rdAddress);//通讯地址
        //设置IP
        if(request!=null) {
            String hostIp = request.getRemoteHost();
            // When the x-forwarded-for header is present, its whole value is stored in place of
            // the remote host.
            if (request.getHeader("x-forwarded-for") == null) {
                reader.setRdHostIp(hostIp);
            } else {
                reader.setRdHostIp(request.getHeader("x-forwarded-for"));
            }
        }
        reader =  readerWapper(reader);
        reader.setPaytype("6");//支付方式
        return reader;
    }
}
