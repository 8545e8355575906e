/*
 * Exposes before-due push records under /push-book-beforedue as thin pass-throughs to
 * PushBookBeforedueService, each wrapped in a SUCCESS JsonResult. The query DTO is bound from
 * request parameters and checked with @Valid, so a constraint violation rejects the request before
 * the service is called.
 */
package com.bravetor.opac.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.dto.PushBookBeforedueQueryDto;
import com.bravetor.opac.domain.vo.PushBookBeforedueVo;
import com.bravetor.opac.service.PushBookBeforedueService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/push-book-beforedue")
public class PushBookBeforedueController {
    @Autowired
    PushBookBeforedueService pushBookBeforedueService;

    /**
     * Spring matches literal segments such as "/list", "/page" and "/pushMessage" ahead of the
     * "/{id}" pattern, so these words are never parsed as an id.
     */
    @GetMapping("/list")
    public JsonResult<List<PushBookBeforedueVo>> allList(@Valid PushBookBeforedueQueryDto dto){
        return new JsonResult<>(ResultCode.SUCCESS, pushBookBeforedueService.allList(dto));
    }

    @GetMapping("/page")
    public JsonResult<Page<PushBookBeforedueVo>> pageList(@Valid PushBookBeforedueQueryDto dto){
        return new JsonResult<>(ResultCode.SUCCESS, pushBookBeforedueService.pageList(dto));
    }

    @GetMapping("/{id}")
    public JsonResult<PushBookBeforedueVo> getDetail(@PathVariable Long id) {
        return new JsonResult<>(ResultCode.SUCCESS, pushBookBeforedueService.getDetail(id));
    }

    /**
     * A GET triggers the service's push side effect. The response carries only the SUCCESS code
     * with no data.
     */
    @GetMapping("/pushMessage")
    public JsonResult pushMessage(){
        pushBookBeforedueService.pushMessage();
        return new JsonResult<>(ResultCode.SUCCESS);
    }
}
