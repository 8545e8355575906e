/*
 * Returns the most searched recent keywords as a JSON map with stateCode, msg and data. The
 * handler checks the interface licence through ServiceLicenseUtil before it asks
 * HotSearchKeywordService for the list. An unlicensed call therefore stops early and carries the
 * licence error as msg.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.domain.HotSearchKeyword;
import com.bravetor.opac.service.HotSearchKeywordService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/hotSearchKeyWord")
public class JsonHotSearchKeywordController {

    private static final Logger LOG = LoggerFactory.getLogger(JsonHotSearchKeywordController.class);
    @Autowired
    private HotSearchKeywordService hotSearchKeywordService;

    @RequestMapping(value = "/listRecentlySearchKeywords")
    @ResponseBody
    public Map<String, Object> listHotSearchKeywords(
            // 查询时间段天数，统计近多少天内
            @RequestParam(required = false, defaultValue = "30") Integer recentDays,
            // 查询数量
            @RequestParam(required = false, defaultValue = "10") Integer rows) {

        Map<String, Object> jsonResult = new HashMap<String, Object>();
        // stateCode starts as "0" so that every early return reports failure; only a successful
        // service call sets it to "1".
        jsonResult.put("stateCode", "0");
        List<HotSearchKeyword> keywordsList = null;
        try {
            // A RuntimeException from this check is treated as a licence failure: its message
            // becomes msg and no data key is added.
            ServiceLicenseUtil.validInterface("infcode061");
        } catch (RuntimeException e) {
            LOG.error("调用统计图书借还数量接口[{}]时身份认证失败,{}", "listCirculateByCurlocal", e.getMessage());
            jsonResult.put("msg", e.getMessage());
            return jsonResult;
        }
        try {
            keywordsList = this.hotSearchKeywordService.getHotSearchKeywordList(recentDays, rows);
            jsonResult.put("stateCode", "1");
            jsonResult.put("msg", "成功!");
            jsonResult.put("data", keywordsList);
        } catch (Exception e) {
            jsonResult.put("stateCode", "0");
            jsonResult.put("msg", "失败!");
            LOG.error(e.getMessage());
        }
        return jsonResult;
    }
}
