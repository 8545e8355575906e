/*
 * Declares the share operations the share controller calls, each answering with a Json envelope.
 */
package com._3e.http.share.service;

import com._3e.http.share.dto.Json;
import com.alibaba.fastjson.JSONObject;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

public interface _3EShareServiceIF {
    /**
     * checkWork and checkExam receive the decrypted request JSON, while getUserInfo takes a plain
     * student id.
     */
    Json checkWork(JSONObject json) throws SysException, BizException;
    Json checkExam(JSONObject json) throws SysException, BizException;
    Json getUserInfo(long studentId) throws SysException;
}
