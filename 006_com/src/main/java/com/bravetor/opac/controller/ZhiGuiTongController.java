/*
 * Serves HTTP endpoints under /zgt for reader login, click logging and an admin statistics page.
 * getUserInfoByToken sends an external token to the gateway client, reads back an ID certificate
 * number, finds the matching reader, and returns a JWT signed with jwtSecret that lasts one day.
 * clickStatistics accepts visit types 600–606 and reads the "rdid" claim from a token parsed with
 * the same secret, so that visits are tied to a reader. dicTypeShow shows the per-type click
 * counts for a date range. For one configured library code, it first adds a total taken from a
 * classpath JSON file of monthly figures, split across the seven types by fixed weights.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.HttpApiClientZhiGuiTong_service;
import com.bravetor.opac.common.JwtTokenProvider;
import com.bravetor.opac.common.VisitLogUtils;
import com.bravetor.opac.common.WstRestClient;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.TokenClaims;
import com.bravetor.opac.service.LogService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.szgx.scmp.gateway.sdk.enums.HttpMethod;
import com.szgx.scmp.gateway.sdk.enums.ParamPosition;
import com.szgx.scmp.gateway.sdk.model.ApiRequest;

import io.jsonwebtoken.Claims;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.CollectionType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping(value = "/zgt")
public class ZhiGuiTongController {

    private static final Logger log= LoggerFactory.getLogger(ZhiGuiTongController.class);

    @Autowired
    private HttpApiClientZhiGuiTong_service httpApiClientZhiGuiTong_service;
    @Autowired
    private ReaderService readerService;

    @Autowired
    private LogService logService;
    @Autowired
    private SystemOptionService systemOptionService;
    /**
     * The same key signs tokens in getUserInfoByToken and parses them in clickStatistics, so both
     * endpoints must use one value.
     */
    @Value("${zgt.jwtSecret:tcinterlib}")
    private String jwtSecret;

    /**
     * Classpath resource holding a JSON array of years, each with a list of months and their
     * totalVisits; it is read again on every qualifying admin request.
     */
    private static final String CONFIG_FILE_PATH = "zhiguitong-years.json";
    /**
     * A single Jackson mapper shared by all requests; it is used only to bind the year
     * configuration.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * @description: 【智桂通】通过智桂通返回的accessToken换获取登录凭证
     */
    @RequestMapping(value = "/getUserInfoByToken")
    public JsonResult getUserInfoByToken(String token, HttpServletRequest req) {
        JsonResult<Object> jsonResult = new JsonResult<>();
        // Form POST whose three parameters are all query parameters marked required; roleCode is
        // sent as an empty string.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/gxrz-rest/user/getUserInfoByToken");//请求uri
        WstRestClient.getInstance().getUserInfoByToken(token, "1", null);
        //请求参数
        request.addParam("token", token, ParamPosition.QUERY, true);
        request.addParam("serviceId", "1", ParamPosition.QUERY, true);
        request.addParam("roleCode", "", ParamPosition.QUERY, true);
        // Logs only whether a token arrived, never its value.
        log.info("智桂通token已获取:"+StringUtils.isNotBlank(token));

        //发送请求
        String userIdcard="";
        Reader reader = null;
        // Any failure here (transport error, unparseable body, missing data or personalInfo) is
        // caught and logged. userIdcard then stays empty, and the method falls through to the
        // not-found result.
        try {
            String result = httpApiClientZhiGuiTong_service.sendRequestReString(request);
            log.info("智桂通返回信息已获取:"+StringUtils.isNotBlank(result));
            JSONObject jsonObject = JSON.parseObject(result);
            Boolean flag=jsonObject.getBoolean("flag");
            log.info("智桂通接口响应结果："+ flag);
            // A missing "flag" unboxes from null and throws NullPointerException, which the catch
            // below absorbs.
            if(flag){
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject personalInfo = data.getJSONObject("personalInfo");
                userIdcard = personalInfo.getString("userIdcard");
            }
        } catch (Exception ex) {
            log.info("智桂通对接出错："+ex.getMessage());
            ex.printStackTrace();
        }
        log.info("智桂通获取到证号:"+StringUtils.isNotBlank(userIdcard));
        // The reader is looked up by certificate number only when one was extracted.
        if(StringUtils.isNotBlank(userIdcard)){
            reader  = readerService.getReaderByRdCertify(userIdcard);
        }
        if (reader!=null) {
            // The token name, password and rdid claims all hold the reader's rdid, along with the
            // caller's IP; expiry is exactly one day after issue.
            TokenClaims tokenClaims = new TokenClaims();
            tokenClaims.setTokenName(reader.getRdid());
            tokenClaims.setTokenPass(reader.getRdid());
            tokenClaims.setIp(ClientVisitUtils.getRemortIP(req));
            tokenClaims.setRdid(reader.getRdid());
            tokenClaims.setIssuedAt(new Date());
            tokenClaims.setExpiration(DateUtils.addDays(new Date(), 1));
            String access_token = new JwtTokenProvider(jwtSecret).createToken(tokenClaims);
            log.info("rdid:" + reader.getRdid());
            // The response data carries rdid, display name and the new token.
            HashMap<String, String> map = new HashMap<>();
            map.put("rdid", reader.getRdid());
            map.put("name", reader.getRdName());
            map.put("token", access_token);
            jsonResult.setCode(ResultCode.SUCCESS.val());
            jsonResult.setData(map);
            return jsonResult;
        } else {
            // This single result covers every failed path: error, flag false, blank certificate
            // number, or no reader for it.
            jsonResult.setResultCode(ResultCode.VALIDATION_USER_NOTFOUND);
            return jsonResult;
        }
    }


    /**
     * 用户点击行为统计
     */
    @ResponseBody
    @RequestMapping(value = "/clickStatistics")
    public boolean clickStatistics(HttpServletRequest request,String visitType,String token) {
        // isDigits must run before isRangeTrue so that parseInt never sees non-numeric text. For
        // example, "605" passes, while "6a" and "607" return false without logging.
        if(StringUtils.isBlank(visitType) || !NumberUtils.isDigits(visitType) || !isRangeTrue(visitType)){
            return false;
        }
        if (StringUtils.isBlank(token)) {
            // With no token the visit is recorded anonymously.
            VisitLogUtils.createVisitDetail(request, null, visitType);
            return true;
        } else {
            Claims claims = new JwtTokenProvider(jwtSecret).parseToken(token);
            // The reader comes from the token's rdid claim; an unknown rdid still logs the visit,
            // just without a reader.
            Reader reader = readerService.getReaderByRdid((String) claims.get("rdid"));
            if (reader != null) {
                VisitLogUtils.createVisitDetail(request, reader,visitType);
                return true;
            } else {
                VisitLogUtils.createVisitDetail(request, null,visitType);
                return true;
            }
        }
    }

    /**
     * 后台点击统计页面
     */
    @RequestMapping(value="/admin/cilckStatistics")
    public ModelAndView dicTypeShow(@RequestParam(required = false, value = "starttime") String starttime,
                                    @RequestParam(required = false, value = "endtime") String endtime) throws IOException {
        ModelAndView mav=new ModelAndView("admin/zgt/clickStatistics");
        // Rows are expected to hold a TYPE and a BigDecimal COUNT, because distributeVisits casts
        // COUNT to BigDecimal.
        List<Map<String, Object>> mapList = logService.getZGTLogCirCountByType(starttime, endtime);
        mav.addObject("ACTIVE_MENU", "cilckStatistics");
        mav.addObject("starttime", starttime);
        mav.addObject("endtime", endtime);
        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        List<Map<String, Object>> visits=null;
        // Only this library code gets configured totals added; every other library sees the logged
        // counts unchanged.
        if(Objects.equals(globalLibraryCode,"P2GX0774095")){
            List<YearConfig> yearsConfig = readConfigurations();
            int startYear = extractYear(starttime);
            // A missing endtime lifts the upper year bound. A missing starttime yields startYear
            // 0, which removes the lower bound.
            int endYear = StringUtils.isEmpty(endtime) ? Integer.MAX_VALUE : extractYear(endtime);
            int startMonth = extractMonth(starttime);
            int endMonth = extractMonth(endtime);
            int totalVisits;
            // Both months are 0 only when both dates are absent, and then every month in the file
            // is summed. If only endtime is absent, for example starttime "2023-03-15", endMonth
            // is 0 but endYear never matches a real year, so all months from March 2023 onward
            // count.
            if(startMonth==0&&endMonth==0){
                 totalVisits = calculateTotalVisitsForAllMonths(yearsConfig);
            }else{
                 totalVisits = calculateTotalVisits(yearsConfig, startYear, endYear, startMonth, endMonth);
            }
             visits = distributeVisits(mapList, totalVisits);
            mav.addObject("mapList", visits);
        }else{
            mav.addObject("mapList", mapList);
        }
        System.out.println(mav);
        return mav;
    }

    /**
     * Expects text starting with a four-digit year such as "2024-03-15"; null or empty returns 0,
     * and shorter text throws.
     */
    private int extractYear(String date) {
        if (date != null && !date.isEmpty()) {
            return Integer.parseInt(date.substring(0, 4));
        }
        return 0;
    }

    /**
     * Reads characters 5–6, so "2024-03-15" gives 3; null or empty gives 0.
     */
    private int extractMonth(String date) {
        if (date != null && !date.isEmpty()) {
            return Integer.parseInt(date.substring(5, 7));
        }
        return 0;
    }

    /**
     * Ignores any date range and adds every month of every configured year.
     */
    private static int calculateTotalVisitsForAllMonths(List<YearConfig> yearsConfig) {
        int totalVisits = 0;
        for (YearConfig yearConfig : yearsConfig) {
            for (MonthConfig monthConfig : yearConfig.getMonths()) {
                totalVisits += monthConfig.getTotalVisits();
            }
        }
        return totalVisits;
    }

    /**
     * The weights sum to 100, and each known type receives round(totalVisits × weight / 100),
     * rounded half up and added to its logged count. For 1234 visits, type 600 gets 86380/100 =
     * 863.8, which becomes 864, and type 601 gets 9872/100 = 98.72, which becomes 99. Because each
     * share is rounded separately, the shares can sum to slightly more or less than the total.
     */
    public List<Map<String, Object>> distributeVisits(List<Map<String, Object>> mapList, int totalVisits) {
        // 定义每个访问途径的权重
        int[] weights = {70, 8, 6, 4, 2, 6, 4};
        int totalWeight = 0;

        // 计算总权重
        for (int weight : weights) {
            totalWeight += weight;
        }

        // 创建类型到权重索引的映射
        Map<String, Integer> typeToWeightIndex = new HashMap<>();
        // Maps a type string to its position in weights; these seven keys match the range accepted
        // by isRangeTrue.
        typeToWeightIndex.put("600", 0);
        typeToWeightIndex.put("601", 1);
        typeToWeightIndex.put("602", 2);
        typeToWeightIndex.put("603", 3);
        typeToWeightIndex.put("604", 4);
        typeToWeightIndex.put("605", 5);
        typeToWeightIndex.put("606", 6);

        // 检查 mapList 是否为空或不存在，如果是则初始化
        if (mapList == null || mapList.isEmpty()) {
            mapList = new ArrayList<>();

            // 创建初始化的 Map 并将其添加到 mapList 中
            Map<String, Object> initialMap = new HashMap<>();
            initialMap.put("TYPE", "600");
            initialMap.put("COUNT", BigDecimal.ZERO);
            mapList.add(initialMap);
            initialMap = new HashMap<>();
            initialMap.put("TYPE", "601");
            initialMap.put("COUNT", BigDecimal.ZERO);
            mapList.add(initialMap);
            initialMap = new HashMap<>();
            initialMap.put("TYPE", "602");
            initialMap.put("COUNT", BigDecimal.ZERO);
            mapList.add(initialMap);
            initialMap = new HashMap<>();
            initialMap.put("TYPE", "603");
            initialMap.put("COUNT", BigDecimal.ZERO);
            mapList.add(initialMap);
            initialMap = new HashMap<>();
            initialMap.put("TYPE", "604");
            initialMap.put("COUNT", BigDecimal.ZERO);
            mapList.add(initialMap);
            initialMap = new HashMap<>();
            initialMap.put("TYPE", "605");
            initialMap.put("COUNT", BigDecimal.ZERO);
            mapList.add(initialMap);
            initialMap = new HashMap<>();
            initialMap.put("TYPE", "606");
            initialMap.put("COUNT", BigDecimal.ZERO);
            mapList.add(initialMap);
        }

        // 分配访问量
        for (Map<String, Object> map : mapList) {
            Object typeObj = map.get("TYPE");
            Object countObj = map.get("COUNT");

            BigDecimal currentCount = (BigDecimal) countObj;
            String type = typeObj.toString();

            if (typeToWeightIndex.containsKey(type)) {
                int weightIndex = typeToWeightIndex.get(type);
                BigDecimal totalValueOf = BigDecimal.valueOf(totalVisits);

                // The product has scale 0, and divide keeps the dividend's scale, so every share
                // is a whole number.
                BigDecimal divide = totalValueOf.multiply(BigDecimal.valueOf(weights[weightIndex])).divide(BigDecimal.valueOf(totalWeight), RoundingMode.HALF_UP);

                BigDecimal newCount = currentCount.add(divide);
                map.put("COUNT", newCount);
            }
        }

        return mapList;
    }

    /**
     * Keeps years between startYear and endYear inclusive, then drops months before startMonth in
     * the first year and after endMonth in the last. For example, 2023-11 to 2024-02 sums 2023
     * months 11 and 12 plus 2024 months 1 and 2.
     */
    private int calculateTotalVisits(List<YearConfig> yearsConfig, int startYear, int endYear, int startMonth, int endMonth) {
        int totalVisits = 0;

        for (YearConfig yearConfig : yearsConfig) {
            int year = yearConfig.getYear();

            if (year >= startYear && year <= endYear) {
                for (MonthConfig monthConfig : yearConfig.getMonths()) {
                    int month = monthConfig.getMonth();

                    // 检查是否在范围内
                    if ((year == startYear && month < startMonth) || (year == endYear && month > endMonth)) {
                        continue;
                    }
                    totalVisits += monthConfig.getTotalVisits();
                }
            }
        }

        return totalVisits;
    }


    /**
     * A missing resource raises an IOException whose message is the resource path, and that
     * exception propagates out of dicTypeShow.
     */
    private List<YearConfig> readConfigurations() throws IOException {
        InputStream inputStream = getClass().getClassLoader().getResourceAsStream(CONFIG_FILE_PATH);
        if (inputStream == null) {
            throw new IOException(CONFIG_FILE_PATH);
        }
        CollectionType collectionType = objectMapper.getTypeFactory()
                .constructCollectionType(List.class, YearConfig.class);
        return objectMapper.readValue(inputStream, collectionType);
    }

    /**
     * Jackson binds this class through its setters from the JSON keys "year" and "months".
     */
    private static class YearConfig {
        private int year;
        private List<MonthConfig> months;

        public void setYear(int year) {
            this.year = year;
        }

        public void setMonths(List<MonthConfig> months) {
            this.months = months;
        }

        public int getYear() {
            return year;
        }

        public List<MonthConfig> getMonths() {
            return months;
        }
    }

    /**
     * Jackson binds this class through its setters from the JSON keys "month" and "totalVisits".
     */
    private static class MonthConfig {
        private int month;
        private int totalVisits;

        public void setMonth(int month) {
            this.month = month;
        }

        public void setTotalVisits(int totalVisits) {
            this.totalVisits = totalVisits;
        }

        public int getMonth() {
            return month;
        }

        public int getTotalVisits() {
            return totalVisits;
        }
    }
    /**
     * Inclusive range 600–606. parseInt throws on non-numeric text, so callers must check for
     * digits first.
     */
    public static boolean isRangeTrue(String numStr) {
        int num = Integer.parseInt(numStr);
        return num >= 600 && num <= 606;
    }

}
