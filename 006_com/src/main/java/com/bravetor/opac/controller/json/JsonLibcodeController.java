/*
 * Provides library and collection-location lists. /jsonLibcode builds a callback(...) script by
 * hand from the library list of LibcodeDAO. The location endpoints return lists from LocalService.
 * The "all" variant hides the codes named in the disableCollectionCodeInPage system option, except
 * for requests coming from the system option admin page.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.ControllerUtil;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

@Controller
public class JsonLibcodeController {

    private static final Logger log = LoggerFactory.getLogger(JsonLibcodeController.class);

    @Autowired
    public LibcodeDAO libcodeDao;
    @Autowired
    private LocalService localService;
    @Autowired
    public SystemOptionService systemOptionService;

    @RequestMapping(value = "/jsonLibcode")
    public void callback(HttpServletResponse response) throws IOException {

        // The script is written straight to the response writer with an HTML content type rather
        // than serialized by Spring.
        response.setContentType("text/html; charset=UTF-8");
        List<Libcode> list = libcodeDao.getLibcodeSimpleInfoList();
        String data = "";
        // Each library becomes {'name':...,'code':...}, and a comma goes before every entry except
        // the first. An empty list produces "callback([])".
        for (Libcode l : list) {
            if (data.isEmpty()) {
                data += "{'name':'" + l.getSimpleName() + "','code':'" + l.getLibcode() + "'}";
            } else {
                data += ",{'name':'" + l.getSimpleName() + "','code':'" + l.getLibcode() + "'}";
            }
        }
        data = "callback([" + data + "])";
        response.getWriter().write(data);
    }

    /**
     * A request for /json/localList/all goes to the literal mapping below rather than here,
     * because Spring prefers the more specific pattern.
     */
    @RequestMapping(value = "/json/localList/{libcode}")
    @ResponseBody
    public Object getLocalListByLibcode(@PathVariable String libcode) {

        return localService.getLocalListByLibcode(libcode);
    }

    /*
     获取所有馆藏点信息，包含所有的分馆
     */
    @RequestMapping(value = "/json/localList/all")
    @ResponseBody
    public Object getLocalListAll() {

        List<Local> localListAll = localService.getAllLocalList();
        // 页面中不显示的馆藏代码
        String disableCollectionCodeInPage = systemOptionService.getOptionValue("disableCollectionCodeInPage");
        // When the option is blank, the service's list is returned unfiltered.
        if (StringUtils.isBlank(disableCollectionCodeInPage)) {
            return localListAll;
        }
        // The referer is read from the current request through RequestContextHolder, because this
        // handler takes no request parameter.
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String referer = req.getHeader("referer");

        // A request coming from the admin system option list page gets the full list. A missing
        // referer becomes "", so such a request is filtered.
        if (StringUtils.trimToEmpty(referer).contains("/admin/systemOption/list")) {
            return localListAll;
        }
        // Whatever reduceLocalCode removes comes out of this new list, not out of the list the
        // service returned.
        List<Local> localListAllCopy = new ArrayList<>(localListAll);
        ControllerUtil.reduceLocalCode(localListAllCopy, disableCollectionCodeInPage);
        // Logging both sizes shows how many locations the option hid.
        log.info("localListAll size:" + localListAll.size());
        log.info("localListAllCopy size:" + localListAllCopy.size());
        return localListAllCopy;
    }
}
