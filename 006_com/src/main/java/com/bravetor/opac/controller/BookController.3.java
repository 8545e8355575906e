package com.bravetor.opac.controller;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.domain.HoldState;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.LibcodeMapper;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.bravetor.opac.spring.annotation.OperateExceptionLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Serves catalogue holding data as JSON, with per-library behaviour switched on the
 * GLOBAL_LIBRARY_CODE option.
 */
@Controller
public class BookController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    public BookService bookService;
    @Autowired
    public CommonDataService commonDataService;
    @Autowired
    public LoanService loanService;
    @Autowired
    public LibcodeService libcodeService;
    @Autowired
    public LocalService localService;
    @Autowired
    public SystemOptionService systemOptionService;

    /**
     * Builds the holdings response for one record: the holding list with display states adjusted,
     * plus the lookup maps the page needs to render codes as names.
     */
    @SuppressWarnings("unchecked")
    @OperateExceptionLog(operateModul = "馆藏信息")
    @RequestMapping(value = "/api/holding/{bookrecno}")
    @ResponseBody
    public Map<String,Object> getHoldingListAPI(@PathVariable Long bookrecno,HttpServletRequest request) {
        Map<String, PBCtype> pBCtypeMap = commonDataService.getPBCtypeMap();
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        long all = System.currentTimeMillis();
        long start = System.currentTimeMillis();

        // Circulation types from the cluster are added only when the local map lacks the key, so
        // local names win on duplicates.
        if ("P3SH021069".equals(glc)) {
            String filePath = request.getSession().getServletContext().getRealPath("/media/js/custominfo/libcodeURL.js");
            Map<String,Object> holdingInfo=bookService.getClusterHoldingInfo(filePath,bookrecno);
            Map<String,String> cirtypeMap=(Map<String,String>)holdingInfo.get("cirtypeMap");
            for(String key:cirtypeMap.keySet()){
                if(!pBCtypeMap.containsKey(key)){
                    PBCtype type=new PBCtype();
                    type.setCirtype(key);
                    type.setName(cirtypeMap.get(key));
                    pBCtypeMap.put(key,type);
                }
            }
        }


        if (StringUtils.equals("EGD0755003", glc)) {
            HttpServletResponse response=((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
            // Echoes the caller's Origin so the CORS header matches the request; falls back to "*"
            // when the header is blank.
            response.addHeader("Access-Control-Allow-Origin",org.apache.commons.lang3.StringUtils.isBlank(request.getHeader("Origin")) ? "*" : request.getHeader("Origin"));
            response.setHeader("Access-Control-Allow-Methods", "*");
            response.setHeader("Access-Control-Max-Age", "3600");

            response.setHeader("Access-Control-Allow-Headers", "Origin, X-Requested-With, Content-Type, Accept, Connection, User-Agent, Cookie");

            response.setHeader("Content-type","application/json");
            response.setHeader("Cache-Control", "no-cache, must-revalidate");
        }


        Reader reader=(Reader)request.getSession().getAttribute("reader");
        List<Holding> holdingList =null;
        // Libraries are limited only for this library code, with the jsp_tiles page view, and when
        // the request carries limitLibcodes.
        if(glc.equals("EGD0755003")&&"jsp_tiles".equals(systemOptionService.getOptionValue("pageView"))&& StringUtils.isNotBlank(request.getParameter("limitLibcodes"))){
            String limitLibcodes =request.getParameter("limitLibcodes");
            holdingList = this.bookService.getHoldingListByBookrecnoAndLimitByLibCode(bookrecno, reader,limitLibcodes);
        }else{
            holdingList = this.bookService.getHoldingListByBookrecnoWithOrdered(bookrecno, reader);
        }

        log.info("未处理馆藏:{}", holdingList);
        Map<String, Loan> loanWorkMap = null;
        Map<String, String> libcodeMap=null;
        Map<String, String> localMap=null;
        Map<Integer, HoldState> holdStateMap = null;
        Map<String, String> barcodeLocationUrlMap =null;
        Map<String,Integer> libcodeDeferDateMap;
        Map<String,Integer> regDeferDateMap;

        long end = System.currentTimeMillis();
        log.info("调用getHoldingListByBookrecnoWithOrdered所用时间:{} ",(end - start) + " ms.");
        start = System.currentTimeMillis();

        loanWorkMap = this.loanService.getLoanMapByBookrecno(bookrecno);
        libcodeMap = this.libcodeService.getLibcodeMapWithCache();
        end = System.currentTimeMillis();
        log.info("调用getLibcodeMapWithCache所用时间:{} ",(end - start) + " ms.");
        start = System.currentTimeMillis();
        localMap = this.localService.getLocalMapWithCache();
        holdStateMap = this.commonDataService.getHoldStateMap();
        end = System.currentTimeMillis();
        log.info("调用getHoldStateMap所用时间:{} ",(end - start) + " ms.");
        start = System.currentTimeMillis();

        barcodeLocationUrlMap = this.commonDataService.getBarcodeLocationUrlMap();
        libcodeDeferDateMap = this.libcodeService.getLibcodeDeferDateMap(0);
        regDeferDateMap = this.libcodeService.getLibcodeDeferDateMap(1);
        end = System.currentTimeMillis();
        log.info("调用getLibcodeDeferDateMap所用时间:{} ",(end - start) + " ms.");
        HashMap<String, String> shelfnoUrlMap = new HashMap<>();
        String shelfnoUrl = this.systemOptionService.getOptionValue("shelfnoUrl");
        try {
            // Values of 7 characters or fewer are ignored and leave shelfnoUrlMap empty.
            if (StringUtils.isNotBlank(shelfnoUrl) && shelfnoUrl.length() > 7) {
                shelfnoUrl = StringUtils.strip(shelfnoUrl, "{}");
                shelfnoUrl = shelfnoUrl.replaceAll("\"", "");
                String[] split = shelfnoUrl.split(",");
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    String[] split1 = s.split(":", 2);
                    shelfnoUrlMap.put(split1[0], split1[1]);
                }
            }
        } catch (Exception e) {
            this.log.error("获取shelfnoUrl失败,异常信息:" + e.getMessage());
        }

        HoldState holdState = new HoldState();
        holdState.setStateType(0);
        holdState.setStateName("流通还回上架中");
        // State 0 is not a stored holding state; it is set below for items still inside the
        // shelving window, so the page needs a name for it. Any existing key 0 is replaced.
        holdStateMap.put(0,holdState);

        int branchCirculationShelfTime = 0;
        if ("EZJ0571002".equals(glc)) {
            String branchCirculationShelfTimeStr = systemOptionService.getOptionValue("branchCirculationShelfTime");
            if (StringUtils.isBlank(branchCirculationShelfTimeStr)) {
                branchCirculationShelfTimeStr = "0";
            }
            try {
                // Configured in days but added as hours at the shelving check, e.g. "3" becomes
                // 72. A bad value leaves 0, which turns off the branch split.
                branchCirculationShelfTime = Integer.parseInt(branchCirculationShelfTimeStr) * 24;
            } catch (NumberFormatException e) {
                log.error("parse circulationShelfTime error, circulationShelfTime: " + branchCirculationShelfTimeStr);
            }
        }


        String circulationShelfTimeStr = systemOptionService.getOptionValue("circulationShelfTime");
        if (StringUtils.isBlank(circulationShelfTimeStr)) {
            circulationShelfTimeStr = "0";
        }
        // Already in hours; it is added with Calendar.HOUR below.
        Integer circulationShelfTime = 0;
        try {
            circulationShelfTime = Integer.parseInt(circulationShelfTimeStr);
        } catch (NumberFormatException e) {
            log.error("parse circulationShelfTime error, circulationShelfTime: " + circulationShelfTimeStr);
        }
        Map<String,Calendar> timeMap = null;
        start = System.currentTimeMillis();
        // timeMap is built only under this guard, and the loop uses the same guard before reading
        // it.
        if (circulationShelfTime != 0) {
            // Barcodes are split by whether the home library equals the current library, matching
            // the split used when the hours are added in the loop.
            if("EZJ0571002".equals(glc) && branchCirculationShelfTime != 0){
                List<String> sameBarcodeList = new ArrayList<>();
                List<String> difBarcodeList = new ArrayList<>();
                for (Holding holding : holdingList) {
                    // Items on loan get no return date; the loop skips them with the same check.
                    if (loanWorkMap.containsKey(holding.getBarcode())) {
                        continue;
                    }
                    if (holding.getOrglib().equals(holding.getCurlib())) {
                        sameBarcodeList.add(holding.getBarcode());
                    } else {
                        difBarcodeList.add(holding.getBarcode());
                    }
                }
                timeMap = this.loanService.getLoanWorkReturnDate(sameBarcodeList, circulationShelfTime);
                timeMap.putAll(this.loanService.getLoanWorkReturnDate(difBarcodeList, branchCirculationShelfTime));
            }else{
                List<String> barcodeList = new ArrayList<String>();
                for (Holding holding : holdingList) {
                    if (loanWorkMap.containsKey(holding.getBarcode())) {
                        continue;
                    }
                    barcodeList.add(holding.getBarcode());
                }
                timeMap = this.loanService.getLoanWorkReturnDate(barcodeList, circulationShelfTime);
            }

        }
        log.info("流通还书后馆藏:{}", holdingList);
        List<Holding> removeList=new ArrayList<>();
        end = System.currentTimeMillis();
        log.info("调用getLoanWorkReturnDate所用时间:{} ",(end - start) + " ms.");
        String stateFilter = systemOptionService.getOptionValue("statefilter");
        // If "1" is in the list, items still under deferral are hidden rather than shown as state
        // 1.
        List<String> stateList =Arrays.asList(stateFilter.split(","));
        start = System.currentTimeMillis();
        for (Holding holding : holdingList) {
            // A code missing from the local cache is looked up in the cluster cache and falls back
            // to the code itself. The result is cached in the map so later holdings with the same
            // code skip the lookup.
            if (libcodeMap.get(holding.getCurlib()) == null) {
                //联盟从后台获取图书馆名称
                String libname = (String) libcodeService.getClusterLibcodeMapWithCache().get(holding.getCurlib());
                libname = libname == null ? holding.getCurlib() : libname;
                libcodeMap.put(holding.getCurlib(), libname);
                log.info("馆藏条目 [{}]：更新 libcodeMap, key=[{}], value=[{}]", holding.getBarcode(), holding.getCurlib(), libname);
            }
            if (localMap.get(holding.getCurlocal()) == null) {
                //联盟从后台获取馆别名称
                String localname = (String) localService.getClusterLocalMapWithCache().get(holding.getCurlocal());
                localname = localname == null ? holding.getCurlocal() : localname;
                localMap.put(holding.getCurlocal(), localname);
                log.info("馆藏条目 [{}]：更新 localMap, key=[{}], value=[{}]", holding.getBarcode(), holding.getCurlocal(), localname);
            }

            Integer curlibDeferDays = libcodeDeferDateMap.get(holding.getCurlib());
            log.info("馆藏条目 [{}]：初始状态=[{}], 当前延期天数配置=[{}]", holding.getBarcode(), holding.getState(), curlibDeferDays);

            // A newly registered item stays deferred until midnight of its register date plus the
            // deferral days. For example, registered on the 10th with 3 days, it counts until
            // midnight starting the 13th. Before that it is shown as state 1 or removed.
            if (holding.getState().equals(2) || (holding.getState().equals(16) && "P1ZJ0571017".equals(glc))) {
                Calendar calendar =Calendar.getInstance();
                if (holding.getRegister_time()==null && holding.getRegdate()!=null) {
                    calendar.setTime(holding.getRegdate());
                    log.info("馆藏条目 [{}]：使用 regdate [{}] 初始化日历时间", holding.getBarcode(), holding.getRegdate());
                }
                else if (holding.getRegister_time()!=null) {
                    calendar.setTime(holding.getRegister_time());
                    // register_time takes precedence over regdate and switches to the
                    // register-time deferral table.
                    curlibDeferDays=regDeferDateMap.get(holding.getCurlib());
                    log.info("馆藏条目 [{}]：使用 register_time [{}] 初始化日历时间, 更新延期天数配置为 [{}]",
                            holding.getBarcode(), holding.getRegister_time(), curlibDeferDays);
                } else {
                    curlibDeferDays = 0;
                    log.info("馆藏条目 [{}]：register_time 与 regdate 均为空，将延期天数设为 0", holding.getBarcode());
                }
                // Truncating to midnight makes the deferral count whole days regardless of the
                // registration hour.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (curlibDeferDays != null && curlibDeferDays > 0) {
                    calendar.add(Calendar.DATE, curlibDeferDays);
                    log.info("馆藏条目 [{}]：延期天数 [{}] 添加后, 日历时间变为 [{}]", holding.getBarcode(), curlibDeferDays, calendar.getTime());
                    if (calendar.after(Calendar.getInstance())) {
                        log.info("馆藏条目 [{}]：延期后时间 [{}] 晚于当前时间", holding.getBarcode(), calendar.getTime());
                        if (stateList.contains("1")) {
                            removeList.add(holding);
                            log.info("馆藏条目 [{}]：符合条件，加入移除列表 removeList", holding.getBarcode());
                        } else {
                            holding.setState(1);
                            log.info("馆藏条目 [{}]：符合条件，状态更新为 1", holding.getBarcode());
                        }
                    }
                }
            }
            if (circulationShelfTime != 0) {
                // Runs after the deferral step, so the skip affects only the shelving check.
                if (holding.getState().equals(4)) {
                    log.info("馆藏条目 [{}]：状态为 4（丢失），跳过流通还回上架判断", holding.getBarcode());
                    continue;
                }
                if (loanWorkMap.containsKey(holding.getBarcode())) {
                    log.info("馆藏条目 [{}]：存在于 loanWorkMap 中，跳过流通还回上架判断", holding.getBarcode());
                    continue;
                }

                // The Calendar from timeMap is modified in place by add below.
                Calendar calendar = timeMap.get(holding.getBarcode());
                if (calendar != null) {
                    log.info("馆藏条目 [{}]：从 timeMap 获取的初始日历时间为 [{}]", holding.getBarcode(), calendar.getTime());
                    if ("EZJ0571002".equals(glc) && branchCirculationShelfTime != 0) {
                        if (holding.getOrglib().equals(holding.getCurlib())) {
                            // An item returned less than the shelving hours ago is shown as state
                            // 0. For example, returned 10:00 with 24 hours, it shows state 0 until
                            // 10:00 the next day.
                            calendar.add(Calendar.HOUR, circulationShelfTime);
                            log.info("馆藏条目 [{}]：相同馆，增加 circulationShelfTime [{}] 小时，新日历时间为 [{}]",
                                    holding.getBarcode(), circulationShelfTime, calendar.getTime());
                            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                                holding.setState(0);
                                log.info("馆藏条目 [{}]：流通上架时间条件满足，状态更新为 0", holding.getBarcode());
                            }
                        } else {
                            calendar.add(Calendar.HOUR, branchCirculationShelfTime);
                            log.info("馆藏条目 [{}]：不同馆，增加 branchCirculationShelfTime [{}] 小时，新日历时间为 [{}]",
                                    holding.getBarcode(), branchCirculationShelfTime, calendar.getTime());
                            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                                holding.setState(0);
                                log.info("馆藏条目 [{}]：分支流通上架时间条件满足，状态更新为 0", holding.getBarcode());
                            }
                        }
                    } else {
                        calendar.add(Calendar.HOUR, circulationShelfTime);
                        log.info("馆藏条目 [{}]：增加 circulationShelfTime [{}] 小时，新日历时间为 [{}]",
                                holding.getBarcode(), circulationShelfTime, calendar.getTime());
                        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                            holding.setState(0);
                            log.info("馆藏条目 [{}]：流通上架时间条件满足，状态更新为 0", holding.getBarcode());
                        }
                    }
                } else {
                    log.info("馆藏条目 [{}]：在 timeMap 中未找到对应的日历", holding.getBarcode());
                }
            }
        }

        // Removal is deferred until after the loop because removing while iterating the same list
        // would throw.
        holdingList.removeAll(removeList);
        end = System.currentTimeMillis();
        log.info("处理holdingList遍历所用时间:{} ",(end - start) + " ms.");

        String priorityDisplayLib = request.getParameter("priorityDisplayLib");
        if(glc.equals("P2JS0519056")){
            // For this library code the request parameter is overridden.
            priorityDisplayLib="0519";
        }
        Map<String,Object> result = new HashMap<>();
        if("EBJ010038".equals(glc)){

            // Each holding with a shelf number is moved to index 0, so such items end up first in
            // reverse of their original order. For example, [A, B*, C*] becomes [C*, B*, A].
            for(int i=0;i<holdingList.size();i++){
                if(holdingList.get(i).getShelfno()!=null&&holdingList.get(i).getShelfno().length()>0){
                    Holding holding = holdingList.get(i);
                    holdingList.remove(i);
                    holdingList.add(0,holding);

                }

            }
        }

        if("P3TJ022004".equals(glc)){
            if(holdingList.stream().filter(p->"BHL".equals(p.getCurlib())).count()>0)
            {
                holdingList = this.getCustomHolding(holdingList);
            }
        }

        if("P1SXJ0351005".equals(glc)){
            holdingList = this.getSXCustomHolding(holdingList);
        }


        if("P2AH0551002".equals(glc)){
            // On duplicate library codes the later URL is kept.
            result.put("libLocalNavigatorMap", WebApplicationManager.getBean(LibcodeMapper.class).getLibLocalNavigator().stream().collect(Collectors.toMap(x -> x.getLibcode(), y -> y.getHttpurl(),(value1,value2)->value2)));

        }

        log.info("最终展示馆藏馆藏:{}", holdingList);
        result.put("holdingList", holdingList);


        // Reader ids are blanked on the loan entries themselves before they go into the response.
        loanWorkMap.values().stream().forEach(x->x.setRdid(""));

        result.put("loanWorkMap", loanWorkMap);
        // A holding with a null current library or location adds a null key above; it is stripped
        // here.
        result.put("libcodeMap", removeNullKey(libcodeMap));
        result.put("localMap", removeNullKey(localMap));
        result.put("holdStateMap", holdStateMap);
        result.put("pBCtypeMap", pBCtypeMap);
        result.put("barcodeLocationUrlMap", barcodeLocationUrlMap);

        result.put("shelfnoUrlMap", shelfnoUrlMap);
        result.put("libcodeDeferDateMap",libcodeDeferDateMap);

        end = System.currentTimeMillis();
        log.info("调用一起所用时间:{} ",(end - all) + " ms.");

        return result;
    }

    /**
     * Removes entries with a null key in place and returns the same map instance; the map's
     * iterator must support remove.
     */
    public static Map removeNullKey(Map map) {
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey() == null) {
                iterator.remove();
            }
        }
        return map;
    }

}
