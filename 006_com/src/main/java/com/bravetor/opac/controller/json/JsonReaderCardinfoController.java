/*
 * Exposes an endpoint that deletes a reader's custom card records after verifying a signed
 * request. The caller sends rdid, a time string and a signature sn, and the controller recomputes
 * the MD5 of rdid, a shared key from system options, and time. Only when the signature matches,
 * the time check passes and the reader exists does it call the removal service and return its
 * count.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderCardInfoService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/readercardinfo")
public class JsonReaderCardinfoController {

    @Autowired
    private ReaderCardInfoService readerCardInfoService;
    @Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    private ReaderService readerService;

    /**
     * 使用rdid删除自定义读者卡相关信息。
     *
     * @param rdid 读者id
     * @param time 时间（yyyyMMddHH 开头，与服务器相差不超过1小时）
     * @return 被删除的记录数。
     */
    @ResponseBody
    @GetMapping("/removeByRdid")
    public JsonResult removeByRdid(@RequestParam(required = true) String rdid,
                                   @RequestParam(required = true) String time,
                                   @RequestParam(required = true) String sn) {

        // 计算key
        String commonKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
        // Concatenation order matters: for rdid "A1", key "k" and time "T" the signed input is
        // "A1kT".
        String key = MD5Utils.encode(rdid + commonKey + time);

        // An empty configured key rejects every request. The time check sees only the first 10
        // characters, the yyyyMMddHH prefix. MessageDigest.isEqual compares the two byte arrays in
        // time that does not depend on where they first differ.
        if (sn == null || key == null || commonKey.isEmpty() || !JsonCommonReaderLogin.isTimeRight(StringUtils.left(time, 10))
                || !MessageDigest.isEqual(sn.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8))) {
            return new JsonResult(ResultCode.PARAMS_ERROR);
        }

        // 使用rdid查找reader，如果找到并且不为null，继续删除，否则返回错误信息
        Reader reader = readerService.getReaderByRdid(rdid);
        // A missing reader gets its own result code, so deletion is attempted only for an rdid
        // that resolves to a reader.
        if (null == reader) {
            return new JsonResult(ResultCode.READER_NOT_EXIST);
        }

        return new JsonResult(ResultCode.SUCCESS, readerCardInfoService.removeByRdid(rdid));
    }
}
