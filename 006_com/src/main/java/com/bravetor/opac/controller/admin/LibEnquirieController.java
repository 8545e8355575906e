/*
 * Admin endpoints for library index-reference records. Two methods return views and the rest
 * return JSON. The list page view carries only its menu marker. addOrEdit supplies the library
 * code list to the edit view, plus the existing record when an id is given. The create, update,
 * delete and query methods pass the DTO or id straight to LibEnquirieService and wrap the result
 * in a JsonResult. Every JSON method reports SUCCESS whenever the service call returns without
 * throwing.
 */
package com.bravetor.opac.controller.admin;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.dto.IdsDto;
import com.bravetor.opac.domain.dto.LibEnquirieDto;
import com.bravetor.opac.domain.vo.LibEnquirieVo;
import com.bravetor.opac.service.LibEnquirieService;
import com.bravetor.opac.service.LibcodeService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 馆藏入索参考Controller
 */
@Controller
@RequestMapping("/admin/libEnquirie")
public class LibEnquirieController {

    @Autowired
    LibEnquirieService libEnquirieService;
    @Autowired
    LibcodeService libcodeService;


    /**
     * 访问馆藏入索参考主页面
     *
     */
    @GetMapping
    public ModelAndView getLibEnquirieList() {
        ModelAndView mav = new ModelAndView("admin/libEnquirie/list");
        mav.addObject("ACTIVE_MENU", "libEnquirie");
        return mav;
    }


    /**
     * 跳转到入索参考编辑界面
     *
     * @param id 编辑id，不存在为添加
     */
    @RequestMapping("/addOrEdit")
    public ModelAndView addOrEdit(@RequestParam(required = false, value = "id") Long id) {
        ModelAndView mav = new ModelAndView("admin/libEnquirie/edit");
        mav.addObject("libcodes", libcodeService.getLibcodeSimpleInfoList());
        // A null id means a new record, so only the library codes are supplied and the form starts
        // with no data.
        if (id != null) {
            mav.addObject("data", libEnquirieService.getById(id));
        }
        return mav;
    }


    /**
     * 添加入索参考信息
     *
     * @param dto 入索参考信息
     */
    @ResponseBody
    @PostMapping
    public JsonResult<?> add(@RequestBody @Valid LibEnquirieDto dto) {

        // @Valid rejects a DTO that breaks its constraints before the service runs. The service's
        // save result becomes the payload.
        return new JsonResult<>(ResultCode.SUCCESS, libEnquirieService.save(dto));
    }


    /**
     * 编辑入索参考信息
     *
     * @param dto 入索参考信息
     */
    @ResponseBody
    @PostMapping("/upd/{id}")
    public JsonResult<?> update(@PathVariable Long id, @RequestBody @Valid LibEnquirieDto dto) {

        // The path id selects the record and the JSON body supplies its new values.
        return new JsonResult<>(ResultCode.SUCCESS, libEnquirieService.update(id, dto));
    }


    /**
     * 查询入索参考信息
     *
     * @param id 入索参考信息id
     */
    @ResponseBody
    @GetMapping("/{id}")
    public JsonResult<LibEnquirieVo> getDetail(@PathVariable Long id) {
        return new JsonResult<>(ResultCode.SUCCESS, libEnquirieService.getDetail(id));
    }

    /**
     * 删除入索参考信息
     *
     * @param id 入索参考信息id
     */
    @ResponseBody
    @PostMapping("/del/{id}")
    public JsonResult<?> delete(@PathVariable Long id) {
        // Deletes one record by path id. The overloaded delete below handles several records,
        // using the DELETE method with an IdsDto body.
        libEnquirieService.delete(id);
        return new JsonResult<>(ResultCode.SUCCESS);
    }


    /**
     * 删除入索参考信息
     *
     * @param ids 入索参考信息id
     */
    @ResponseBody
    @DeleteMapping
    public JsonResult<?> delete(@RequestBody @Valid IdsDto ids) {
        libEnquirieService.deleteBatch(ids);
        return new JsonResult<>(ResultCode.SUCCESS);
    }


    /**
     * 查询入索参考信息列表
     *
     */
    @ResponseBody
    @GetMapping("/list")
    public JsonResult<List<LibEnquirieVo>> allList(@Valid LibEnquirieDto dto) {
        // There is no @RequestBody, so the DTO is bound from query parameters and acts as the
        // filter for an unpaged list.
        return new JsonResult<>(ResultCode.SUCCESS, libEnquirieService.allList(dto));

    }

    /**
     * 查询入索参考信息列表，同时分页
     *
     */
    @ResponseBody
    @GetMapping("/page")
    public JsonResult<Page<LibEnquirieVo>> pageList(@Valid LibEnquirieDto page) {
        // The same DTO type serves as both filter and paging request. The service returns a
        // MyBatis-Plus Page that holds the rows and the paging totals.
        return new JsonResult<>(ResultCode.SUCCESS, libEnquirieService.page(page));
    }

}
