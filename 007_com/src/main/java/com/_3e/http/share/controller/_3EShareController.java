/*
 * Exposes two HTTP endpoints under /http/3e/share that answer with a Json envelope.
 * checkWorkShare/v1 takes a Base64-encoded, AES-encrypted action token and decrypts it into a JSON
 * object. It then routes on apiCode to the work or exam check of _3EShareServiceIF. getUserInfo/v1
 * hands a student id straight to the service. Each rejection made in this class returns
 * success=false with the same 请求错误 message.
 */
package com._3e.http.share.controller;

import com._3e.http.share.dto.Json;
import com._3e.http.share.service._3EShareServiceIF;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.common.utils.AESUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/share")
public class _3EShareController {
    @Autowired
    private _3EShareServiceIF _3EShareServiceIF;
    /**
     * 教师点击作业或考试链接后，进入该接口
     * @param action
     * @param request
     * @param response
     * @return json
     * @throws SysException
     * @throws BizException
     */
    @RequestMapping("/checkWorkShare/v1")
    @ResponseBody
    public Json checkExamShareV1(
            @RequestParam(name = "action", required = false) String action,
            HttpServletRequest request, HttpServletResponse response)
            throws SysException, BizException {
        // Only an empty string is rejected here. A missing parameter arrives as null, passes this
        // check, and is left to the decode step below.
        if ("".equals(action)) {
            Json j = new Json();
            j.setSuccess(false);
            j.setMsg("请求错误");
            return j;
        }

        String data;
        try {
            // Decoding and decryption share one try, so bad Base64, a wrong key or any other
            // failure gives the same error envelope. The decrypted bytes become text using the
            // platform default charset.
            data = new String(AESUtil.decrypt(AESUtil.base64Decode(action)));
        } catch (Exception e) {
            Json j = new Json();
            j.setSuccess(false);
            j.setMsg("请求错误");
            return j;
        }
        JSONObject json = JSON.parseObject(data);
        // getIntValue yields 0 when apiCode is absent, and 0 falls to the default branch.
        int apiCode = json.getIntValue("apiCode");

        Json j;
        // Code 1011 goes to the work check and 1012 to the exam check. The whole decrypted object
        // is passed on, so those methods read their own keys from it.
        switch (apiCode) {
            case 1011:
                j = _3EShareServiceIF.checkWork(json);
                break;
            case 1012:
                j = _3EShareServiceIF.checkExam(json);
                break;
            default:
                j = new Json();
                j.setSuccess(false);
                j.setMsg("请求错误");
                break;
        }
        return j;
    }

    @RequestMapping("/getUserInfo/v1")
    @ResponseBody
    public Json getUserInfoV1(
            @RequestParam(name = "studentId", required = false, defaultValue = "0") long studentId,
            HttpServletRequest request, HttpServletResponse response)
            throws SysException {
        // A missing studentId defaults to 0 and is still forwarded, leaving the service to answer
        // for that id.
        return _3EShareServiceIF.getUserInfo(studentId);
    }
}
