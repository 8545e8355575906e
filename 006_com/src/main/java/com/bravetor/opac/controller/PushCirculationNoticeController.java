/*
 * Exposes circulation notice push records under /push-circulation-notice through
 * PushCirculationNoticeService. The routes are a full list, a page, a single record by id, and a
 * push trigger. Query DTOs are request-parameter objects validated with @Valid before delegation.
 * Each service result is returned unchanged inside a JsonResult with ResultCode.SUCCESS.
 */
package com.bravetor.opac.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.dto.PushCirculationNoticeQueryDto;
import com.bravetor.opac.domain.vo.PushCirculationNoticeVo;
import com.bravetor.opac.service.PushCirculationNoticeService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/push-circulation-notice")
public class PushCirculationNoticeController {

    @Autowired
    PushCirculationNoticeService pushCirculationNoticeService;

    /**
     * Returns the whole list matching the DTO, while "/page" returns a Page for the same DTO
     * fields.
     */
    @GetMapping("/list")
    public JsonResult<List<PushCirculationNoticeVo>> allList(@Valid PushCirculationNoticeQueryDto dto){
        return new JsonResult<>(ResultCode.SUCCESS, pushCirculationNoticeService.allList(dto));
    }

    @GetMapping("/page")
    public JsonResult<Page<PushCirculationNoticeVo>> pageList(@Valid PushCirculationNoticeQueryDto dto){
        return new JsonResult<>(ResultCode.SUCCESS, pushCirculationNoticeService.pageList(dto));
    }

    @GetMapping("/{id}")
    public JsonResult<PushCirculationNoticeVo> getDetail(@PathVariable Long id) {
        return new JsonResult<>(ResultCode.SUCCESS, pushCirculationNoticeService.getDetail(id));
    }

    /**
     * Runs the notice push as a side effect of a GET request and returns SUCCESS without data.
     */
    @GetMapping("/pushMessage")
    public JsonResult pushMessage(){
        pushCirculationNoticeService.pushMessage();
        return new JsonResult<>(ResultCode.SUCCESS);
    }
}
