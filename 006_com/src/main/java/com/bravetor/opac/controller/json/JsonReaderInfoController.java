/*
 * Returns a reader's password-change history as JSON after checking the reader's credentials with
 * WebserviceAuthUtils.loginCheck. The DAO list is wrapped together with the formatted registration
 * times of its first and last entries. Failures map to distinct result codes: failed credentials
 * to PARAMS_ERROR, an empty list to PASSWORD_CHANGE_RECORD_NOTFOUND, and any other exception to
 * SYS_ERROR.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.WebserviceAuthUtils;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.dao.ReaderInfoDao;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.spring.annotation.AuthcodeValidation;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/reader")
public class JsonReaderInfoController {
    private static final Logger log = LoggerFactory.getLogger(JsonReaderInfoController.class);

    @Autowired
    public ReaderInfoDao readerInfoDao;

    @AuthcodeValidation("infcode069")
    @ResponseBody
    @RequestMapping("/getReaderPwdChangeRecord")
    public JsonResult<Map> getReaderPwdChangeRecord(String rdid, String password
    ) {
        try {
            // Any exception from the credential check, whatever its cause, is reported as a
            // parameter error.
            WebserviceAuthUtils.loginCheck(rdid, password, true);
        } catch (Exception e) {
            return new JsonResult<>(ResultCode.PARAMS_ERROR);
        }
        try {

            List<LogVendor> readerPwdChangeRecord = readerInfoDao.getReaderPwdChangeRecord(rdid);
            if (readerPwdChangeRecord.size() == 0) {
                return new JsonResult<>(ResultCode.PASSWORD_CHANGE_RECORD_NOTFOUND);
            }
            // First and last are taken by list position as the DAO returns them; with a single
            // record both times are the same.
            LogVendor firstRecord = readerPwdChangeRecord.get(0);
            LogVendor lastRecord = readerPwdChangeRecord.get(readerPwdChangeRecord.size() - 1);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("firstChangeTime", DateFormatUtils.format(firstRecord.getRegTime(), "yyyy-MM-dd HH:mm:ss"));
            jsonObject.put("lastChangeTime", DateFormatUtils.format(lastRecord.getRegTime(), "yyyy-MM-dd HH:mm:ss"));
            // The full record list is included alongside the two formatted times.
            jsonObject.put("changeRecord", readerPwdChangeRecord);
            return new JsonResult<>(ResultCode.SUCCESS, jsonObject);
        } catch (Exception e) {
            // Exceptions from the DAO, the date formatting or the record getters are logged with
            // their stack trace.
            log.error("", e);
            return new JsonResult<>(ResultCode.SYS_ERROR);
        }
    }

}
