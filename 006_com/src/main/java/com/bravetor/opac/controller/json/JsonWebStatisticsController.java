/*
 * Reports site traffic as JSON under /jsonAnalytics: the current online count, taken from a set
 * held in the servlet context, and page views and visitors for yesterday and today, fetched from
 * the Baidu Tongji report API. Both endpoints sit behind the same @AuthcodeValidation code and
 * answer with string codes, where "1" means success. The traffic call builds a header/body
 * request, serializes it with fastjson, posts it, and reads a fixed nested path in the reply with
 * json-lib.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.HttpUtils;
import com.bravetor.opac.spring.annotation.AuthcodeValidation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 *
 * 网站流量统计类（如：在线人数，访客次数等）
 *
 */
@Controller
@RequestMapping("/jsonAnalytics")
public class JsonWebStatisticsController {

    private static final Logger LOG = LoggerFactory.getLogger(JsonWebStatisticsController.class);

    /**
     * 统计在线人数
     */
    @RequestMapping("/onlineReaderNum")
    @ResponseBody
    @AuthcodeValidation("infcode058")
    public Object countOnlineReaders(HttpServletRequest request){

        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("code", "-1");

        // The count is the size of the "readers" set in application scope; when the attribute is
        // absent the answer is code "2" with no data, and an attribute of another type makes the
        // cast fail.
        HashSet<?> readers = (HashSet<?>) request.getServletContext().getAttribute("readers");
        if(readers != null){
            resultMap.put("data", readers.size()>=0? readers.size():0);
            resultMap.put("code", "1");
            resultMap.put("msg", "成功");
        }else{
            resultMap.put("code", "2");
            resultMap.put("msg", "还没有访客");
        }

        return resultMap;
    }

    /**
     * 获取当前的PV和UV
     */
    @RequestMapping("/pvAndUvCount")
    @ResponseBody
    @AuthcodeValidation("infcode058")
    public Object getPVAndUVFromBaidu(@RequestParam(name = "siteId", defaultValue = "YOUR_SITE_ID") String siteId){
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("code", "-1");

        //初始化各个参数
        String username = "YOUR_USERNAME";
        String password = "YOUR_PASSWORD";
        String token = "YOUR_TOKEN";
        String account_type = "1";
        String url = "https://api.baidu.com/json/tongji/v1/ReportService/getData";
        String method = "overview/getTimeTrendRpt";


        // 开始和结束日期
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        // The range runs from yesterday to today: 1000*60*60*24 is 86,400,000 ms, which fits in an
        // int, subtracted from now and formatted as yyyyMMdd.
        Date yestoday = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);//获取昨天
        Date today = new Date();
        String startDate = df.format(yestoday);
        String endDate = df.format(today);

        //设置头文件
        Map<String, Object> header = new HashMap<String, Object>();
        header.put("username", username);
        header.put("password", password);
        header.put("token", token);
        header.put("account_type", account_type);
        //设置请求参数
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("site_id",siteId);
        body.put("start_date",startDate);
        body.put("end_date",endDate);
        // The metric order sets the column order of each returned row: index 0 is pv_count, index
        // 1 is visitor_count.
        body.put("metrics","pv_count,visitor_count");
        body.put("method",method);

        Map<String, Object> reqBody = new HashMap<String, Object>();
        reqBody.put("header",header);
        reqBody.put("body",body);

        try {
            String reqBodyStr = JSON.toJSONString(reqBody); //转成Json字符串
            String rs = HttpUtils.doPost(url, null, null, reqBodyStr);
            LOG.info("百度统计返回的信息===========>{}", rs);
            // A blank reply leaves code "-1" with no msg.
            if(StringUtils.isNotBlank(rs)){
                JSONObject jo = JSONObject.fromObject(rs);
                int status = jo.getJSONObject("header").getInt("status");
                // A non-zero header status counts as a failed call and leaves code at "-1".
                if(status == 0){
                    // Reads body.data[0].result.items[1], one row per day of the range, row 0
                    // yesterday and row 1 today; any missing key or index throws and lands in the
                    // catch below.
                    JSONArray ja = jo.getJSONObject("body").getJSONArray("data").getJSONObject(0).getJSONObject("result").getJSONArray("items").getJSONArray(1);
                    JSONArray ja0 = ja.getJSONArray(0);//昨日访问数据
                    JSONArray ja1 = ja.getJSONArray(1);//今日访问数据

                    Map<String, Object> data = new HashMap<>();
                    data.put("yestoday_pv", ja0.get(0));
                    data.put("yestoday_uv", ja0.get(1));
                    data.put("today_pv", ja1.get(0));
                    data.put("today_uv", ja1.get(1));

                    resultMap.put("data", data);
                    resultMap.put("code", "1");
                    resultMap.put("msg", "成功");
                }else{
                    resultMap.put("msg", "调用百度统计接口出错。");
                }
            }

        } catch (Exception e) {
            LOG.error("调用百度统计接口出错", e);
            resultMap.put("msg", "调用百度统计接口出错。");
        }

        return resultMap;
    }

}
