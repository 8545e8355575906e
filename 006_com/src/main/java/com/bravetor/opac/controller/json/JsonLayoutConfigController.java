/*
 * Reads and saves the layout configuration string of the reader stored in the session, keyed by
 * that reader's rdid through LayoutConfigService. Both handlers rely on a "reader" attribute being
 * present in the session.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LayoutConfigService;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/layoutConfig")
public class JsonLayoutConfigController {

    @Autowired
    private LayoutConfigService layoutConfigService;

    //获取配置
    @RequestMapping(value = "/getLayoutConfig/json")
    @ResponseBody
    public String getLayoutConfig(HttpSession session, HttpServletResponse response) {
        Reader reader = (Reader) session.getAttribute("reader");
        String rdid = reader.getRdid();
        String layoutConfigStr = layoutConfigService.getLayoutConfig(rdid);
        // A missing stored configuration is returned as an empty string.
        if (layoutConfigStr == null) {
            layoutConfigStr = "";
        }
        return layoutConfigStr;
    }

    //更新读者自定义配置
    @RequestMapping(value = "/updateLayoutConfig/json")
    @ResponseBody
    public String updateLayoutConfig(HttpSession session, @RequestParam("layoutConfigStr") String layoutConfigStr) {
        Reader reader = (Reader) session.getAttribute("reader");
        String rdid = reader.getRdid();
        // Empty or absent input skips the update, so this call leaves any stored configuration
        // unchanged.
        if (layoutConfigStr != null && !"".equals(layoutConfigStr)) {
            layoutConfigService.updateLayoutConfig(rdid, layoutConfigStr);
        }
        // Returning null sends no body; the caller gets no confirmation of the update.
        return null;
    }


}
