/*
 * Serves the admin page for reader registration records and the JSON behind its table: a plain
 * list, a sorted and filtered list, and deletion by reader id. Each JSON reply is a map whose code
 * and msg start as failure and switch to success only when the service call gives a result. The
 * row count comes from the Paginator the service received, read after the call.
 */
package com.bravetor.opac.controller.admin;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.RegisterInfoService;
import com.bravetor.opac.thirdservice.xmapp.po.RegisterInfo;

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
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>Description: 读者是否注册情况管理类</p>
 *
 */
@Controller
@RequestMapping("/admin/readerRegisterInfo")
public class ReaderRegisterInfoAdmin {

    private final static Logger LOG = LoggerFactory.getLogger(ReaderRegisterInfoAdmin.class);

    @Autowired
    private RegisterInfoService registerInfoService;

    /**
     * <p>Description: 跳转读者注册信息列表</p>
     *
     */
    @RequestMapping(value = "/registerList")
    public ModelAndView infoList() {
        // Returns only the page view and menu marker; the table rows come from the JSON endpoints
        // below.
        ModelAndView mav = new ModelAndView("register/registerList");
        mav.addObject("ACTIVE_MENU", "registerInfo");
        return mav;
    }

    /**
     * <p>Description: 获取读者注册列表的表格</p>
     *
     */
    @RequestMapping(value = "/renderTable")
    @ResponseBody
    public Object getRegisterInfoList(Paginator paginator) {
        // The reply starts as code 0 / "失败" and becomes 1 / "成功" only if data is non-null. An
        // exception leaves data null, so the reply reports failure with null data.
        Map<String, Object> map = new HashMap<>();
        map.put("code", 0);
        map.put("msg", "失败");
        List<RegisterInfo> data = null;
        try {
            data = registerInfoService.getRegisterInfoList(paginator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            map.put("code", 1);
            map.put("msg", "成功");
        }
        map.put("data", data);
        // Read after the service call, so any total the service writes into the paginator is what
        // gets reported.
        map.put("count", paginator.getTotalRows());

        return map;
    }

    /**
     * <p>Description: 获取排序后读者注册列表的表格</p>
     *
     */
    @RequestMapping(value = "/tableSearch")
    @ResponseBody
    public Object getRegisterInfoListSorted(Paginator paginator, String sortField, String sortType, String startDate, String endDate, RegisterInfo registerInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", 0);
        map.put("msg", "失败");
        List<RegisterInfo> data = null;
        try {
            // The sort field and direction, the date bounds and the RegisterInfo example are all
            // passed to the service as received, without checks here.
            data = registerInfoService.getRegisterInfoListSorted(paginator, sortField, sortType, startDate, endDate, registerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            map.put("code", 1);
            map.put("msg", "成功");
        }
        map.put("data", data);
        map.put("count", paginator.getTotalRows());

        return map;
    }

    /**
     * <p>Description: 根据读者编号删除对应注册信息</p>
     *
     */
    @RequestMapping(value = "/deleteByRdid")
    @ResponseBody
    public Object delRegisterInfoByRdid(@RequestParam Long id) {
        Map<String, Object> rsMap = new HashMap<>();
        // Here code is the string "0" or "1", while the list endpoints use the integers 0 and 1.
        rsMap.put("code", "0");
        rsMap.put("msg", "失败");
        // Unlike the list endpoints there is no try/catch, so an exception from the service is not
        // turned into a failure reply here.
        boolean isSuc = registerInfoService.removeRegisterInfoByRdid(id);
        if (isSuc) {
            rsMap.put("code", "1");
            rsMap.put("msg", "成功");
        }
        return rsMap;
    }
}
