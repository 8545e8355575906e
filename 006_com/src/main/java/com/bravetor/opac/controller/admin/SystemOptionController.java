package com.bravetor.opac.controller.admin;

import com.bravetor.opac.service.SystemOptionService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 系统参数管理 (admin filter guards /admin/systemOption/*)
 */
@Controller
@RequestMapping("/admin/systemOption")
public class SystemOptionController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private SystemOptionService systemOptionService;

    /**
     * 系统参数列表
     */
    @RequestMapping("/list")
    public String list(Model model) {
        model.addAttribute("ACTIVE_MENU", "systemOption_list");
        model.addAttribute("systemOptionList", systemOptionService.getAllList());
        return "admin/systemOption/list";
    }

    /**
     * 修改一个系统参数
     */
    @RequestMapping("/update")
    @ResponseBody
    public String update(@RequestParam("optionName") String optionName,
            @RequestParam(value = "optionValue", required = false) String optionValue, HttpServletRequest request) {
        if (!systemOptionService.existByOptionName(optionName)) {
            return "fail";
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(optionName, StringUtils.trimToEmpty(optionValue));
        updateOptionNameValue(request, map);
        return "success";
    }

    /**
     * Writes each name/value of the map into the options and republishes the options map of the
     * servlet context (GLOBAL_SYSTEMOPTIONS_MAP) that filters and pages read.
     */
    public void updateOptionNameValue(HttpServletRequest request, Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            boolean updated = systemOptionService.updateOptionValueByOptionName(entry.getKey(), value);
            log.info("update system option [{}] = [{}]: {}", entry.getKey(), value, updated);
        }
        request.getServletContext().setAttribute("GLOBAL_SYSTEMOPTIONS_MAP", systemOptionService.getOptionNameValueMap());
    }
}
