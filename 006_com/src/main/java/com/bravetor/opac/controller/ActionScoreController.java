/*
 * Returns one page of a reader's points log to a caller that proves knowledge of a shared key. The
 * request's sn must equal the MD5 of rdid, the commonReaderLoginStaticKey option and time,
 * concatenated. On a match, the paginator passed to the service supplies the totals copied into
 * the returned Pager.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Score;
import com.bravetor.opac.domain.dto.ActionScoreQuery;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 获取用户积分接口
 */
@RequestMapping("/actionScore")
@RestController
public class ActionScoreController {

    @Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    ReaderService readerService;

    @RequestMapping("/list")
    public Pager actionScore(ActionScoreQuery actionScoreQuery){
        Paginator paginator = new Paginator();
        paginator.setPage(actionScoreQuery.getPage());
        paginator.setRows(actionScoreQuery.getRow());
        String sign = actionScoreQuery.getSn();
        String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
        // Concatenation order is rdid, key, then time. For example, rdid R1, key K and time 123
        // hash the text "R1K123".
        String signText = actionScoreQuery.getRdid()+staticKey+actionScoreQuery.getTime();
        String md5Sign = MD5Utils.MD5Encode(signText, "");
        // A missing sn also makes this comparison false, so the request is rejected the same way
        // as a wrong signature.
        if(!md5Sign.equals(sign)){
            throw new BusinessErrorException("-1","认证失败",null);
        }
        // The same paginator given to getIntegralLog is read afterwards for the total row count,
        // page size and page number.
        List<Score> integralLog = readerService.getIntegralLog(actionScoreQuery.getRdid(), true, paginator, "", "");
        Pager pager = new Pager();
        pager.setList(integralLog);
        pager.setTotalCount(paginator.getTotalRows());
        pager.setPageSize(paginator.getRows());
        pager.setPageNumber(paginator.getPage());
        pager.setCode(200);
        return pager;
    }
}
