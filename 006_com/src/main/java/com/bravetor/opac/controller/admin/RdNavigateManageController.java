package com.bravetor.opac.controller.admin;

import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.RdNavigateManage;
import com.bravetor.opac.service.RdNavigateManageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Exposes CRUD for RdNavigateManage records as JSON endpoints on one base path, told apart by HTTP
 * method, plus two page actions for the list view and the edit form. Each JSON endpoint hands the
 * service's return value to JsonResult as data, with ResultCode.SUCCESS as the code.
 */
@Controller
@RequestMapping("/admin/rdNavigateManage")
public class RdNavigateManageController {

    @Autowired
    private RdNavigateManageService rdNavigateManageService;

    @ResponseBody
    @RequestMapping(value = "/all", method = RequestMethod.GET)
    public JsonResult<?> list() {
        // The code is SUCCESS whatever the service returns; callers have to read the data field.
        return new JsonResult<>(ResultCode.SUCCESS, rdNavigateManageService.list());
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET)
    public JsonResult<?> listByPage(@RequestParam(name = "page", defaultValue = "1") int page, @RequestParam(name = "limit", defaultValue = "30") int pageSize, @RequestParam(name = "factor", defaultValue = "") String factor) {
        return new JsonResult<>(ResultCode.SUCCESS, rdNavigateManageService.listRdNavigateManagesByPage(page, pageSize, factor));
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/{id}")
    public JsonResult<?> getById(@PathVariable("id") Integer id) {
        return new JsonResult<>(ResultCode.SUCCESS, rdNavigateManageService.getRdNavigateManageById(id));
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.POST)
    public JsonResult<?> insert(RdNavigateManage rdNavigateManage) {
        return new JsonResult<>(ResultCode.SUCCESS, rdNavigateManageService.insertRdNavigateManage(rdNavigateManage));
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.DELETE, value = "/{id}")
    public JsonResult<?> deleteById(@PathVariable("id") Integer id) {
        // The delete result travels only in data; the code stays SUCCESS even when nothing was
        // deleted.
        return new JsonResult<>(ResultCode.SUCCESS, rdNavigateManageService.deleteRdNavigateManageById(id));
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.PUT)
    public JsonResult<?> updateById(RdNavigateManage rdNavigateManage) {
        // Like insert, this binds from request parameters; the record's own fields identify what
        // gets updated.
        return new JsonResult<>(ResultCode.SUCCESS, rdNavigateManageService.updateRdNavigateManage(rdNavigateManage));
    }


    /************************************ 视图 *******************************************/
    @RequestMapping(value = "/list")
    public ModelAndView getOpacNavigatorList() {
        // Adds only the menu marker; no records are put into the model here.
        ModelAndView mav = new ModelAndView("admin/rdNavigateManage/list");
        mav.addObject("ACTIVE_MENU", "rdNavigateManage");
        return mav;
    }

    /**
     * 添加修改
     * @param id
     * @return
     */
    @RequestMapping(value = "/addOrEdit")
    public ModelAndView addOrEdit(@RequestParam(required = false, value = "id") Integer id) {
        ModelAndView mav = new ModelAndView("admin/rdNavigateManage/edit");
        // A missing id opens a blank form for adding; a given id loads the record for editing.
        if (id != null) {
            RdNavigateManage rdNavigateManage = rdNavigateManageService.getRdNavigateManageById(id);
            mav.addObject("rdNavigateManage", rdNavigateManage);
        }
        return mav;
    }
}
