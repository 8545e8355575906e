/*
 * Sends a six-digit SMS verification code to a phone that is not yet registered, and returns an
 * expiry timestamp plus an MD5 token instead of the code. A request is refused when the
 * client-echoed verdate is within two minutes of now. It is also refused when the static
 * LAST_SEND_TIMES map shows a send to that phone in the last two minutes; that map is shared by
 * all requests in the same JVM. The send slot is claimed right before the SMS call and released if
 * sending fails, so a failed send does not block a retry.
 */
package com.dorralin.http.auth.controller;

import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.common.utils.MD5Util;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.cachedao.UnivStudentCacheDao;
import com.dorralin.dao.UnivStudentDao;
import com.dorralin.duanxin.config.AppConfig;
import com.dorralin.duanxin.lib.MESSAGEXsend;
import com.dorralin.duanxin.utils.ConfigLoader;
import com.dorralin.entity.UnivStudent;
import com.dorralin.http.auth.dto.UnivReqPhone;
import com.dorralin.http.auth.dto.UnivResPhone;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 发送手机验证码 Controller
 */
@Controller
@RequestMapping("/http/univ/auth/authentication")
public class MobileCodeController {

    /** 同一手机号两次发送的最小间隔(毫秒) */
    private static final long SEND_INTERVAL = 2 * 60 * 1000;

    /** 各手机号最近一次发送时间 */
    private static final ConcurrentHashMap<String, Long> LAST_SEND_TIMES = new ConcurrentHashMap<>();

    @Autowired
    private UnivStudentCacheDao studentCacheDao;

    @Autowired
    private UnivStudentDao studentDao;

    /**
     * 发送手机验证码
     *
     * @param requestInfo   请求信息
     * @param univResPhone  手机验证码 返回信息
     * @param univReqPhone  手机验证码 请求信息
     * @param request       请求
     * @param response      响应
     * @return              结果
     * @throws BizException 业务异常
     * @throws SysException 系统异常
     */
    @RequestMapping(value = "/getMessageCode/v1")
    @ResponseBody
    public Response<UnivResPhone> getMobileCode(@ReqInfoBean RequestInfo requestInfo,
                                                @ReqDataBean UnivResPhone univResPhone,
                                                @ReqDataBean UnivReqPhone univReqPhone,
                                                HttpServletRequest request,
                                                HttpServletResponse response) throws BizException, SysException{
        // verdate is whatever the client sent back from an earlier response; a non-numeric value
        // makes Long.parseLong throw NumberFormatException.
        String oldsTime = univResPhone.getVerdate();
        if(oldsTime!=null&&!"".equals(oldsTime)){
            long now = System.currentTimeMillis();
            long lastCodeExpiry = Long.parseLong(oldsTime);
            if((now-lastCodeExpiry)<SEND_INTERVAL){
                throw new BizException("您的发送频率过高，请稍后再试!");
            }
        }
        String phone = univReqPhone.getPhone();
        UnivStudent student=null;
        //查询用户是否已被注册
        student = studentDao.findByRecognizecode(phone);
        if (student != null) {
            throw new BizException("此手机号已成为注册用户");
        }
        String ranStr = getRandomStr(6);
        // OVERTIME is read as whole minutes; the same value goes into the SMS text and into the
        // expiry computed below.
        int minute = Integer.parseInt(ServerConfig.getValue("OVERTIME"));
        //发送短信
        AppConfig config = ConfigLoader.load(ConfigLoader.ConfigType.Message);
        MESSAGEXsend submail = new MESSAGEXsend(config);
        submail.addTo(phone);
        submail.setProject(config.getMessMUban());
        submail.addVar("code", ranStr);
        submail.addVar("time", minute + "");
        // The slot is taken only after the message is fully built, so a failure while loading
        // config or building the message does not consume it.
        if (!acquireSendSlot(phone)) {
            throw new BizException("您的发送频率过高，请稍后再试!");
        }
        Boolean sent = submail.xsend();
        // ConcurrentHashMap.remove rejects a null key, hence the phone check; removing the entry
        // lets the user ask again at once.
        if (!sent && phone != null) {
            LAST_SEND_TIMES.remove(phone);
        }
        UnivResPhone resPhone = new UnivResPhone();
        if (sent) {
            Calendar cal = Calendar.getInstance();
            Date date = new Date();
            cal.setTime(date);
            cal.add(Calendar.MINUTE, minute);
            // Expiry in epoch milliseconds: with OVERTIME set to 5 this is the current time plus
            // 300000.
            String overDate = cal.getTimeInMillis() + "";
            //生成token
            String secret = ServerConfig.getValue("SECRET");
            // The digest binds phone, code, expiry and server secret, and changing any one of them
            // changes the token; the code itself is not put in the response.
            String digest = phone + ranStr + overDate + secret;
            MD5Util md5 = new MD5Util();
            String token = md5.getMD5String(digest);
            resPhone.setVerdate(overDate);
            resPhone.setVertoken(token);
            return new ResponseSuccess<>(resPhone, "您的短信验证码已发送，请注意查收");
        } else {
            throw new BizException("系统异常，请稍后重试");
        }
    }

    /**
     * 记录手机号的发送时间，间隔内已发送过则返回 false
     *
     * @param phone 手机号
     * @return 是否允许发送
     */
    private boolean acquireSendSlot(String phone) {
        long now = System.currentTimeMillis();
        // Drops every entry two minutes old or older on each call, which keeps the map from
        // growing but costs a scan of all entries.
        LAST_SEND_TIMES.values().removeIf(t -> now - t >= SEND_INTERVAL);
        // A null key would make putIfAbsent throw, so a null phone is let through without being
        // recorded.
        if (phone == null) {
            return true;
        }
        // putIfAbsent is atomic, so of two concurrent requests for one phone only the first gets
        // null and proceeds. Example: after a send at t, a call at t+60000 finds the entry and
        // gets false; at t+120000 the prune above removes it and the call succeeds.
        return LAST_SEND_TIMES.putIfAbsent(phone, now) == null;
    }

    /**
     * 获取动态码
     *
     * @param num 位数
     * @return 数字验证码
     */
    private String getRandomStr(int num) {
        String code = "";
        for (int i = 0; i < num; i++) {
            // Each pass appends one digit from 0 to 9, so the result has exactly num characters
            // and may start with zero, e.g. "047319".
            code += new SecureRandom().nextInt(10);
        }
        return code;
    }
}
