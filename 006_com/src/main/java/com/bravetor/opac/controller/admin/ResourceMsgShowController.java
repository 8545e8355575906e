/*
 * Manages resource message entries for the admin area: a list page, an add/edit form, JSON CRUD
 * with validated DTOs, paged and unpaged queries, and an image upload. The class is a
 * @RestController, so plain returns are written as the response body, while ModelAndView returns
 * still render views. Every JSON reply carries ResultCode.SUCCESS and the service's result. Single
 * and batch deletion share the DELETE method and are told apart by whether the path has an id.
 */
package com.bravetor.opac.controller.admin;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.dto.IdsDto;
import com.bravetor.opac.domain.dto.ResourceMsgShowDto;
import com.bravetor.opac.domain.dto.ResourceMsgShowPageDto;
import com.bravetor.opac.domain.vo.ResourceMsgShowVo;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.ResourceMsgShowService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/admin/resourceMsgShow")
public class ResourceMsgShowController {

    @Autowired
    LibcodeService libcodeService;

    @Autowired
    ResourceMsgShowService resourceMsgShowService;

    @GetMapping
    public ModelAndView getLibEnquirieList() {
        // Returning ModelAndView renders this template even though the class is a @RestController.
        ModelAndView mav = new ModelAndView("admin/resourceMsgShow/list");
        mav.addObject("ACTIVE_MENU", "resourceMsgShow");
        return mav;
    }

    /**
     * 添加修改详情
     * @param id
     * @return
     */
    @RequestMapping(value = "/addOrEdit")
    public ModelAndView addOrEdit(@RequestParam(required = false, value = "id") Long id) {
        ModelAndView mav = new ModelAndView("admin/resourceMsgShow/edit");
        // The library code list is always added for the form's choices; the existing entry is
        // added only when an id is given.
        mav.addObject("libcodes", libcodeService.getLibcodeSimpleInfoList());
        if (id != null) {
            mav.addObject("data", resourceMsgShowService.getById(id));
        }
        return mav;
    }


    @ResponseBody
    @PostMapping
    public JsonResult<?> add(@RequestBody @Valid ResourceMsgShowDto dto) {
        return new JsonResult<>(ResultCode.SUCCESS, resourceMsgShowService.save(dto));
    }

    @ResponseBody
    @PutMapping("/{id}")
    public JsonResult<?> update(@PathVariable Long id, @RequestBody @Valid ResourceMsgShowDto dto) {
        // The id comes from the path, and the validated body carries the new values.
        return new JsonResult<>(ResultCode.SUCCESS, resourceMsgShowService.update(id, dto));
    }

    @ResponseBody
    @GetMapping("/{id}")
    public JsonResult<ResourceMsgShowVo> getDetail(@PathVariable Long id) {
        return new JsonResult<>(ResultCode.SUCCESS, resourceMsgShowService.getDetail(id));
    }

    @ResponseBody
    @DeleteMapping("/{id}")
    public JsonResult<?> delete(@PathVariable Long id) {
        // Replies with SUCCESS and no data; a failing delete can only show up as an exception.
        resourceMsgShowService.delete(id);
        return new JsonResult<>(ResultCode.SUCCESS);
    }

    @ResponseBody
    @DeleteMapping
    public JsonResult<?> delete(@RequestBody @Valid IdsDto ids) {
        resourceMsgShowService.deleteBatch(ids);
        return new JsonResult<>(ResultCode.SUCCESS);
    }

    @ResponseBody
    @GetMapping("/list")
    public JsonResult<List<ResourceMsgShowVo>> allList(@Valid ResourceMsgShowDto dto) {
        // Binds the same DTO as create from query parameters, so its validation constraints also
        // apply to this query.
        return new JsonResult<>(ResultCode.SUCCESS, resourceMsgShowService.allList(dto));
    }

    @ResponseBody
    @GetMapping("/page")
    public JsonResult<Page<ResourceMsgShowVo>> pageList(@Valid ResourceMsgShowPageDto page) {
        // Paging settings come in a separate validated page DTO, and the result is a MyBatis-Plus
        // Page of view objects.
        return new JsonResult<>(ResultCode.SUCCESS, resourceMsgShowService.page(page));
    }

    @PostMapping("/imgUpload")
    public JsonResult uploadImage(@RequestParam("file") MultipartFile file) {
        // The file arrives as the multipart part "file", and whatever the service returns for it
        // is sent as data.
        return new JsonResult<>(ResultCode.SUCCESS, resourceMsgShowService.uploadImage(file));
    }
}
