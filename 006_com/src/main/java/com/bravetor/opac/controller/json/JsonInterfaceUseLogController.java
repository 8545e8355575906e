/*
 * Counts interface-use log entries, optionally narrowed by reader, interface type and time range,
 * and returns flag, count and message in a ModelAndView. The request parameters become a criteria
 * map for LogService.getLogCirCountByMap, so the map keys data2, logtype, static_sql_logtype and
 * date_bt_regtime must match what that service reads. The licence check runs first inside the try,
 * so a licence failure lands in the general catch with flag 0.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.service.LogService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/interfaceLog")
public class JsonInterfaceUseLogController {

    @Autowired
    private LogService LogService;

    @RequestMapping(value = "/getInterfaceUsedCount/json")
    public ModelAndView getInterfaceUsedCount(

            @RequestParam(required = false) String rdid,
            @RequestParam(required = false) String interfaceType,
            @RequestParam(required = false) String startTime,
            @RequestParam(required = false) String endTime,
            @RequestParam(required = false, value = "return_fmt") String return_fmt,
            HttpServletResponse response) {
        // The cross-origin header is added only when return_fmt is "json" or "jsonp". The null
        // check comes first so that equals is never called on a missing parameter.
        if (return_fmt != null) {
            if (return_fmt.equals("json") || return_fmt.equals("jsonp")) {
                response.setHeader("Access-Control-Allow-Origin", "*");// 允许跨域
            }
        }

        ModelAndView mav = new ModelAndView();
        // flag and count default to 0, so every failure path reports a zero count; only a
        // successful lookup changes them.
        mav.addObject("flag", 0);
        mav.addObject("count", 0);
        try {
            ServiceLicenseUtil.validInterface("infcode043");
            Map<String, Object> map = new HashMap<String, Object>();
            if (StringUtils.isNotBlank(rdid)) {
                map.put("data2", rdid);
            }
            if (StringUtils.isNotBlank(interfaceType)) {
                // Each value from "1" to "5" selects one logtype. Any other non-blank value adds
                // neither logtype nor static_sql_logtype to the map.
                if (interfaceType.equals("1")) {
                    map.put("logtype", "30101");
                } else if (interfaceType.equals("2")) {
                    map.put("logtype", "30107");
                } else if (interfaceType.equals("3")) {
                    map.put("logtype", "30404");
                } else if (interfaceType.equals("4")) {
                    map.put("logtype", "30405");
                } else if (interfaceType.equals("5")) {
                    map.put("logtype", "30003");
                }
            } else {
                // With no interfaceType, a raw SQL fragment limits the count to the same five log
                // types together.
                map.put("static_sql_logtype", " and logtype in ('30101','30107','30404','30405','30003') ");
            }
            // The range is applied only when both bounds are given; a single bound is ignored.
            // Both must match the pattern "yyyy-MM-dd HH:mm:ss".
            if (StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)) {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date start = sf.parse(startTime);
                Date end = sf.parse(endTime);
                map.put("date_bt_regtime", new Date[]{start, end});
            }
            int count = this.LogService.getLogCirCountByMap(map);
            mav.addObject("flag", 1);
            mav.addObject("count", count);
            mav.addObject("message", "");
        } catch (ParseException e) {
            mav.addObject("message", "时间格式出错：" + e.getMessage());
        } catch (Exception e) {
            mav.addObject("message", e.getMessage());
        }
        return mav;
    }
}
