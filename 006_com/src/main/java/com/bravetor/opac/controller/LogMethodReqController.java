/*
 * Admin endpoints for method request log records. Two endpoints only return page views. /page
 * returns a JSON page of records, newest regtime first, narrowed by whichever query fields are
 * filled in. It runs two queries: one for the page itself, and a second that loads every record
 * whose pid is one of that page's ids. The second query's results are grouped by pid and attached
 * to each parent record as "child", and a "code" field is added to the result.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.bravetor.opac.domain.LogMethodReq;
import com.bravetor.opac.service.LogMethodReqService;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/admin/log/method-req")
public class LogMethodReqController {

    @Autowired
    LogMethodReqService logMethodReqService;

    @RequestMapping(value = "/list")
    public ModelAndView list() {
        return new ModelAndView("admin_logMethodReq_reqInfo");
    }

    @RequestMapping(value = "/tree")
    public ModelAndView tree() {
        return new ModelAndView("admin_logMethodReq_tree");
    }

    @GetMapping(value = "/page")
    public Object pageList(Page _page, LogMethodReqQuery query) {
        // Newest first. Each filter below is added only when its field is set, so an empty query
        // returns every record page by page.
        LambdaQueryWrapper<LogMethodReq> wrapper = new LambdaQueryWrapper<LogMethodReq>()
                .orderByDesc(LogMethodReq::getRegtime);

        // Exact match on the parent id, so the page can list the children of one record.
        if (StringUtils.isNotBlank(query.getPid())) {
            wrapper.eq(LogMethodReq::getPid, query.getPid());
        }
        if (StringUtils.isNotBlank(query.getUrl())) {
            // likeRight is a prefix match: "/api" matches "/api/user" but does not match
            // "/v1/api".
            wrapper.likeRight(LogMethodReq::getUrl, query.getUrl());
        }
        // Inclusive lower bound at the start of the given day.
        if (query.getStarttime() != null) {
            wrapper.ge(LogMethodReq::getRegtime, query.getStarttime());
        }
        // A yyyy-MM-dd value parses to the start of that day, so the bound is the start of the
        // following day and the whole end date is included.
        if (query.getEndtime() != null) {
            wrapper.lt(LogMethodReq::getRegtime, DateUtils.addDays(query.getEndtime(), 1));
        }
        if (StringUtils.isNotBlank(query.getRemark())) {
            wrapper.likeRight(LogMethodReq::getRemark, query.getRemark());
        }
        Page<LogMethodReq> page = logMethodReqService.page(_page, wrapper);

        // Only the ids on this page are used, so the child query loads children of the shown
        // records only.
        List<String> recordIds = page.getRecords().stream().map(LogMethodReq::getId).collect(Collectors.toList());

        JSONObject pageJson = (JSONObject) JSON.toJSON(page);
        // With an empty page there is no child query and no record gets a "child" key.
        if (CollectionUtils.isNotEmpty(recordIds)) {
            // 子记录按父ID分组后挂到对应记录的child上
            Map<Object, List<LogMethodReq>> childrenByPid = logMethodReqService
                    .list(new LambdaQueryWrapper<LogMethodReq>().in(LogMethodReq::getPid, recordIds)).stream().collect(Collectors.groupingBy(x -> x.getPid()));
            // Records are matched to their children by the string form of "id". A record with no
            // children gets a null "child".
            for (Object _item : pageJson.getJSONArray("records")) {
                JSONObject item = (JSONObject) _item;
                item.fluentPut("child", childrenByPid.get(item.getString("id")));
            }
        }

        // Returns the page fields together with the string code "200".
        return pageJson.fluentPut("code", "200");
    }

    @Data
    public static class LogMethodReqQuery {
        String pid;
        String url;
        @JsonFormat(pattern = "yyyy-MM-dd")
        @DateTimeFormat(pattern = "yyyy-MM-dd")
        Date starttime;
        @DateTimeFormat(pattern = "yyyy-MM-dd")
        @JsonFormat(pattern = "yyyy-MM-dd")
        Date endtime;
        String remark;
    }
}
